/*
 * Builds an encrypted JSON POST, sends it asynchronously with OkHttp, and hands the decrypted
 * reply or an error code to a ResultCallback. The caller's JSON parameter string gets a timestamp
 * and a random UUID, is encrypted by Constants.eSafe, and is wrapped with system, app, channel and
 * version codes into an OkHttpReqParams body. The scheme of baseUrl picks the client: plain
 * timeouts for http, or those timeouts plus the SslUtils socket factory and hostname verifier for
 * https. On reply, an error_code of twelve zeros means success and response_info is decrypted;
 * every other outcome goes to onError. The eight-argument overload and the numbered variants
 * delegate with an empty function name and report a JSON parse failure on a new thread.
 */
package org.bridato.zhx.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bridato.zhx.bean.OkHttpReqParams;
import org.bridato.zhx.bean.OkHttpRespParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密请求工具类：加密请求参数，发送请求并解密响应
 */

public class SecureRequestSender {
    /**
     * Early failures (encryption, unknown scheme) call onError synchronously on the caller's
     * thread before returning, while network results arrive later on an OkHttp thread. A malformed
     * ccbParam throws JSONException to the caller and does not reach the callback.
     */
    public static void sendEncryptedRequest(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                            String buss_org_code, String baseUrl, String urlPath,
                                            String functionName, String ccbParam,
                                            final ResultCallback callback) throws JSONException {
        // 获取时间戳和uuid
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("");
        String timestamp = format.format(new Date(time));
        String uuid = UUID.randomUUID().toString();
        JSONObject Jsonparam;

        // 在请求发送前附加时间戳和uuid到请求参数中
        Jsonparam = new JSONObject(ccbParam);//将字符串转为json类型
        // put overwrites any timestamp or uuid key already in the caller's JSON, so the sent
        // values are always the freshly generated ones.
        Jsonparam.put("timestamp", timestamp);
        Jsonparam.put("uuid", uuid);
        ccbParam = Jsonparam.toString(); //再转换为字符串类型
        DebugLog.logDebug("TAG", "onRequestccbParams: " + ccbParam);
        // Encryption happens before the envelope is built. A null result and an empty result both
        // stop here with code 9999 and no exception, so no network call is made.
        String ccbParams = Constants.eSafe.tranEncrypt(ccbParam);
        if (null == ccbParams) {
            DebugLog.logDebug("TAG", "ccbParams==null");
            callback.onError("9999", "", null);
            return;
        } else if (ccbParams.length() <= 0) {
            DebugLog.logDebug("TAG", "eSafe.tranEncrypt error");
            callback.onError("9999", "", null);
            return;
        }
        // 封装参数
        OkHttpReqParams okHttpReqParams = new OkHttpReqParams();
        // These envelope fields come from Constants.eSafe. Only ccb_param carries the request
        // data, and Gson serializes the whole bean as the JSON body.
        okHttpReqParams.setSys_code(Constants.eSafe.getSYS_CODE());
        okHttpReqParams.setApp_name(Constants.eSafe.getAPP_NAME());
        okHttpReqParams.setMp_code(Constants.eSafe.getMP_CODE());
        okHttpReqParams.setSec_version(Constants.eSafe.getVersion());
        DebugLog.logDebug("TAG", "app_name:" + Constants.eSafe.getAPP_NAME());
        okHttpReqParams.setCcb_param(ccbParams);
        String jsonParams = new Gson().toJson(okHttpReqParams);
        DebugLog.logDebug("TAG", "" + jsonParams);
        String url = String.format("", baseUrl, urlPath, functionName);
        DebugLog.logDebug("TAG", "url:" + url);

        // RequestBody.create with this MediaType encodes the JSON string in UTF-8.
        MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType, jsonParams))
                .build();
        OkHttpClient okHttpClient;
        if (null != baseUrl && baseUrl.startsWith("http://")) {
            //url为http
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .build();
        } else if (null != baseUrl && baseUrl.startsWith("https://")) {
            // For https, the socket factory and hostname verifier come from SslUtils, which use
            // the platform default trust store and the default hostname check. If SslUtils throws
            // a RuntimeException, it propagates out of this method before the callback is used.
            okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(SslUtils.createSocketFactory())
                    .hostnameVerifier(SslUtils.createHostnameVerifier())
                    .build();
        } else {
            callback.onError("0001", "", null);
            return;
        }

        // enqueue returns at once, and exactly one of onFailure or onResponse later runs on an
        // OkHttp worker thread.
        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback()

        {
            @Override
            public void onFailure (Call call,IOException e){
                // Connection, timeout and cancellation failures arrive here and are reported as
                // 0001 with the IOException attached.
                callback.onError("0001", "", e);
            }

            @Override
            public void onResponse (Call call,Response response) throws IOException {
                String responseStr = ""; //服务端返回的，原始串
                DebugLog.logDebug("TAG", functionName + "" + response.protocol() + ", "
                        + response.code() + ", " + response.message());
                // 解析，获取response
                if (null == response) {
                    callback.onError("0001", "服务器无数据返回", null);
                    return;
                }
                // string() reads the whole body into memory and closes it. An IOException here
                // occurs outside the try below, so it leaves onResponse instead of reaching the
                // callback.
                responseStr = response.body().string();
                DebugLog.logVerbose("TAG", "onResponse: " + responseStr);
                OkHttpRespParams okHttpRespParams = null; // 响应对象
                try {
                    // Gson returns null for an empty body, which the outer else maps to 0001.
                    // Malformed JSON throws a runtime exception that the catch handles.
                    okHttpRespParams = new Gson().fromJson(responseStr, OkHttpRespParams.class);
                    if (null != okHttpRespParams) {
                        // Success requires exactly the twelve-zero string. A null error_code fails
                        // equals and takes the error branch.
                        if ("000000000000".equals(okHttpRespParams.getError_code())) { //交易成功
                            DebugLog.logDebug("TAG", "");
                            String responseInfo = okHttpRespParams.getResponse_info(); // 加密的响应信息
                            // Decryption runs only on success. If it, or onSuccess, throws, the
                            // catch reports the parsed error_code, so the callback receives
                            // onError("000000000000", error_message, e).
                            String responseBody = Constants.eSafe.tranDecrypt(responseInfo);
                            DebugLog.logDebug("TAG", "responseBody: " + responseBody);
                            callback.onSuccess(responseBody); // 正常回调json串

                        } else { //业务错误，给出错误码、错误信息
                            DebugLog.logDebug("TAG", "");
                            // error_code业务错误码、error_message错误信息
                            if (null != okHttpRespParams.getError_code()
                                    && !"".equals(okHttpRespParams.getError_code())) {
                                callback.onError(okHttpRespParams.getError_code(),
                                        okHttpRespParams.getError_message(), null);
                            } else {
                                // error_code业务错误码可能为空，如果为空，也进行错误处理
                                callback.onError("0001", "", null);
                            }
                        }
                    } else { //数据解析异常
                        callback.onError("0001", "", null);
                    }

                } catch (Exception e) { //解析或解密时的异常
                    DebugLog.logDebug("TAG", "catch:" + e.getMessage());
                    // The server's code is preferred when a bean was parsed with a non-empty
                    // error_code. Otherwise 0001 is sent: malformed JSON leaves the bean null and
                    // gives onError("0001", "", e), while a parsed bean adds the exception's
                    // localized message.
                    if (null != okHttpRespParams && null != okHttpRespParams.getError_code()
                            && !"".equals(okHttpRespParams.getError_code())) { // 服务端的错误码
                        callback.onError(okHttpRespParams.getError_code(),
                                okHttpRespParams.getError_message(), e);
                    } else { // 客户端的错误码
                        callback.onError("0001",
                                null != okHttpRespParams ? "" + e.getLocalizedMessage() : "", e);
                    }
                }
            }
        });// 回调
    }

    /**
     * Sends the same request with an empty function name. A JSONException from ccbParam is not
     * thrown; it goes to onError with code 999999999999 on a newly started thread, so this failure
     * also reaches the callback off the caller's thread.
     */
    public static void sendEncryptedRequest(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                            String buss_org_code, String baseUrl, String urlPath,
                                            String ccbParam, final ResultCallback callback) {
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            // The exception message is prefixed with an empty string, so a null message becomes
            // the text "null" and is not passed on as null.
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }

    /**
     * Behaves exactly like the eight-argument sendEncryptedRequest overload: same delegation and
     * same asynchronous 999999999999 error.
     */
    public static void sendRequestVariant1(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }

    /**
     * Same delegation and JSONException handling as sendRequestVariant1.
     */
    public static void sendRequestVariant2(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }


    /**
     * Same delegation and JSONException handling as sendRequestVariant1.
     */
    public static void sendRequestVariant3(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }

    /**
     * Same delegation and JSONException handling as sendRequestVariant1.
     */
    public static void sendRequestVariant4(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }


    /**
     * Same delegation and JSONException handling as sendRequestVariant1.
     */
    public static void sendRequestVariant5(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }

    /**
     * Same delegation and JSONException handling as sendRequestVariant1.
     */
    public static void sendRequestVariant6(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }

    /**
     * Same delegation and JSONException handling as sendRequestVariant1.
     */
    public static void sendRequestVariant7(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }


    /**
     * Same delegation and JSONException handling as sendRequestVariant1.
     */
    public static void sendRequestVariant8(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }


    /**
     * Same delegation and JSONException handling as sendRequestVariant1.
     */
    public static void sendRequestVariant9(String TICKET_ID, String UNI_IDENTITY_ID, String username,
                                           String buss_org_code, String baseUrl, String urlPath,
                                           String ccbParam, final ResultCallback callback){
        try {
            sendEncryptedRequest(TICKET_ID, UNI_IDENTITY_ID, username, buss_org_code, baseUrl,
                    urlPath, "", ccbParam, callback);
        } catch(JSONException e){
            new Thread() {
                @Override
                public void run(){
                    callback.onError("999999999999",
                            "" + e.getMessage(), e);
                }
            }.start();
        }
    }


    // 回调
    public interface ResultCallback {
        // 成功回调
        void onSuccess(String response);
        // 失败回调，其中code为错误码，msg为错误信息，e为异常
        void onError(String code, String msg, Throwable e);
    }
}
