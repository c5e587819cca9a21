/*
 * Turns a raw website transaction response into a result object or a TransactionException. If the
 * body contains either of two fixed codes and the request's cookie flag is not yet set, it
 * refreshes the cookie, sets the flag and returns whatever resending the request returns.
 * Otherwise it checks for error fields: first XML-style ErrCode/ErrMsg tags, then JSON keys
 * ErrCode/ErrMsg or ERRORCODE/ERRORMSG. A body without any of these goes to parseResult along with
 * the original input stream.
 */
package com.symetor.framework.transaction.website;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.GenericResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteV1TransactionResponse extends GenericResponse {

    public final static String TAG = WebsiteRequestV1.class.getSimpleName();

    /**
     * 解析返回的数据
     *
     * @param mbsResult           返回的待解析结果
     * @throws TransactionException
     */
    @Override
    public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {
        // mRequest must be a WebsiteRequestV1; otherwise this cast throws before any parsing
        // happens.
        WebsiteRequestV1 request = (WebsiteRequestV1) mRequest;
        String result = mbsResult.getStrContent();
        MbsLogManager.logI("response =[" + result + "]");
        mbsResult.getStrContent();
        //返回特定错误码时刷新Cookie并重新发送请求
        if (!request.hasCookieRefresh() && result != null && (result.contains("0060Z1108006") || (result.contains("0060Z1108912")))) {
            request.refreshCookie();
            // The flag is set before resending, so a later response on this request that carries
            // the same code skips the retry and goes through the error checks.
            request.setCookieRefresh(true);
            return (T) request.send();
        }

        //检查返回码是否错误
        String errorCode = retrieveTagValue(result, "ErrCode");
        String errorMessage = retrieveTagValue(result, "ErrMsg");
        // One tag alone is enough, and the missing one is passed as null. Empty content such as
        // <ErrCode></ErrCode> does not match (.+), so it counts as absent.
        if (errorCode != null || errorMessage != null) {
            throw new TransactionException(errorCode, errorMessage, null);
        } else {
            try {
                // A null body becomes an empty string, which the JSON parser rejects, so it ends
                // in the non-JSON branch below.
                JSONObject jsonResult = new JSONObject(result == null ? "" : result);
                if (jsonResult.has("ErrCode") || jsonResult.has("ErrMsg")) {
                    // These throws sit outside the inner try, so they reach the caller unchanged
                    // instead of being replaced by the generic message.
                    throw new TransactionException(jsonResult.optString("ErrCode"), jsonResult.optString("ErrMsg"), null);
                } else if (jsonResult.has("ERRORCODE") || jsonResult.has("ERRORMSG")) {
                    throw new TransactionException(jsonResult.optString("ERRORCODE"), jsonResult.optString("ERRORMSG"), null);
                } else {
                    try {
                        return (T) parseResult(result, mbsResult.getOrgInputStream());
                    } catch (Throwable e) {
                        throw new TransactionException(String.format("交易%s无法创建Response对象", !TextUtils.isEmpty(mTxcode) ? mTxcode : ""));
                    }
                }
            } catch (JSONException e) {
                // Bodies that are not JSON, such as plain text or XML, still go to parseResult. An
                // error is raised only if parseResult fails.
                CcbLogger.error(TAG, "Can't convert to JSON", e);
                try {
                    return (T) parseResult(result, mbsResult.getOrgInputStream());
                } catch (Throwable e1) {
                    throw new TransactionException(String.format("交易%s无法创建Response对象", !TextUtils.isEmpty(mTxcode) ? mTxcode : ""));

                }
            }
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
        // The tag is placed into the pattern unescaped, and (.+) is greedy and cannot cross a
        // newline. For example, <ErrCode>E1</ErrCode> yields E1.
        String regex = String.format("<%1$s>(.+)</%1$s>", tag);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group().replaceAll(regex, "$1");
        }
        return null;
    }


}
