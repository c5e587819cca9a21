/*
 * Builds and sends a single-transaction request. Public fields marked with the Parameter
 * annotation are read by reflection into a parameter map and wrapped with shared headers and a
 * device header into a JSON body, which is optionally encrypted. The body is then sent over HTTP,
 * or answered from a bundled asset when caching is on. The synchronous send() assembles the
 * request and may rewrite its URL through the channel rule table. It then gets an MbsResult and
 * passes it, with this request, txCode and the listener stored by send(listener), to a fresh
 * response instance's parseResult. Subclasses adjust behaviour through overrideParams and the
 * update hooks, which run at fixed points during assembly.
 */
package com.symetor.framework.transaction;

import android.os.Looper;
import android.text.TextUtils;

import com.symetor.common.crypt.CryptFactory;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.mbsChannel.FileAccessUtil;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLoginUtils;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.PublicRequestParamterUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MbsRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {

    public final String RESPONSE_CODE_SUCCESS = "01"; //响应码
    public String responesChartset = "UTF-8";
    /**
     * Default endpoint, built once from the configured host when the instance is created; it is
     * used only when getUrl() returns empty, and even then only after passing through
     * CcbLoginUtils.replaceUrl.
     */
    public String url = String.format("%s/cmccb/servlet/ccbNewClient", CcbAddress.getHOST_MBS());
    public String requestMethod = "POST";
    /**
     * Filled with putAll on every assembly and never cleared, so a second send on the same
     * instance merges into the entries left by the first.
     */
    public final Map<String, String> requestHeader = new HashMap<>();
    public final Map<String, String> paramterHeader = new HashMap<>();
    /**
     * Copied into the top-level form parameters next to the "JSON" entry, after that entry is set,
     * so a key named "JSON" here would replace the body.
     */
    public final Map<String, String> sameLvlJsonValue = new HashMap<>();


    /**
     * Overwritten during assembly from the "txCode" or "TXCODE" parameter; it selects the shared
     * headers, the URL, the encryption decision and the simulated asset name.
     */
    public String txCode;
    /**
     * When true, send() reads the response from the asset txcode/txcode_<name>.simu.json instead
     * of calling the network.
     */
    public boolean isCache = false;
    /**
     * Counter for generated request ids; getTxId pre-increments it, so the first generated id on
     * an instance is "1".
     */
    public int id = 0;
    /**
     * Merged into the parameters right after the first annotated field is stored and then cleared,
     * so it applies to one assembly only; a later annotated field with the same key overrides the
     * extra value.
     */
    public Map<String, String> addParamsMap;
    /**
     * The URL chosen during assembly, kept as the lookup key for the channel rule rewrite in
     * send().
     */
    public String targetUrl;
    public String mErrCode;
    public ResultListener mResultListener;


    public boolean isCache() {
        return this.isCache;
    }

    public void setCache(boolean cache) {
        this.isCache = cache;
    }

    public MbsRequest(Class<T> responseClass) {
        super(responseClass);
    }

    /**
     * 发送异步请求
     * 注意实现，具体回调，请在子类的parseResult内部处理
     *
     * @param listener 请求结果回调
     */
    @Override
    public void send(ResultListener<T> listener) {
        // Subclasses adjust their fields here before anything is assembled. The request is then
        // handed to the parent whether or not the channel is enabled.
        this.overrideParams();
        if (!FileAccessUtil.getIsMbsChannelEnable()) {
            super.send(listener);
            mResultListener = listener;
            return;
        }
        super.send(listener);
        mResultListener = listener;
    }

    /**
     * Hook called only from send(listener) before the request goes to the parent; the synchronous
     * send() does not call it.
     */
    public void overrideParams(){

    }

    /**
     * 发送同步请求并获取请求结果
     * 子类实现parseResult方法，抨击MbsTransactionResponse规范
     * 注意所有异常在本方法捕获
     *
     * @throws TransactionException
     */
    @Override
    public T send() throws TransactionException {
        com.symetor.common.net.httpconnection.MbsRequest request;
        try {
            // Assembly sets txCode and targetUrl, which the channel check below reads, so it must
            // run first.
            request = assembleRequestParameter();

            // URL rewriting applies only when the channel is enabled and the transaction is
            // neither XA0001 nor PC0001 (compared ignoring case).
            if(!"XA0001".equalsIgnoreCase(txCode) && !"PC0001".equalsIgnoreCase(txCode)&&FileAccessUtil.getIsMbsChannelEnable()){
                String url = null;
                try{
                    // A lookup failure is only logged; url then stays null and the request keeps
                    // the URL chosen during assembly.
                    url=FileAccessUtil.getInstance().getTransformedUrl(targetUrl);
                }catch (JSONException e){
                    MbsLogManager.logE("字符串解析成json出错"+e.toString());
                }catch (Exception e2){
                    MbsLogManager.logE("解析出错"+e2.toString());
                }
                //规则匹配
                if(!TextUtils.isEmpty(url)){
                    request.setUrl(url);
                }
            }

        } catch (Exception e) {
            // Any assembly failure is routed by listener type: a RunUiThreadResultListener gets
            // the default-error callback and send() returns null, any other listener gets a
            // generic TransactionException.
            MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
            if (mResultListener instanceof RunUiThreadResultListener) {
                RunUiThreadResultListener runUiThreadResultListener = (RunUiThreadResultListener) mResultListener;
                runUiThreadResultListener.handleInnerDefaultException();
            } else {
                throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
            }
            return null;
        }

        MbsResult result = null;
//         判断是否支持本地模拟返回
        if (isCache()) {
            result = new MbsResult(true);
            result.setResponseCode(200);
            // txCode here is the value read from the parameters during assembly, not a value set
            // before send().
            if (TextUtils.isEmpty(txCode)) {
                throw new IllegalArgumentException("txCode" + txCode + "为空");
            }
            // For example getCacheTxCodeName() returning "AB01" gives the asset path
            // txcode/txcode_AB01.simu.json.
            String simu = "txcode/" + "txcode_" + getCacheTxCodeName() + ".simu.json";
            MbsLogManager.logV("模拟数据=" + "asset/" + simu);
            InputStream in = CcbUtils.asset_getFile(simu);
            // A missing asset raises an unchecked RuntimeException, which is not converted into a
            // TransactionException.
            if (in == null) {
                throw new RuntimeException("模拟数据 " + simu + " 不存在");
            }
            String resultString;
            try {
                resultString = CcbUtils.stream_2String(in, null);
                result.setString(resultString);
                MbsLogManager.logD(request.toString().replace("\r\n", "\n"));
                MbsLogManager.logD(result.toString().replace("\r\n", "\n"));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {       // 不需要本地模拟返回
            try {
                result = request.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBBANK);
            } catch (Exception e) {
                MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
                if (mResultListener instanceof RunUiThreadResultListener) {
                    RunUiThreadResultListener runUiThreadResultListener = (RunUiThreadResultListener) mResultListener;
                    runUiThreadResultListener.handleInnerDefaultException();
                } else {
                    throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
                }
                return null;
            }
        }

        try {
            // A new response object is created reflectively for every call, so the response class
            // needs an accessible no-argument constructor.
            T response = responseClass.newInstance();
            // The request and listener are passed along so the response can report errors through
            // the UI-thread listener callbacks instead of throwing.
            return (T) response.parseResult(result, this, txCode, mResultListener);
        } catch (Exception e) {
            //子类解析异常向上抛出
            if (e instanceof TransactionException) {
                throw (TransactionException) e;
            } else {
                throw new TransactionException(e.getMessage());
            }
        }
    }


    /**
     * Overridable so a subclass can choose a different simulated asset name than its txCode.
     */
    public String getCacheTxCodeName() {
        return txCode;
    }

    /**
     * @Description : 组装成MbsRequest
     */
    private com.symetor.common.net.httpconnection.MbsRequest assembleRequestParameter() throws Exception {

        Map<String, String> requestParams = new HashMap<String, String>();
        Map<String, JSONArray> requestListParams = Collections.synchronizedMap(new LinkedHashMap<String, JSONArray>());

        // getFields returns only public fields, inherited ones included, so an annotated field
        // that is not public is never sent.
        Field[] mFields = this.getClass().getFields();
        for (Field mField : mFields) {
            if (mField.isAnnotationPresent(TransactionRequest.Parameter.class)) {
                TransactionRequest.Parameter mParameter = mField.getAnnotation(TransactionRequest.Parameter.class);
                String fieldName = mField.getName();
                String value = "";
                try {
                    // Strings are used as they are; any other non-null value is serialized with
                    // Gson and also kept as a JSONArray. If the JSON is not an array, the
                    // JSONArray constructor throws, the error is logged, and the Gson text is
                    // still sent as a string.
                    Object valueTmp = mField.get(this);
                    if (valueTmp != null) {
                        if (valueTmp instanceof String) {
                            value = String.valueOf(valueTmp);
                        } else {
                            value = new Gson().toJson(valueTmp);
                            requestListParams.put(fieldName, new JSONArray(value));
                        }
                    }
                } catch (Exception e) {
                    MbsLogManager.logE(e.toString());
                }
                // A null or empty value is dropped unless the annotation marks it required, in
                // which case it is sent as an empty string.
                if (TextUtils.isEmpty(value)) {
                    if (!mParameter.required())
                        continue;
                }

                if (!TextUtils.isEmpty(mParameter.name())) {
                    fieldName = mParameter.name();
                }

                if (!TextUtils.isEmpty(mParameter.charset())) {
                    try {
                        // Encodes with the platform default charset and decodes those bytes as the
                        // annotated charset; an unknown charset name is logged and the value is
                        // left unchanged.
                        value = new String(value.getBytes(), mParameter.charset());
                    } catch (UnsupportedEncodingException e) {
                        MbsLogManager.logE(e.toString());
                    }
                }

                requestParams.put(fieldName, value);

                //设置了其他参数
                if (addParamsMap != null && addParamsMap.size() != 0) {
                    requestParams.putAll(addParamsMap);
                    addParamsMap.clear();
                }
            }
        }

        com.symetor.common.net.httpconnection.MbsRequest mbsRequest = new com.symetor.common.net.httpconnection.MbsRequest(true, CcbApplication.getInstance());

        // A zero offset keeps the connection's default socket timeout.
        if (mRequestTimeOutOffset != 0) {
            mbsRequest.soTimeOut = mRequestTimeOutOffset;
        }

        // The lowercase key is checked first, so "txCode" wins when both keys are present.
        txCode = requestParams.get("txCode");
        if (TextUtils.isEmpty(txCode)){
            txCode = requestParams.get("TXCODE");
        }

        String isRepalceNewUrl = requestParams.get("isRepalceNewUrl"); // 是否使用新的URL
        // A URL from getUrl() takes priority; only when it is empty is the default url rewritten
        // by replaceUrl using txCode and the isRepalceNewUrl flag.
        String tempUrl = getUrl();

        if (TextUtils.isEmpty(tempUrl)) {
            tempUrl = CcbLoginUtils.replaceUrl(txCode, url, isRepalceNewUrl);
        }
        targetUrl=tempUrl;
        // 最终的组装的URL
        mbsRequest.setUrl(tempUrl);
        mbsRequest.setMethod(requestMethod);
        mbsRequest.setCharsetName(responesChartset);
        // 在使用Handle的线程中一定要调用Looper.prepare()
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        //下面是组装PublicRequestParamterUtil中的头和json
        requestHeader.putAll(PublicRequestParamterUtil.getInstance().getConnHeader(txCode));
        updateRequestHeader(requestHeader);
        mbsRequest.setHeader((HashMap<String, String>) requestHeader);

        paramterHeader.putAll(PublicRequestParamterUtil.getInstance().getMbsMustParams(null));
        updateParamterHeader(paramterHeader);

        // A separate map, so that changes made later by updateTransParams or the extra values do
        // not reach paramterHeader.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(paramterHeader);

        try {
            // The body has the form {"header": device header, "request": [one entry]} and travels
            // under the form key "JSON".
            JSONObject req0 = packOneTxcode(requestParams, requestListParams);
            JSONArray jsonReqArray = new JSONArray();
            jsonReqArray.put(req0);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("header", PublicRequestParamterUtil.getInstance().getDeviceHeader_json());
            jsonBody.put("request", jsonReqArray);
            params.put("JSON", jsonBody.toString());

            if( sameLvlJsonValue != null && sameLvlJsonValue.size() != 0) {
                addSameLvlJsonValue(params, (HashMap<String, String>) sameLvlJsonValue);
            }
            // The hook sees the complete map, including "JSON" and the extra top-level values,
            // before any encryption.
            updateTransParams(params);

            //密码类交易，JSON全字段加密
            if (txCode != null && CcbContextUtils.getCcbContext().getSignTxcodes().contains(txCode)) {
                MbsLogManager.logD("-------------mbs request pre log-------------");
                MbsLogManager.logD("params(JSON加密前) : " + params);
                HashMap<String, String> jsonMap = PublicRequestParamterUtil.getInstance().getEncryptSignMap(params, txCode);
                mbsRequest.setParams(jsonMap);
            } else {
                mbsRequest.setParams(params);
            }
        } catch (JSONException e) {
            MbsLogManager.logE(e.toString());
        }

        return mbsRequest;
    }

    /**
     * 子类重写覆盖某些Header
     * @param header 请求头
     */
    public void updateRequestHeader(Map<String, String> header){}
    public void updateParamterHeader(Map<String, String> header){}
    public void updateTransParams(Map<String, String> params){}



    /**
     * 用在自定义服务中添加其他参数
     *
     * @param params
     */
    public void addTransParams(Map<String, String> params) {
        // Keeps the caller's map itself, so the clear() during assembly empties the caller's map
        // as well.
        addParamsMap = params;
    }

    /**
     * Builds one request entry, for example {txCode "AB01", name "x"} with the counter at 0
     * becomes
     * {"txCode":"AB01","id":"1","version":"1.0.0","preassociated":"","params":{"name":"x"}}. Only
     * the "txCode" key is removed from params, so a "TXCODE" key stays inside them.
     */
    private JSONObject packOneTxcode(Map<String, String> map, Map<String, JSONArray> requestListParams) throws Exception {
        JSONObject req0 = new JSONObject();
        String txCode = map.get("txCode");
        if (TextUtils.isEmpty(txCode)){
            txCode = map.get("TXCODE");
        }
        JSONObject req0Param = new JSONObject();
        for (String key : map.keySet()) {
            String value = map.get(key);
            //decode
            if (value != null && value.startsWith("!![C#C%B*Ke£y¥B$o&a11r22d]!!::")){
                value = CryptFactory.getCryptTool().decrypt(PublicRequestParamterUtil.getInstance().getDecodeText(value));
            }
            req0Param.put(key, value);
        }
        // Array-valued parameters replace their string copies stored under the same key in the
        // loop above.
        if (requestListParams.size() > 0) {
            for (String key : requestListParams.keySet()) {
                req0Param.put(key, requestListParams.get(key));
            }
        }
        req0Param.remove("txCode");
        req0Param.remove("id");
        req0Param.remove("isRepalceNewUrl");
        if (!TextUtils.isEmpty(txCode)) {
            req0.put("txCode", txCode);
        }
        // The "id" parameter, though removed from params, still supplies the entry id; without it
        // the per-instance counter does.
        String id = map.get("id");
        if (id == null) {
            id = getTxId();
        }
        req0.put("id", id);
        req0.put("version", "1.0.0");
        req0.put("preassociated", "");
        req0.put("params", req0Param);

        return req0;
    }


    private String getTxId() {
        id++;
        return "" + id;
    }

    /**
     * Later values overwrite existing keys, including "JSON".
     */
    private void addSameLvlJsonValue(Map<String, String> originMap, HashMap<String, String> valuesToAdd) {
        for (String key: valuesToAdd.keySet()) {
            originMap.put(key, valuesToAdd.get(key));
        }
    }

    /**
     * Returns true in this class; subclasses may override it.
     */
    public boolean isRequestUseMbsChannel() {
        return true;
    }
}
