/*
 * Turns an HTTP result into a typed response. It records the server Date header and, for status
 * 200, parses the body as JSON and sorts it into a TopCase200 kind using checks in a fixed order.
 * Business results go to the subclass parseResult. Each error kind either throws, when
 * isUiThreadListener is false, or calls the matching handleInner method on the
 * RunUiThreadResultListener and returns null. JSON parse failures fall back to the subclass
 * parsing the raw content. getErrorMsg stores the error code in mErrCode, which the error cases
 * then read.
 */
package com.symetor.framework.transaction;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.transaction.mbsChannel.FileAccessUtil;

import com.google.gson.JsonParseException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MbsTransactionResponse extends GenericResponse {

    /**
     * Status value that handle200Normal treats as transaction success.
     */
    public final String RESPONSE_CODE_SUCCESS = "01"; //响应码

    /**
     * Set by getErrorMsg as "<txcode>.<code>" and read by the top-error and re-login cases right
     * after that call.
     */
    public String mErrCode;

    @Override
    public <T> T parseNormal(MbsResult mbsResult) throws TransactionException {
        // The server time is recorded before the status check, so it is updated even for non-200
        // results.
        ServerCacheManager.getInstance().setServerTime((List) mbsResult.getHeader().get("Date"));
        if (mbsResult.getResponseCode() == 200) {
            // handle 200
            String resultStrContent = mbsResult.getStrContent();
            try {
                return handle200(mbsResult, resultStrContent);
            } catch (Exception e) {
                //json解析异常交子类自行处理
                if (e instanceof JSONException || e instanceof JsonParseException) {
                    MbsLogManager.logE("===================报文JSON解析异常 交由子类自行处理=================\n" + e.toString());
                    try {
                        return (T) parseResult(resultStrContent, mbsResult.getOrgInputStream());
                    } catch (Exception subClassEx) {
                        // The subclass fallback failed too: synchronous callers get a
                        // TransactionException naming the txcode, and UI-thread listeners get the
                        // parse-error callback.
                        if (!isUiThreadListener) {
                            //这里区分同步异步，ui线程的统一交给RunUiThreadResultListener处理
                            MbsLogManager.logE("===================实例化子类出错 抛出给父类处理=================\n" + e.toString());
                            //子类未捕获异常由父类转换
                            throw new TransactionException(String.format("交易%s无法创建Response对象", TextUtils.isEmpty(mTxcode) ? "" : mTxcode));
                        } else {
                            MbsLogManager.logE("===================实例化子类出错 以默认异常抛出=================\n" + e.toString());
                            ((RunUiThreadResultListener) mResultListener).handleInnerParseError();
                            return null;
                        }
                    }
                } else if (e instanceof TransactionException) {
                    //交易级异常交给父类处理
                    throw (TransactionException) e;
                } else {
                    //未处理异常
                    MbsLogManager.logE("===================未处理的异常=================\n" + e.toString());
                    // Any other exception becomes the generic busy message for synchronous
                    // callers; UI-thread listeners get the default-error callback and null is
                    // returned.
                    if (!isUiThreadListener) {
                        throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
                    } else {
                        ((RunUiThreadResultListener) mResultListener).handleInnerDefaultException();
                    }
                    return null;
                }
            }
        } else {
            // Non-200 status codes produce no response object and no callback here.
            return null;
        }
    }


    private <T> T handle200(MbsResult mbsResult, String jsonContent) throws Exception {
        JSONObject json = new JSONObject(jsonContent);

        TopCase200 currMod = getTopCase(json);
        switch (currMod) {
            // No break: after the rule table is cleared, execution continues into the top-level
            // error case.
            case CHANNEL://通道规则变更
            {
                //检测到通道拦截挑拨规则,需要清理规则，之后按顶级异常处理
                FileAccessUtil.getInstance().clearCurrRules();
            }
            case TOP_COMMON_ERROR://顶级异常
            {
                // getErrorMsg sets mErrCode, so it must run before mErrCode is read on the next
                // line.
                TransactionException topException = new TransactionException(getErrorMsg(json));
                if (!TextUtils.isEmpty(mErrCode)) {
                    topException.setCode(mErrCode);
                }
                if (!isUiThreadListener) {
                    //自行捕获
                    throw topException;
                } else {
                    //这里是回调到ui线程
                    ((RunUiThreadResultListener) mResultListener).handleInnerTopError(topException);
                    return null;
                }
            }
            case SECURITY://安全
            {
                if (!isUiThreadListener) {
                    throw new TransactionException("safe not handle");
                } else {
                    boolean isNewSafe = false;
                    JSONObject safeNode;
                    // Bodies with a top-level "safe" key are passed whole; otherwise the node is
                    // response[0].result and is flagged as the new format.
                    if (json.has("safe")) {
                        safeNode = json;
                    } else {
                        safeNode = json.optJSONArray("response").optJSONObject(0).optJSONObject("result");
                        isNewSafe = true;
                    }
                    ((RunUiThreadResultListener) mResultListener).handleInnerTopSecurity(mRequest, safeNode, isNewSafe);
                    return null;
                }
            }
            // No break: after the marketing handling, the business result is still parsed and
            // returned.
            case MARKETING: {//营销
                if (!isUiThreadListener) {
                    MbsLogManager.logI("营销节点需要处理");
                } else {
                    ((RunUiThreadResultListener) mResultListener).handleInnerTopMarket(json);
                }
            }
            case BUSINESS://业务节点
            {
                //先对报文内部公用节点进行处理
                JSONObject normalResult = handle200Normal(json);
                // Null means handle200Normal has already reported a transaction error to the
                // UI-thread listener.
                if (normalResult == null) {
                    return null;
                }
                return (T) parseResult(normalResult.toString(), mbsResult.getOrgInputStream());
            }
            case FLUSH://重新登录
            {
                final String msg = getErrorMsg(json);
                final Activity topActivity = CcbActivityManager.getInstance().getTopActivity();
                // The toast is posted to the top activity's UI thread, because this code may run
                // on a worker thread.
                if (topActivity != null) {
                    topActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(topActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (!isUiThreadListener) {
                    //FLUSH
                    throw new SecurityException(mErrCode, "请重新登陆", null);
                } else {
                    ((RunUiThreadResultListener) mResultListener).handleInner701(mRequest);
                    return null;
                }
            }
            default:
                return null;
        }
    }

    /**
     * 对JSON规则描述，如果是新的节点结构请自行单独处理
     *
     * @param jo
     * @return 业务result节点，出错并交由回调处理时返回null
     * @throws Exception
     */
    private JSONObject handle200Normal(JSONObject jo) throws Exception {
        // Returns response[0].result on success. On error it either throws or reports through the
        // callback and returns null.
        String statue = "";
        String errCode = "";
        JSONArray resArray = jo.optJSONArray("response");
        // A substring search over the serialized JSON, so these words anywhere, in keys or values,
        // lead to the error path, unless the first response entry has status 01.
        if (jo.toString().contains("errCode") || jo.toString().contains("errMessage")) {
            StringBuilder result = new StringBuilder();
            //含错误节点
            if (resArray == null || resArray.length() == 0) {
                JSONObject errObj = jo.optJSONObject("error");//顶层错误
                errCode = errObj.optString("errCode");
                result.append(String.format("%s", errObj.optString("errMessage")));
            } else {
                //交易级错误
                JSONObject resObj = resArray.optJSONObject(0);
                JSONObject resBody = resObj.optJSONObject("result");
                statue = resObj.optString("status");
                // "01" is success: its result goes on to the business parsing. Only other statuses
                // contribute a code and message.
                if (!RESPONSE_CODE_SUCCESS.equals(statue)) {
                    errCode = resBody.optString("errCode");
                    result.append(String.format("%s", resBody.optString("errMessage")));
                } else {
                    return resBody;
                }
            }
            //自动转换为Transaction的异常
            TransactionException transError = new TransactionException(String.format("%s.%s", mTxcode, errCode), result.toString(), null);
            if (!isUiThreadListener) {
                MbsLogManager.logE("==================交易级异常处理 抛出自行处理=================\n" + transError.toString());
                throw transError;
            } else {
                MbsLogManager.logE("==================交易级异常处理 交给RunUiThreadResultListener=================\n" + transError.toString());
                ((RunUiThreadResultListener) mResultListener).handleInnerTransException(transError);
                return null;
            }
        } else {
            try {
                // A missing response array or first entry throws here, and that is reported as a
                // JSONException, which parseNormal handles with the subclass fallback.
                return resArray.optJSONObject(0).optJSONObject("result");
            } catch (Exception ex) {
                throw new JSONException("报文解析异常");
            }
        }
    }

    /**
     * For example mTxcode "AB01" with error {"errCode":"E9","errMessage":"m"} sets mErrCode to
     * "AB01.E9" and returns "m".
     */
    private String getErrorMsg(JSONObject jo) throws Exception {
        JSONObject body = jo.optJSONObject("error");
        mErrCode = body.optString("errCode");
        mErrCode = String.format("%s.%s", mTxcode, mErrCode);
        String msg = body.optString("errMessage");
        return String.format("%s", msg);
    }

    public enum TopCase200 {
        SECURITY,
        FLUSH,
        TOP_COMMON_ERROR,
        BUSINESS,
        MARKETING,
        CHANNEL,
    }

    /**
     * Checks run in order, and the first match wins: security markers anywhere in the serialized
     * text, then the top-level key, then the "error" node's code, then "marketing", and otherwise
     * business. An "error" node without errCode makes getString throw a JSONException.
     */
    private TopCase200 getTopCase(JSONObject json) throws JSONException {
        if (json.toString().contains("safeCode") && json.toString().contains("safeData")) {
            return TopCase200.SECURITY;
        } else if (json.has("0760I3000002")) {
            return TopCase200.FLUSH;
        } else if (json.has("error")) {
            JSONObject errNode = json.getJSONObject("error");
            String errorCode = errNode.getString("errCode");
            if ("0760I3000002".equals(errorCode)) {
                return TopCase200.FLUSH;
            } else if ("XHWP1MBS0001".equals(errorCode)) {
                return TopCase200.CHANNEL;
            } else {
                return TopCase200.TOP_COMMON_ERROR;
            }
        } else if (json.has("marketing")) {
            return TopCase200.MARKETING;
        } else {
            return TopCase200.BUSINESS;
        }
    }
}
