/*
 * Sends a transaction as an HTTP request whose URL carries every parameter in its query string.
 * sendRequest joins four fixed common pairs with the text built by assertParam, which walks the
 * request's public @Parameter fields by reflection and recurses into lists and nested requests.
 * The URL, a copy of the static browser-style HEADER map and the method are handed to an
 * MbsRequest. When isCache is set, a bundled XML asset chosen by txCode is read instead of calling
 * the network. Either way a fresh responseClass instance parses the result with this request,
 * txCode and the stored listener.
 */
package com.symetor.framework.transaction.ebank;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EbsMsgPushP5Request<T extends CcbBaseTransactionResponse> extends
        TransactionRequest<T> {
    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public final String TAG = EbsMsgPushP5Request.class.getSimpleName();
    /**
     * assertParam treats a field as the transaction code only when it is named exactly TXCODE and
     * its annotation gives no name; this field itself carries no annotation.
     */
    public final String TXCODE = "TXCODE";
    /**
     * When true, sendRequest builds the result from an asset file and makes no network call.
     */
    public boolean isCache = false;
    public String txCode;   //页面标识
    /**
     * Shared by all instances and filled once in the static block; each sendRequest copies it into
     * a new map before use.
     */
    public static final HashMap<String, String> HEADER = new HashMap<String, String>(6);
    public String YINXIN_URL = CcbAddress.getYinXinTransactionHost();
    public static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    public static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
    public static final String CONNECTION = "Keep_Alive";
    public static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
    public static final String ACCEPT_ENCODING = "gzip, deflate";
    public static final String REFERER = "http://www.bank.example/cn";
    /**
     * The parameters are placed in the query string whatever this method is set to.
     */
    public String requestMethod = "GET";
    public String responesChartset = "UTF-8";

    static{
        HEADER.put("user-agent", USER_AGENT);
        HEADER.put("accept", ACCEPT);
        HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }

    public EbsMsgPushP5Request(Class<T> responseClass) {
        super(responseClass);
        // YINXIN_URL is already set here, because field initializers run right after
        // super(responseClass).
        setUrl(YINXIN_URL);
    }

    @Override
    public T send() throws TransactionException {
        // Runs on the calling thread and passes whichever listener send(ResultListener) last
        // stored, or null if none was stored.
        return sendRequest();
    }

    public ResultListener mResultListener;

    @Override
    public void send(ResultListener resultListener) {
        // Stored so that sendRequest can hand the listener to parseResult.
        this.mResultListener = resultListener;
        super.send(resultListener);
    }

    /**
     * 发送交易
     */
    private T sendRequest() throws TransactionException {

        StringBuilder paramsString = new StringBuilder();
        HashMap<String,String> commonMap = addCommonParam();
        // formatMaptoString ends every pair with '&', so the annotated pairs can follow directly;
        // with one field acc=1 the tail reads ...resType=xml&acc=1 if resType iterates last, since
        // HashMap order is not fixed.
        paramsString.append(formatMaptoString(commonMap));
        // Must run before the cache branch, because it may overwrite txCode from a TXCODE field,
        // and txCode chooses the asset file.
        StringBuilder sbPrarmas = assertParam(this);
        paramsString.append(sbPrarmas);

        CcbLogger.debug(TAG, "=param=" + paramsString.toString());

        StringBuffer url = new StringBuffer();
        url.append(getUrl());
        url.append("?");
        url.append(paramsString);

        //添加请求头
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.putAll(HEADER);

        MbsRequest mbsRequest = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        // Zero keeps MbsRequest's own socket timeout; any other value replaces it.
        if (mRequestTimeOutOffset != 0) { // 不等于0，说明特殊处理
            mbsRequest.soTimeOut = mRequestTimeOutOffset;
        }
        mbsRequest.setHeader(headerMap);
        mbsRequest.setUrl(url.toString());
        mbsRequest.setMethod(requestMethod);
        mbsRequest.setCharsetName(responesChartset);
        MbsResult mbsResult = null;

        if(isCache()){
            // Built locally with code 200, so the result carries the same code a normal reply
            // would.
            mbsResult = new MbsResult(true);
            mbsResult.setResponseCode(200);

            if (TextUtils.isEmpty(txCode)) {
                // This exception and the missing-asset RuntimeException are unchecked and leave
                // send() without being wrapped in TransactionException.
                throw new IllegalArgumentException("txCode" + txCode + "为空");
            } else {
                // For txCode A01 the path is txcode/txcode_A01.simu.xml inside the assets.
                String filePath = "txcode/" + "txcode_" + txCode + ".simu" + ".xml";
                CcbLogger.debug(TAG, "模拟数据=asset/" + filePath);
                InputStream is = CcbUtils.asset_getFile(filePath);
                if (is == null) {
                    throw new RuntimeException("模拟数据 " + filePath + " 不存在");
                } else {
                    String msg = null;
                    try {
                        msg = CcbUtils.stream_2String(is, null);
                        mbsResult.setString(msg);
                    } catch (IOException e) {
                        // A read failure is only logged, and the result still goes on to parsing
                        // with no string set.
                        CcbLogger.error(TAG, "=isCache=" + e.toString());
                    }
                }
            }
        }else{
            mbsResult = mbsRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);
        }

        T response;
        try {
            // A failure in creating the instance or in parsing is rethrown as a
            // TransactionException that carries only the message.
            response = responseClass.newInstance();
            response = (T) response.parseResult(mbsResult, this, txCode, mResultListener);
        } catch (Exception e) {
            throw new TransactionException(e.getMessage());
        }
        return response;
    }

    /**
     * 将带 @Parameter 注解的公共字段拼接为请求参数串
     */
    private StringBuilder assertParam(Object parameterObject) {
        StringBuilder sbPrarmas = new StringBuilder();
        Class<?> packageClass = parameterObject.getClass();
        // getFields returns public fields, inherited ones included, so subclass parameters and
        // this class's own public fields are all scanned; only annotated ones are used.
        Field[] fields = packageClass.getFields();
        if (fields == null || fields.length == 0) {
            return sbPrarmas;
        }

        for (Field f : fields) {
            Parameter annoParameter = f.getAnnotation(Parameter.class);
            if (annoParameter != null) {
                try {
                    boolean txCodeFlag = false;
                    f.setAccessible(true);
                    String parameterName = annoParameter.name();

                    // An empty annotation name falls back to the field name, and only in that case
                    // is the TXCODE check made.
                    if (TextUtils.isEmpty(parameterName)) {
                        parameterName = f.getName();
                        if (TXCODE.equals(parameterName)) {
                            txCodeFlag = true;
                        }
                    }

                    Object fieldValue = f.get(parameterObject);
                    if (txCodeFlag) {
                        txCode = fieldValue.toString();
                    }

                    // A null value yields "name=" with nothing after it when the parameter is
                    // required, and no output otherwise.
                    if (fieldValue == null) { // 参数为null时的处理
                        if (annoParameter.required()) {
                            if (sbPrarmas.length() > 0) {
                                sbPrarmas.append("&");
                            }
                            sbPrarmas.append(parameterName);
                            sbPrarmas.append("=");
                            continue;
                        }
                    } else {
                        CcbLogger.debug(TAG, parameterName + ":=[" + fieldValue.getClass().getSimpleName() + "]");
                        // Each String element becomes its own name=value pair, encoded only when
                        // the annotation gives a non-blank charset; other non-null elements are
                        // expanded recursively.
                        if (fieldValue instanceof List<?>) {//数组
                            List<?> objlist = (List<?>) fieldValue;
                            for (Object object : objlist) {
                                if (object == null) {
                                    continue;
                                }

                                if (object instanceof String) {
                                    String value = (String) object;
                                    String chartsetName = annoParameter.charset();
                                    if (chartsetName != null && chartsetName.trim().length() > 0) {
                                        value = URLEncoder.encode(value, chartsetName.trim());
                                    }
                                    // Unlike scalar fields, list pairs always begin with '&', even
                                    // when nothing comes before them.
                                    sbPrarmas.append("&");
                                    sbPrarmas.append(parameterName);
                                    sbPrarmas.append("=");
                                    sbPrarmas.append(value);
                                } else {
                                    // The nested result is appended after a separator when it
                                    // does not start with one itself.
                                    StringBuilder nested = assertParam(object);
                                    // A separator is added only between two non-empty parts, so a
                                    // nested result that already starts with '&' gets no second
                                    // one.
                                    if (sbPrarmas.length() > 0 && nested.length() > 0 && nested.charAt(0) != '&') {
                                        sbPrarmas.append("&");
                                    }
                                    sbPrarmas.append(nested);
                                }
                            }
                        } else if (fieldValue instanceof TransactionRequest) {// 对象
                            StringBuilder nested = assertParam(fieldValue);
                            if (sbPrarmas.length() > 0 && nested.length() > 0 && nested.charAt(0) != '&') {
                                sbPrarmas.append("&");
                            }
                            sbPrarmas.append(nested);
                        } else { // 单一基本类型参数
                            String value;
                            if (fieldValue instanceof String) {
                                value = (String) fieldValue;
                            } else {
                                value = fieldValue.toString();
                            }

                            String chartsetName = annoParameter.charset();

                            // Scalars are always URL-encoded, in UTF-8 when the charset is blank;
                            // for example the value a b becomes a+b.
                            if (!TextUtils.isEmpty(chartsetName) && chartsetName.trim().length() > 0) {
                                value = URLEncoder.encode(value, chartsetName.trim());
                            } else {
                                value = URLEncoder.encode(value, "UTF-8");
                            }
                            if (sbPrarmas.length() > 0) {
                                sbPrarmas.append("&");
                            }
                            sbPrarmas.append(parameterName);
                            sbPrarmas.append("=");
                            sbPrarmas.append(value);
                            continue;
                        }
                    }
                } catch (Exception e) {
                    // A failure on one field, such as an unsupported charset, is logged and the
                    // loop moves on; text already appended for that field stays.
                    CcbLogger.warn(TAG, "Failed to get parameter [" + f.getName() + "]", e);
                }
            }
        }
        return sbPrarmas;
    }

    /**
     * 添加公共请求参数
     */
    private HashMap<String,String> addCommonParam() {
        // These same four pairs open every query string.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CCB_IBSVersion", "V6");
        paramsMap.put("PT_STYLE", "5");
        paramsMap.put("PT_LANGUAGE", "CN");
        paramsMap.put("resType", "xml");
        return paramsMap;
    }


    /**
     * 格式化字符串拼接参数
     */
    private String formatMaptoString(HashMap<String,String> paramsMap){
        // Each entry is written as key=value followed by '&', with values not encoded, in HashMap
        // iteration order; an empty map gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        Iterator iterator = paramsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            stringBuffer.append(entry.getKey());
            stringBuffer.append("=");
            stringBuffer.append(entry.getValue());
            stringBuffer.append("&");
        }
        return stringBuffer.toString();
    }

}
