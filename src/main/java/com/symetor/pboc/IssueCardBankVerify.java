/*
 * Runs issuer authentication for one transaction. The card-issuer data stored under tag 91 is sent
 * in an EXTERNAL AUTHENTICATE command through the shared PBOC object, and the status word decides
 * the result. On failure, the TVR in the tag map is updated and error code 8001 is published.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import common.PbocConstants;

import java.util.HashMap;
import java.util.Map;

public class IssueCardBankVerify 
{
   public PBOC pboc=null;
   public Map<String,TagLengthValue> Tag_Set=new HashMap<String,TagLengthValue>();
   
   public IssueCardBankVerify(PBOC pboc,Map<String,TagLengthValue> Tag_Set)
   {
       this.pboc=pboc;
       this.Tag_Set=Tag_Set;
   }
   
   public int performIssueCardBankVerify()throws Exception
   {
     // The TSI update comes before the card exchange, so it is recorded whether authentication
     // passes or fails.
     UpdateOperateResult.updateTSI(Tag_Set, 0x01, 0x05);
     
     if (externalAuthenticate())
     {
       return PbocConstants.STEP_ISSUER_AUTH_PASSED;
     }
     UpdateOperateResult.updateTVR(Tag_Set, 0x05, 0x07);
     ErrorCodeProjection.getecp().setValue("8001", "发卡行认证失败");
    
     return PbocConstants.STEP_ISSUER_AUTH_FAILED;
   }	
   
   private boolean externalAuthenticate()
   {
     boolean ret = false;
     String APDU = "00820000";
     
     // The command is the header "00820000" plus the hex length and value of tag 91. For example,
     // length "0A" with 20 hex digits gives "00820000" + "0A" + those digits.
     String verifyData_length = CommonHandle.getTagLength("91", Tag_Set);
     String verifyData_value = CommonHandle.getTagValue("91", Tag_Set);
     APDU = APDU + verifyData_length + verifyData_value;
     
     String res = "";
     LogUtil2.log("发卡行认证 ，   externalAuthenticate请求=[" + APDU + "]");
     try
     {
       res = this.pboc.RunScript(APDU);
       // Only a response ending in status word 9000 counts as success. If RunScript throws, the
       // exception is logged and the method returns false.
       if (res.endsWith("9000"))
         ret = true;
       LogUtil2.log("发卡行认证 ，   externalAuthenticate响应=[" + ret + "]");
     }
     catch (Exception ex)
     {
       LogUtil2.log(ex.toString());
     }
    
     return ret;
   }
}
