/*
 * Turns an online-banking reply into a typed response and refuses any status other than 200. A
 * JSON body whose SUCCESS flag is not true becomes a TransactionException with the server's code
 * and text. Any other body, JSON or not, is passed with the raw stream to the inherited
 * parseResult.
 */
package com.symetor.framework.transaction.ebank;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.GenericResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新网银 平台二 交易响应类
 */
public class EbsP2TransactionResponse extends GenericResponse{
    /**
     * Logs under the request class's simple name, not under this class's name.
     */
    public static final String TAG = EbsP2Request.class.getSimpleName();

    @Override
    public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {
        String errorInfo = "";  //错误信息
        // 判断网络请求是否成功，成功则返回的响应码为200
        if (mbsResult.getResponseCode() != 200) {
            errorInfo = "服务或网络繁忙，请稍后再试。如有疑问，请拨打00000咨询客服。";
            throw new TransactionException(errorInfo);
        }
        // 网络请求成功，获取响应字符串
        String result = mbsResult.getStrContent();
        MbsLogManager.logI("response =["+result+"]");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

            }
        });
        // JSON with SUCCESS true leaves this block and is parsed below. JSON with SUCCESS false or
        // missing throws the server's code and text. A body that is not JSON goes to the
        // JSONException branch and is parsed there.
        try {
            // 将响应字符串转为JSONObject
            JSONObject respJsonObj = new JSONObject(result);
            // 判断是否成功
            boolean isSuccess = respJsonObj.optBoolean("SUCCESS", false);
            if(!isSuccess){
                // 请求失败
                String ERRORCODE = respJsonObj.optString("ERRORCODE");
                String ERRORMSG = respJsonObj.optString("ERRORMSG");
                throw new TransactionException(ERRORCODE, String.format("%s%n%s", ERRORCODE, ERRORMSG), null);
            }
        }catch (JSONException e){
            try {
                // 解析应答报文并封装到实体对象中
                return (T) parseResult(result, mbsResult.getOrgInputStream());
            }catch (Throwable e2){
                // A parse failure becomes fixed text plus mTxcode, with nothing for mTxcode when
                // it is null or empty, and the cause is not attached.
                errorInfo = "\u4ea4\u6613" + (TextUtils.isEmpty(mTxcode) ? "" : mTxcode) + "\u65e0\u6cd5\u521b\u5efaResponse\u5bf9\u8c61";
                throw new TransactionException(errorInfo);
            }
        }catch (TransactionException e){
            // Thrown again before the Throwable catch so the server's error code is kept.
            throw e;
        }catch (Throwable e) {
            // 打印日志
            CcbLogger.error(TAG, "Failed to parse NetBankResponse", e);
            // 抛出交易异常
            errorInfo = "服务响应非法！";
            throw new TransactionException(errorInfo);
        }
        try {
            // 解析应答报文并封装到实体对象中
            return (T)parseResult(result, mbsResult.getOrgInputStream());
        }catch (Throwable e) {
            errorInfo = "\u4ea4\u6613" + (TextUtils.isEmpty(mTxcode) ? "" : mTxcode) + "\u65e0\u6cd5\u521b\u5efaResponse\u5bf9\u8c61";
            throw new TransactionException(errorInfo);
        }
    }
}
