// Stand-in for the H5 SDK's reply envelope (vendor code, not served): a head of six fields that
// getBodyInfo joins with a body into one JSON reply for the page.
package com.ralmetra.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ReGroupMsg {
    public String txCode;
    public String txSeq;
    public String txTime;
    public String retCode;
    public String retMsg;
    public String extra;

    public ReGroupMsg(String txCode, String txSeq, String txTime, String retCode, String retMsg, String extra) {
        this.txCode = txCode;
        this.txSeq = txSeq;
        this.txTime = txTime;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.extra = extra;
    }

    public JSON getBodyInfo(JSONObject body, JSONObject head) {
        JSONObject reply = new JSONObject();
        reply.put("head", head);
        reply.put("body", body);
        return reply;
    }
}
