/*
 * Parses a platform-three reply. The raw body first goes to the request's saveMTTC; then, if it is
 * JSON, a success flag is worked out from several possible status fields. Three error codes map to
 * a 701 or 702 security error and all others to a TransactionException. With a UI-thread listener
 * these go to its handlers and null is returned; otherwise they are thrown. Successful JSON and
 * bodies that are not JSON both go to the inherited parseResult.
 */
package com.symetor.framework.transaction.ebank;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.GenericResponse;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易响应
 */
public class EbsP3TransactionResponse extends GenericResponse {

    @Override
    public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {
        // The HTTP status code is not checked here. mRequest must be an EbsP3Request, or the cast
        // before saveMTTC throws ClassCastException.
        String errorInfo = "";  //错误信息

        // 获取响应字符串
        String result = mbsResult.getStrContent();
        ((EbsP3Request)mRequest).saveMTTC(result);
        try {
            // 将响应字符串转为JSONObject
            JSONObject respJsonObj = new JSONObject(result);

            //判断是否成功,先判断是否有SUCCESS
            boolean isSuccess = false;
            // Later checks override earlier ones. SUCCESS is true for boolean true or the strings
            // Y, N or U, and the mere presence of SUCCESS_B forces true. If status is present, its
            // boolean value replaces the result, and STATUS equal to 0 or Y in any case can only
            // set true. So {"SUCCESS":true,"status":false} fails, while {"SUCCESS":"N"} succeeds.
            if(respJsonObj.has("SUCCESS")){
                isSuccess = respJsonObj.optBoolean("SUCCESS", false);
                String succStr = respJsonObj.optString("SUCCESS", "");
                if(!TextUtils.isEmpty(succStr)){
                    if("Y".equals(succStr) || "N".equals(succStr) || "U".equals(succStr)){
                        isSuccess = true;
                    }
                }
            }

            //是否有SUCCESS_B
            if(respJsonObj.has("SUCCESS_B")){
                isSuccess = true;
            }

            //是否有status
            if(respJsonObj.has("status")){
                isSuccess = respJsonObj.optBoolean("status", false);
            }

            //是否有STATUS
            if(respJsonObj.has("STATUS")){
                String succStr = respJsonObj.optString("STATUS", "");
                if(!TextUtils.isEmpty(succStr)){
                    if("0".equals(succStr) || "Y".equals(succStr.toUpperCase())){
                        isSuccess = true;
                    }
                }
            }

            // A JSON body with none of these fields counts as a failure.
            if(!isSuccess){
                // 请求失败
                String ERRORCODE = respJsonObj.optString("ERRORCODE");
                String ERRORMSG = respJsonObj.optString("ERRORMSG");

                StringBuilder sb = new StringBuilder();
                sb.append(ERRORCODE).append("\n").append(ERRORMSG);
                // Codes ending 006 and 007 map to 701 and the one ending 912 to 702, with the code
                // and the text on separate lines.
                if("0130Z1108006".equals(ERRORCODE)||("0130Z1108007".equals(ERRORCODE))){
                    mRequest.isShowUi();
                    // With a UI-thread listener the handler takes over and null is returned, so
                    // callers must accept a null result.
                    if(isUiThreadListener){
                        ((RunUiThreadResultListener)mResultListener).handleInner701(mRequest);
                        return null;
                    } else {
                        com.symetor.framework.transaction.SecurityException e = new com.symetor.framework.transaction.SecurityException("701", sb.toString(), null);
                        throw e;
                    }
                }else if("0130Z1108912".equals(ERRORCODE)){
                    mRequest.isShowUi();
                    if(isUiThreadListener){
                        ((RunUiThreadResultListener)mResultListener).handleInner702(mRequest);
                        return null;
                    } else {
                        com.symetor.framework.transaction.SecurityException e = new com.symetor.framework.transaction.SecurityException("702", sb.toString(), null);
                        throw e;
                    }
                }else{
                    // Other errors get the code mTxcode.ERRORCODE, so A1 with E9 gives A1.E9, and
                    // only ERRORMSG as the message.
                    String txcodeStr = String.format("%s.%s", mTxcode, ERRORCODE);
                    TransactionException e = new TransactionException(txcodeStr, String.format("%s", ERRORMSG), null);
                    if(isUiThreadListener){
                        //处理ErrorCode
                        ((RunUiThreadResultListener)mResultListener).handleInnerTransException(e);
                        return null;
                    } else {
                        throw e;
                    }
                }
            }
        }catch (TransactionException e){
            // Any TransactionException raised in the block, including the one thrown above when
            // there is no UI listener, follows the same rule: it goes to the UI handler with a
            // null result, or it is thrown again.
            if(isUiThreadListener){
                //处理ErrorCode
                ((RunUiThreadResultListener)mResultListener).handleInnerTransException(e);
                return null;
            } else {
                throw e;
            }
        }catch (JSONException e){
            // A body that is not JSON is only logged, and control falls through to parseResult
            // below.
            MbsLogManager.logD("==========JSON解析异常 ，继续后续gson解析========");
        }

        try {
            // 解析应答报文并封装到实体对象中
            return (T)parseResult(result, mbsResult.getOrgInputStream());
        }catch (Throwable e) {
            errorInfo = "\u4ea4\u6613" + (TextUtils.isEmpty(mTxcode) ? "" : mTxcode) + "\u65e0\u6cd5\u521b\u5efaResponse\u5bf9\u8c61";
            TransactionException transactionException =  new TransactionException(errorInfo);
            MbsLogManager.logE("==========创建Response对象失败========"+e.toString());
            // The exception carries mTxcode as its code, with fixed text plus mTxcode as its
            // message.
            transactionException.setCode(mTxcode);
            if(isUiThreadListener){
                //处理ErrorCode
                ((RunUiThreadResultListener)mResultListener).handleInnerTransException(transactionException);
                return null;
            } else {
                throw transactionException;
            }
        }
    }
}
