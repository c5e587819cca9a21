/*
 * Holds one reply's result code, messages and trace numbers as public strings, with pass-through
 * getters and setters and no checks. timestamp and uuid have no accessors but are still
 * serialized.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 用户登录应答参数
 **/
public class YFW009RespParams implements Serializable {
    /**
     * Serialization compares this id with the stream's. Editing it breaks reading instances saved
     * under the old value.
     */
    public static final long serialVersionUID = 1L;
    /*错误码*/
    public String ERRORCODE;
    /*错误信息*/
    public String ERRORMSG;
    /*登录结果*/
    public String RESULT;
    /*渠道系统原始流水号*/
    public String TRACEID;
    /*渠道流水号*/
    public String USP_TRACE_NO;
    /**
     * timestamp and uuid are read or written only as public fields.
     */
    public String timestamp;
    public String uuid;

    public String getERRORCODE() {
        return this.ERRORCODE;
    }

    public void setERRORCODE(String ERRORCODE) {
        this.ERRORCODE = ERRORCODE;
    }

    public String getERRORMSG() {
        return this.ERRORMSG;
    }

    public void setERRORMSG(String ERRORMSG) {
        this.ERRORMSG = ERRORMSG;
    }

    /**
     * This returns the result string as stored. The class does not constrain which values it may
     * take.
     */
    public String getRESULT() {
        return this.RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getTRACEID() {
        return this.TRACEID;
    }

    public void setTRACEID(String TRACEID) {
        this.TRACEID = TRACEID;
    }

    public String getUSP_TRACE_NO() {
        return this.USP_TRACE_NO;
    }

    public void setUSP_TRACE_NO(String USP_TRACE_NO) {
        this.USP_TRACE_NO = USP_TRACE_NO;
    }
}
