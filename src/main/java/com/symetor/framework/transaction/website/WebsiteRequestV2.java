/*
 * Builds encrypted GET transactions for the website servlet and parses their replies. send()
 * creates a RequestBuilder, which stamps a request time from the device clock when useLocalTime is
 * set. Otherwise the time comes from a server time that getTime() fetches once, after a cookie
 * refresh, and caches in ServerCacheManager. append() copies the Parameter-annotated public fields
 * by reflection into the builder's inside buffer, and toGet() encrypts that buffer with
 * EbsSafeManager into the ccbParam value of the final URL. With isCache set, a bundled asset
 * replaces the network reply; either way a new response-class instance parses the MbsResult.
 */
package com.symetor.framework.transaction.website;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.ServerCacheManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * WEBSITE交易请求
 * @param <T> WEBSITE交易响应类型
 */
public class WebsiteRequestV2<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
    /**
     * log tag
     */
    public static final String TAG = WebsiteRequestV2.class.getSimpleName();

    /**
     * 请求头部信息
     */
    public static final HashMap<String, String> HEADER = new HashMap<String, String>();

    /**
     * 安全控件代码
     */
    public static final String SAFE_LIB_SYS_CODE = "0760";

    /**
     * 安全控件服务编码
     */
    public static final String SAFE_LIB_MP_CODE = "01";

    /**
     * 安全库APP名
     */
    public static final String SAFE_LIB_APP_NAME;

    /**
     * 安全库生成版本号
     */
    public static final String SAFE_LIB_SEC_VERSION;

    static {
        // Static initialisation sets fixed browser-style headers once. It then reads the app
        // package name and the security-library version, so the application context from
        // CcbContextUtils must exist before this class is first used.
        HEADER.put("Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");//Firefox默认
        HEADER.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
        HEADER.put("User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");
        HEADER.put("Accept-Charset", "GBK,utf-8,ZHS16GBK;q=0.7,*;q=0.3");
        SAFE_LIB_APP_NAME = CcbContextUtils.getCcbContext().getApplicationContext().getPackageName();
        SAFE_LIB_SEC_VERSION = EbsSafeManager.getVersion();
    }

    /**
     * 交易代码
     */
    public String txCode;

    /**
     * 用于标识结果的回调接口
     */
    public ResultListener mResultListener;

    /**
     * 是否为用户线程(Activity线程)
     */
    public boolean isUiThreadListener = false;

    /**
     * 是否使用缓存
     */
    public boolean isCache;

    /**
     * 是否已经更新cookie
     */
    public volatile boolean hasCookieRefresh = false;

    /**
     * 刷新Cookie的url
     */
    public String REFRESHING_COOKIE_URL = CcbAddress.getHOST_CCBCOM()
            + "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&" +
            "SERVLET_NAME=WCCMainPlatV5&TXCODE=100119&USERID=&SKEY=";

    /**
     * 同步服务器时间的url
     */
    public String SYNCHRONIZING_SERVER_TIME_URL = CcbAddress.getHOST_CCBCOM()
            + "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&isAjaxRequest=true&" +
            "SERVLET_NAME=WCCMainPlatV5&TXCODE=ZX2005";

    /**
     * 版本号
     */
    public String APPVERSION = CcbGlobal.CCB_MBC_VERSION;

    /**
     * URL前缀
     */
    public String urlPrefix = CcbAddress.getHOST_CCBCOM() + "/tran/WCCMainPlatV5";

    /**
     * 是否使用本机时间
     */
    public volatile boolean useLocalTime = false;

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public WebsiteRequestV2(Class<T> responseClass) {
        super(responseClass);
        // Starts at urlPrefix, which has no query part; RequestBuilder later checks this URL for
        // existing CCB_IBSVersion and SERVLET_NAME parts.
        setUrl(urlPrefix);
    }

    /**
     * 设置是否需要更新cookie
     * @param cookieRefresh
     */
    public void setCookieRefresh(boolean cookieRefresh) {
        this.hasCookieRefresh = cookieRefresh;
    }

    /**
     * 是否已经更新cookie
     * @return
     */
    public boolean hasCookieRefresh() {
        return this.hasCookieRefresh;
    }

    // 异步方法

    @Override
    public void send(ResultListener<T> resultListener) {
        // Delegates first, then keeps the listener; send() reads it to set isUiThreadListener and
        // passes it to parseResult.
        super.send(resultListener);

        this.mResultListener = resultListener;
    }

    // 同步方法

    @Override
    public T send() throws TransactionException {

        // 设置是否为用户线程
        this.isUiThreadListener = this.mResultListener instanceof RunUiThreadResultListener;

        // isUiThreadListener must already be set here, because the builder constructor may call
        // getTime() and refreshCookie(), which use it to choose between throwing and notifying the
        // listener. The annotated fields are then appended to the inside buffer that gets
        // encrypted.
        RequestBuilder builder = new RequestBuilder(getTxCode());
        // 递归构造需要加密的字符串
        append(builder.inside, this);

        MbsResult mbsResult = null;
        // Offline mode fakes a 200 result from a bundled asset instead of calling the network. The
        // builder above is still created, so the server time is still fetched unless useLocalTime
        // is set.
        if (isCache) {
            // 测试用
            mbsResult = new MbsResult(true);
            mbsResult.setResponseCode(200);
            // 获取simu数据
            if (TextUtils.isEmpty(txCode)) {
                throw new IllegalArgumentException("txCode" + txCode + "为空");
            }
            // txcode_<交易代码>.simu.json
            String fileName = "txcode/" + "txcode_" + getTxCode() + ".simu.json";
            MbsLogManager.logV("模拟数据=" + "asset/" + fileName);
            InputStream stream = CcbUtils.asset_getFile(fileName);
            // A missing asset raises an unchecked exception outside the try block below, so it
            // reaches the caller without being wrapped as a TransactionException.
            if (stream == null) {
                throw new RuntimeException("模拟数据 " + fileName + " 不存在");
            }
            String src;
            try {
                // A read failure is only printed; the result then carries no string and is still
                // passed on to parseResult.
                src = CcbUtils.stream_2String(stream, null);
                mbsResult.setString(src);
                MbsLogManager.logD(builder.toString().replace("\r\n", "\n"));
                MbsLogManager.logD(mbsResult.toString().replace("\r\n", "\n"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Both encrypting the form in toGet() and fetching the URL run inside this try block.
            try {
                // 组装报文
                String urlString = builder.toGet();
                // 从远程获取
                mbsResult = get(urlString);
            } catch (Exception e) {
                // A RunUiThreadResultListener gets its default error callback and send() returns
                // null; any other caller gets a generic TransactionException.
                MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
                if (mResultListener instanceof RunUiThreadResultListener) {
                    ((RunUiThreadResultListener) mResultListener).handleInnerDefaultException();
                    return null;
                } else {
                    throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，" +
                            "请拨打95533咨询客服。");
                }
            }
        }
        try {
            // Parses with the txCode field directly; the same reflective construction and
            // exception wrapping apply as in the network path.
            T response = (T) responseClass.newInstance().parseResult(mbsResult,
                    this, this.txCode, mResultListener);
            return response;
        } catch (Exception e) {
            if (e instanceof TransactionException) {
                throw (TransactionException) e;
            } else {
                throw new TransactionException(e.getMessage());
            }
        }
    }

    /**
     * 获取交易代码
     *
     * @return
     */
    public String getTxCode() {
        return txCode;
    }

    /**
     * 设置交易代码
     *
     * @param txCode
     */
    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    /**
     * 获取服务器时间
     *
     * @return
     */
    private long getTime() throws TransactionException {
        // Runs under the class lock. The first caller refreshes the cookie, then fetches and
        // caches the server time; later callers find it initialised and make no request.
        synchronized (WebsiteRequestV2.class) {

            if (!ServerCacheManager.getInstance().isServerTimeInitialized()) {
                // 首先刷新cookie
                refreshCookie();

                String url = SYNCHRONIZING_SERVER_TIME_URL;
                try {
                    MbsResult timeResult = get(url);
                    String timeJSONStr = timeResult.getStrContent();

                    JSONObject JSONTime = new JSONObject(timeJSONStr);
                    // Expects a JSON body with a numeric M_TIME; for example, {"M_TIME":1234}
                    // caches 1234. A missing key or a non-JSON body falls into the catch block.
                    long serverTime = JSONTime.getLong("M_TIME");
                    ServerCacheManager.getInstance().setServerTime(serverTime);
                } catch (Exception e) {
                    TransactionException exception = new TransactionException("获取服务器时间失败，" +
                            "请稍后重试");
                    exception.setCode(txCode);

                    // Without a UI listener the exception is thrown. With one, the error is
                    // reported through the listener and 0 is returned to the builder.
                    if (!isUiThreadListener) {
                        throw exception;
                    } else {
                        ((RunUiThreadResultListener) mResultListener)
                                .handleInnerTransException(exception);

                        return 0;
                    }
                }
            }
        }
        return ServerCacheManager.getInstance().getServerTime();
    }

    /**
     * 刷新Cookie
     */
    public void refreshCookie() throws TransactionException {
        String url = REFRESHING_COOKIE_URL;
        try {
            get(url);
        } catch (Exception e) {
            TransactionException exception = new TransactionException("刷新Cookie失败，" +
                    "请稍后重试");
            exception.setCode(txCode);

            // The response body is ignored and only a failure matters. With a UI listener the
            // failure is reported and the method returns normally, so getTime() goes on to request
            // the time.
            if (!isUiThreadListener) {
                throw exception;
            } else {
                ((RunUiThreadResultListener) mResultListener).handleInnerTransException(exception);
            }
        }
    }

    /**
     * get获取数据
     *
     * @param url
     * @return
     */
    private MbsResult get(String url) throws TransactionException {
        MbsRequest request = new MbsRequest(true,
                CcbContextUtils.getCcbContext().getApplicationContext());

        // Zero keeps the MbsRequest default socket timeout; every call uses a fresh request
        // object.
        if (mRequestTimeOutOffset != 0) {
            request.soTimeOut = mRequestTimeOutOffset;
        }

        // 请求头部信息
        HashMap<String, String> header = new HashMap<String, String>();
        // Defaults go first, so getHeaders() entries win on duplicate keys.
        header.putAll(HEADER);
        header.putAll(getHeaders());
        request.setHeader(header);

        request.setUrl(url);

        request.setMethod("GET");

        MbsResult mbsResult = request.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBWEBSITE);

        return mbsResult;
    }

    /**
     * 将该类成员添加到表单中， 使用递归方法。
     *
     * @param parameter
     */
    public void append(StringBuilder form, Object parameter) {
        // getFields() returns public fields, inherited ones included, in no guaranteed order, so
        // the order of pairs in the form can vary.
        Class<?> clazz = parameter.getClass();

        Field[] fields = clazz.getFields();

        if (fields == null || fields.length == 0) {
            return;
        }

        // 遍历该类的成员 变量
        for (Field field : fields) {
            // Only annotated fields are used, so plain fields such as isCache or urlPrefix never
            // reach the form.
            TransactionRequest.Parameter annotation = field.getAnnotation(TransactionRequest.Parameter.class);

            // 不是标记为 Parameter 的成员， 忽略
            if (annotation == null) {
                continue;
            }

            // 获取参数名
            String name = null;
            try {
                field.setAccessible(true);
                // An empty annotation name falls back to the field name; for example, a field
                // mobileNo becomes the key mobileNo.
                name = annotation.name();
                if (TextUtils.isEmpty(name)) {
                    name = field.getName();
                }

                Object value = field.get(parameter);

                // A null value is dropped unless the field is required, in which case an empty
                // pair such as name= is written.
                if (value == null) {
                    // 值为null且为必填字段时，将name加入到表单中
                    if (annotation.required()) {
                        // A separator is only added when the buffer already has content; the
                        // builder's inside buffer always starts with APPFLAG=01.
                        if (form.length() > 0) {
                            form.append("&");
                        }
                        form.append(name).append("=");
                    }
                    continue;
                }

                CcbLogger.debug(TAG, name + ":=[" + value.getClass().getSimpleName() + "]");

                // Each string element becomes its own pair under the list's field name, so
                // ["a","b"] gives name=a&name=b. Other non-null elements are recursed into as
                // objects.
                if (value instanceof List<?>) {

                    for (Object v : (List<?>) value) {
                        if (v == null) {
                            continue;
                        }

                        if (!(v instanceof String)) {
                            append(form, v);
                        } else {
                            String key = name;
                            String val = (String) v;

                            // 是否进行urlencode
                            String encoding = annotation.charset();
                            // A non-blank charset URL-encodes the value with that charset; a blank
                            // charset leaves the value as it is.
                            if (encoding != null && encoding.trim().length() > 0) {
                                val = URLEncoder.encode(val, encoding.trim());
                            }

                            if (form.length() > 0) {
                                form.append("&");
                            }

                            form.append(key).append("=").append(val);
                        }
                    }

                } else if (value instanceof TransactionRequest<?>) {
                    // A nested request is flattened into the same form through its own annotated
                    // fields.
                    append(form, value);

                } else {
                    String key = name;
                    // Non-string values go through String.valueOf; for example, Integer 5 becomes
                    // 5 and a boolean becomes true or false.
                    String val = (value instanceof String) ? (String) value : String.valueOf(value);

                    // 是否进行urlencode
                    String encoding = annotation.charset();
                    if (encoding != null && encoding.trim().length() > 0) {
                        val = URLEncoder.encode(val, encoding.trim());
                    }

                    if (form.length() > 0) {
                        form.append("&");
                    }

                    form.append(key).append("=").append(val);
                }
            } catch (Exception e) {
                // A failure on one field, such as an unknown charset, is logged and that field is
                // skipped; the loop continues with the remaining fields.
                CcbLogger.warn(TAG, "Failed to get parameter [" + field.getName() + "]", e);
            }
        }
    }

    /**
     * 获取完整地址
     */
    public String getFullUrl() throws TransactionException {
        // Builds the URL that send() would request without sending it; the builder may still
        // contact the server for the time.
        RequestBuilder builder = new RequestBuilder(getTxCode());
        append(builder.inside, this);
        return builder.toGet();
    }

    /**
     * 获取WEBVIEW链接地址，不使用服务器时间
     *
     * @return
     */
    public String buildWebViewUrl() throws TransactionException {
        try {
            // Device time is used only for this build; the finally block resets the flag to false
            // even when building throws.
            useLocalTime = true;
            RequestBuilder builder = new RequestBuilder(getTxCode());
            append(builder.inside, this);
            return builder.toGet();
        } finally {
            useLocalTime = false;
        }
    }

    /**
     * 报文构造器
     */
    public class RequestBuilder {
        /**
         * log tag
         */
        public static final String TAG = "RequestBuilder";

        /**
         * 请求报文
         */
        public StringBuilder outside = null;

        /**
         * 加密报文
         */
        public StringBuilder inside = null;

        /**
         * 构造方法
         *
         * @param txCode
         * @throws TransactionException
         */
        public RequestBuilder(String txCode) throws TransactionException {
            // As an inner class, the builder reads the enclosing request's useLocalTime, URL and
            // getTime(). The time is taken once and written into both buffers, so outside and
            // inside carry the same reqTime.
            long time;
            if (useLocalTime) {
                time = System.currentTimeMillis();
            } else {
                time = getTime();
            }

            outside = new StringBuilder();
            // Skips the version and servlet parts the URL already has. With the default urlPrefix,
            // outside starts
            // ?CCB_IBSVersion=V5&isAjaxRequest=true&SERVLET_NAME=WCCMainPlatV5&TXCODE=...; if the
            // URL already contains ?CCB_IBSVersion, outside begins with &.
            if (!getUrl().contains("?CCB_IBSVersion")) {
                outside.append("?CCB_IBSVersion=V5");
            }
            outside.append("&isAjaxRequest=true");
            if (!getUrl().contains("SERVLET_NAME")) {
                outside.append("&SERVLET_NAME=WCCMainPlatV5");
            }
            outside.append("&TXCODE=").append(txCode);
            outside.append("&SYS_CODE=").append(SAFE_LIB_SYS_CODE);
            outside.append("&SEC_VERSION=").append(SAFE_LIB_SEC_VERSION);
            outside.append("&MP_CODE=").append(SAFE_LIB_MP_CODE);
            outside.append("&APP_NAME=").append(SAFE_LIB_APP_NAME);
            outside.append("&reqTime=").append(time);

            // This plain-text part is what toGet() encrypts; append() adds the annotated fields
            // after these fixed pairs.
            inside = new StringBuilder();
            inside.append("APPFLAG=01");
            inside.append("&APPVERSION=").append(APPVERSION);
            inside.append("&APPPLATFORM=01");
            inside.append("&APP_NAME=").append(SAFE_LIB_APP_NAME);
            inside.append("&MP_CODE=").append(SAFE_LIB_MP_CODE);
            inside.append("&SEC_VERSION=").append(SAFE_LIB_SEC_VERSION);
            inside.append("&SYS_CODE=").append(SAFE_LIB_SYS_CODE);
            inside.append("&reqTime=").append(time);
        }

        /**
         * 请求方式为GET
         *
         * @return
         */
        public String toGet() {
            // Each call appends to outside and inserts the URL at the front, so it must run only
            // once per builder; a second call would repeat ccbParam and the URL.
            outside.append("&ccbParam=");

            // Encrypts the bytes of inside in the platform default charset, then URL-encodes the
            // result as UTF-8. Every Java runtime supports UTF-8, so the empty catch block is not
            // reached.
            String ccbParam = EbsSafeManager.getEncryptString(inside.toString()
                    .getBytes());
            try {
                ccbParam = URLEncoder.encode(ccbParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            outside.append(ccbParam);
            // The URL is inserted last, giving urlPrefix +
            // ?CCB_IBSVersion=V5&...&reqTime=<time>&ccbParam=<encoded>.
            outside.insert(0, getUrl());
            String url = outside.toString();

            // 只记录加密后的地址，不记录加密前的明文报文
            MbsLogManager.logI(String.format("url[%s]", url));

            CcbLogger.debug(TAG, String.format("url[%s]", url));

            return url;
        }
    }
}
