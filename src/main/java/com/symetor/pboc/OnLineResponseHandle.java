/*
 * Chooses the next transaction step after the online authorisation reply. When the online status
 * is failed, it goes straight to completion and never parses the reply. Otherwise the reply is
 * parsed into the shared tag map, and issuer authentication is chosen only when tag 91 is
 * non-empty and getDesignateCharactor(AIP, 1, 3) returns 1.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import common.PbocConstants;

import java.util.HashMap;
import java.util.Map;

public class OnLineResponseHandle
{
  public PBOC pboc = null;
  public Map<String, TagLengthValue> Tag_Set = new HashMap();
  
  public OnLineResponseHandle(PBOC pboc,Map<String,TagLengthValue> CurrentTagTable)
  {
    this.pboc = pboc;
    this.Tag_Set=CurrentTagTable;
  }
  
  public int performOnlineResponseHandle(int onLineStatus,String onLineResponse)
  {
    if (onLineStatus==PbocConstants.ONLINE_STATUS_FAILED.intValue())  
    	return PbocConstants.STEP_COMPLETION;
    CommonHandle.parseOnLineResponseData(Tag_Set, onLineResponse);
    String AIP = CommonHandle.getTagValue("82", Tag_Set);
    String issuedData = CommonHandle.getTagValue("91", Tag_Set);
    
    LogUtil2.log("AIP= " + AIP);
    LogUtil2.log("issuedData= " + issuedData);
    // Without issuer data in tag 91, the AIP is never consulted, and completion follows.
    if (!issuedData.equals(""))
    {
      if (CommonHandle.getDesignateCharactor(AIP, 1, 3) == 1)
      {
        LogUtil2.log("准备执卡发卡认证");
        return PbocConstants.STEP_ISSUER_AUTH;
      }
      LogUtil2.log("准备执行结束交易处理");
      return PbocConstants.STEP_COMPLETION;
    }
    
    LogUtil2.log("准备执行结束交易处理");
    return PbocConstants.STEP_COMPLETION;
  }
}
