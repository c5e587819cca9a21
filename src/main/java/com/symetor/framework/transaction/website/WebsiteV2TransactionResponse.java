/*
 * Validates a website V2 response and hands the accepted part to parseResult. It does the same
 * one-time cookie refresh and resend on two fixed codes. getResult then rejects a null body,
 * XML-style ErrCode/ErrMsg or RETURNCODE/RETURNMSG tags, JSON ErrCode/ErrMsg, and any
 * DOCUMENT.HEAD.RETURNCODE other than 000000, and prefixes each error code with mTxcode. When
 * isUiThreadListener is false, errors are thrown. When it is true, errors go to mResultListener
 * cast to RunUiThreadResultListener, and the method returns null.
 */
package com.symetor.framework.transaction.website;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.GenericResponse;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteV2TransactionResponse extends GenericResponse {
    public final static String TAG = WebsiteRequestV1.class.getSimpleName();

    /**
     * 解析返回的数据
     *
     * @param mbsResult 返回的待解析结果
     * @throws TransactionException
     */
    @Override
    public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {
        try {
            String result = mbsResult.getStrContent();
            // The cast is inside the try, so a request of another type ends as the generic parse
            // error rather than a raw ClassCastException.
            WebsiteRequestV2 request = (WebsiteRequestV2) mRequest;
            //返回特定错误码时刷新Cookie并重新发送请求
            if (!request.hasCookieRefresh() && result != null && (result.contains("0060Z1108006") || (result.contains("0060Z1108912")))) {
                request.refreshCookie();
                request.setCookieRefresh(true);
                return (T) request.send();
            }
            
            // Validation runs before the log call, so a body that getResult rejects is not logged
            // here.
            JSONObject jsonResult = getResult(result);
            MbsLogManager.logI("response =[" + result + "]");

            if (!isUiThreadListener) {
                // Without a UI-thread listener, parseResult gets the whole raw text and no input
                // stream.
                return (T) parseResult(result.toString());
            } else {
                // For UI-thread listeners, only DOCUMENT.BODY is parsed when DOCUMENT exists.
                // Bodies without DOCUMENT are passed whole.
                if (jsonResult.has("DOCUMENT")) {
                    JSONObject doc = jsonResult.optJSONObject("DOCUMENT");
                    jsonResult = doc.optJSONObject("BODY");
                }
                return (T) parseResult(jsonResult.toString(), mbsResult.getOrgInputStream());
            }
        } catch (Exception e) {
            // TransactionExceptions from getResult, parseResult or the resend keep their own code
            // and message.
            if (e instanceof TransactionException) {
                TransactionException exception = (TransactionException) e;
                if (!isUiThreadListener) {
                    throw exception;
                } else {
                    ((RunUiThreadResultListener) mResultListener).handleInnerTransException(exception);
                    return null;
                }
            } else {
                // Any other failure, such as malformed JSON or a cast error, becomes this fixed
                // message with the code set to the plain mTxcode, without a suffix.
                TransactionException exception = new TransactionException("解析异常, 请联系95533。");
                exception.setCode(mTxcode);
                if (!isUiThreadListener) {
                    throw exception;
                } else {
                    ((RunUiThreadResultListener) mResultListener).handleInnerParseError();
                    return null;
                }
            }
        }
    }

    private JSONObject getResult(String response) throws TransactionException, JSONException {
        if(response == null){
            // A null body gives a message with no code, so it differs from a server-reported
            // error.
            TransactionException te = new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
            throw te;
        }

        String errorCode;
        String errorMsg;
        errorCode = retrieveTagValue(response, "ErrCode");
        errorMsg = retrieveTagValue(response, "ErrMsg");
        // RETURNCODE/RETURNMSG tags are read only when neither ErrCode nor ErrMsg tag was found.
        if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
            errorCode = retrieveTagValue(response, "RETURNCODE");
            errorMsg = retrieveTagValue(response, "RETURNMSG");
        }

        if ((errorCode != null) || (errorMsg != null)) {
            // The transaction code is prefixed with a dot. For example, mTxcode "A01" and code
            // "E5" give "A01.E5", and a missing code tag gives "A01.null".
            errorCode = String.format("%s.%s", mTxcode, errorCode);
            TransactionException te = new TransactionException(errorCode, errorMsg, null);
            throw te;
        }else{
            // A body that is not JSON throws JSONException here, which parseNormal turns into the
            // generic parse error.
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("ErrCode") || jsonObject.has("ErrMsg")){
                errorCode = jsonObject.optString("ErrCode");
                errorMsg = jsonObject.optString("ErrMsg");
                errorCode = String.format("%s.%s", mTxcode, errorCode);
                TransactionException te = new TransactionException(errorCode, errorMsg, null);
                throw te;
            }

            // 检查DOCUMENT/HEAD中的返回码
            if(jsonObject.has("DOCUMENT")){
                // If DOCUMENT is present, it and its HEAD must be JSON objects, or getJSONObject
                // throws JSONException.
                JSONObject document = jsonObject.getJSONObject("DOCUMENT");
                JSONObject head = document.getJSONObject("HEAD");
                if(head != null && head.has("RETURNCODE")){
                    errorCode = head.optString("RETURNCODE");
                    // Only "000000" passes. A HEAD without RETURNCODE also passes.
                    if(!"000000".equals(errorCode)){
                        errorMsg = head.optString("RETURNMSG");
                        errorCode = String.format("%s.%s", mTxcode, errorCode);
                        TransactionException te = new TransactionException(errorCode, errorMsg, null);
                        throw te;
                    }
                }
            }

            return jsonObject;
        }
    }

    /**
     * 检查标签值
     *
     * @param content :返回的响应报文内容
     * @param tag     :需要检查的标签
     * @return 返回的标签值，此值判断是否为错误返回码
     */
    private String retrieveTagValue(String content, String tag) {
        //检查参数
        if (content == null || content.length() == 0 || tag == null || tag.length() == 0) {
            return null;
        }
        // Same greedy single-line tag match as the V1 parser; content shorter than one character
        // counts as absent.
        String regex = String.format("<%1$s>(.+)</%1$s>", tag);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group().replaceAll(regex, "$1");
        }
        return null;
    }


}
