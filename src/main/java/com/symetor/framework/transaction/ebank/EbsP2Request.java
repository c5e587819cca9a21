/*
 * Builds and sends a GET request to the online-banking servlet. If ServerCacheManager has no
 * server time yet, it first fetches that time with the A26001 call. send() turns the request's
 * parameters into a map and adds fixed platform fields and a timestamp taken from that server
 * time. It also encrypts a pipe-joined signing string through EbsSafeManager and sends everything
 * with the static HEADER map. A new instance of the response class parses the reply and also
 * receives the listener kept by the asynchronous send.
 */
package com.symetor.framework.transaction.ebank;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.ServerCacheManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新网银交易请求类
 */
public class EbsP2Request<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
    public static final String TAG = EbsP2Request.class.getSimpleName();
    /**
     * Every instance and requestA26001 share this map. The static block fills six entries and
     * send() writes Referer again before each call, so any other writer to this map changes every
     * later request.
     */
    public static final HashMap<String, String> HEADER = new HashMap<String, String>(6);
    /**
     * These URL constants are built once from CcbAddress when the class loads.
     */
    public static final String NETBANK_URL = CcbAddress.getHOST_EBS() + "/CCBIS/CCBMobileClientPlat";
    public static final String NETBANK_OLD_URL = CcbAddress.getHOST_EBS() + "/CCBIS/B2CMainB1L1";
    public static final String NETBANK_FAK000_URL = CcbAddress.getHOST_EBS() + "/CCBIS/V6/STY2/CN/FAK0000.jsp";
    public static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; " +
            ".NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    public static final String ACCEPT = "image/jpeg, application/x-ms-application, image" +
            "/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, " +
            "application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
    public static final String CONNECTION = "Keep_Alive";
    public static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
    public static final String ACCEPT_ENCODING = "gzip, deflate";
    public static final String REFERER = "http://www.bank.example/cn";

    static {
        HEADER.put("user-agent", USER_AGENT);
        HEADER.put("accept", ACCEPT);
        HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }

    /**
     * send(listener) sets this after the parent's asynchronous send returns, and send() passes it
     * to parseResult. It stays null when only the synchronous send() is used.
     */
    public ResultListener mResultListener;

    /**
     * 网银servletName
     */
    public String SERVLET_NAME = "CCBMobileClientPlat";

    /**
     * Points the request at NETBANK_URL and stores the default servlet name through the setter;
     * send() later reads it back for the SERVLET_NAME parameter.
     */
    public EbsP2Request(Class<T> responseClass) {
        super(responseClass);
        setUrl(NETBANK_URL);
        setSERVLET_NAME(SERVLET_NAME);
    }

    /**
     * 异步方式发送交易
     */
    @Override
    public void send(ResultListener<T> listener) {
        // 调用父类的异步交易方法
        super.send(listener);
        // 保存监听器
        mResultListener = listener;
    }

    /**
     * 同步交易
     */
    @Override
    public T send() throws TransactionException {
        // 判断App端是否初始化服务端时间，如果未初始化，则先请求A26001获取服务端时间后，再请求业务交易
        if (!ServerCacheManager.getInstance().isServerTimeInitialized()) {
            // 请求A26001获取服务端时间
            requestA26001();
        }

        // 将请求报文中的参数对象转为Map对象
        HashMap<String, String> paramsMap = toMap();
        // 将CCB_IBSVersion、SERVLET_NAME、PT_STYLE、VERSION_NAME放到请求参数中
        paramsMap.put("CCB_IBSVersion", "V6");
        // This goes through the getter, so a value changed with setSERVLET_NAME after construction
        // is the one sent.
        paramsMap.put("SERVLET_NAME", getSERVLET_NAME());
        paramsMap.put("PT_STYLE", "3");
        paramsMap.put("VERSION_NAME", "4.00");
        // 生成签名参数
        long timeStamp = ServerCacheManager.getInstance().getServerTime() + 2000;
        // TRAN_TIME is the cached server time plus 2000, written as a decimal string. The same
        // string goes into SIGN and into the TRAN_TIME parameter.
        String TRAN_TIME = String.valueOf(timeStamp);
        // 客户号默认空
        String CUSERID = "";
        String APP_TYPE = "01";
        String APP_NAME = CcbContextUtils.getCcbContext().getApplicationContext().getPackageName();
        String SEC_VERSION = EbsSafeManager.getVersion();
        String SYS_CODE = "0760";
        String MP_CODE = "01";
        String CCBNETSIGNDATA = "";
        // TXCODE must be in the map that toMap() returns. String.replace throws
        // NullPointerException when the replacement is null, so a request without TXCODE fails
        // while SIGN is built.
        String TXCODE = paramsMap.get("TXCODE");
        String DEVICEID = "357458044025533";
        // 业务交易报文，明码
        String SIGN = "APP_NAME={%1$s}|APP_TYPE={%2$s}|TXCODE={%3$s}|TRAN_TIME={%4$s}|CUSERID={%5$s}|DEVICEID={%6$s}|VERSION_NAME={%7$s}";
        // Plain replace fills the placeholders, giving
        // APP_NAME=<package>|APP_TYPE=01|TXCODE=<code>|TRAN_TIME=<time>|CUSERID=|DEVICEID=<id>|VERSION_NAME=4.00,
        // with CUSERID left empty.
        SIGN = SIGN.replace("{%1$s}", APP_NAME)
                .replace("{%2$s}", APP_TYPE)
                .replace("{%3$s}", TXCODE)
                .replace("{%4$s}", TRAN_TIME)
                .replace("{%5$s}", CUSERID)
                .replace("{%6$s}", DEVICEID)
                .replace("{%7$s}", "4.00");
        if (!TextUtils.isEmpty(CCBNETSIGNDATA)) {
            SIGN = "CCBNETSIGNDATA=" + CCBNETSIGNDATA + SIGN;
        }
        // 对明文进行加密
        String SIGN1 = EbsSafeManager.getEncryptString(SIGN);
        // Each plain value used in SIGN is also sent as its own parameter, except TXCODE and
        // VERSION_NAME, which are already in the map.
        paramsMap.put("TRAN_TIME", TRAN_TIME);
        paramsMap.put("CUSERID", CUSERID);
        paramsMap.put("APP_NAME", APP_NAME);
        paramsMap.put("APP_TYPE", APP_TYPE);
        paramsMap.put("DEVICEID", DEVICEID);
        paramsMap.put("SEC_VERSION", SEC_VERSION);
        paramsMap.put("SYS_CODE", SYS_CODE);
        paramsMap.put("MP_CODE", MP_CODE);
        // Only the encrypted signing string goes out; the plain SIGN is not put in the map.
        paramsMap.put("SIGN", SIGN1);
        // 重新设置Referer
        HEADER.put("Referer", REFERER);
        // 构造请求
        MbsRequest request = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        // 修改超时时间
        if (mRequestTimeOutOffset != 0) {
            // A zero offset keeps the default socket timeout of MbsRequest; any other value
            // replaces it.
            request.soTimeOut = mRequestTimeOutOffset;
        }
        // 设置请求头
        request.setHeader(HEADER);
        // 设置请求报文参数
        request.setParams(paramsMap);
        // getUrl() picks up any setUrl made after construction, while requestA26001 always uses
        // NETBANK_URL.
        request.setUrl(getUrl());
        request.setMethod("GET");
        // GBK is set only for this business request; requestA26001 keeps the MbsRequest default
        // charset.
        request.setCharsetName("GBK");
        // 发送交易
        MbsResult mbsResult = request.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);
        // 解析应答报文并封装到实体对象中
        try {
            // Each call creates a new response object by reflection, so the response class needs
            // an accessible no-argument constructor. Any failure there or in parseResult,
            // including a TransactionException, is thrown again as a new TransactionException that
            // carries only the message.
            return responseClass.newInstance().parseResult(mbsResult, this, TXCODE, mResultListener);
        } catch (Exception e) {
            // 抛出异常
            throw new TransactionException(e.getMessage());
        }
    }

    /**
     * 请求A26001获取服务端时间
     */
    public void requestA26001() throws TransactionException {
        // 构造请求
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // A26001 carries only the fixed platform fields and its own TXCODE. It has no SIGN or
        // TRAN_TIME, since send() builds those from the server time this call fetches.
        paramsMap.put("CCB_IBSVersion", "V6");
        paramsMap.put("SERVLET_NAME", "CCBMobileClientPlat");
        paramsMap.put("PT_STYLE", "3");
        paramsMap.put("VERSION_NAME", "4.00");
        paramsMap.put("TXCODE", "A26001");
        // 构造请求
        MbsRequest request = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        // 设置请求头和参数
        request.setHeader(HEADER);
        request.setParams(paramsMap);
        // Always NETBANK_URL, whatever URL the calling request has been given.
        request.setUrl(NETBANK_URL);
        request.setMethod("GET");

        // 发送交易
        MbsResult mbsResult = request.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);
        // mbsResult为空，抛出交易异常
        if (mbsResult == null) {
            // A null result counts as a system error before any status check.
            throw new TransactionException("系统错误，请联系客服！");
        }
        // 判断网络请求是否成功，成功则返回的响应码为200
        if (mbsResult.getResponseCode() != 200) {
            // Any status other than exactly 200, other 2xx codes included, stops the call before
            // the body is read.
            throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打00000咨询客服。");
        }
        // 网络请求成功，获取响应字符串
        String result = mbsResult.getStrContent();
        // On success CUR_TIME is stored in ServerCacheManager, and optLong gives 0 when that field
        // is missing or not a number. A body that is not a JSON object is logged in the Throwable
        // catch and becomes a generic TransactionException.
        try {
            // 将响应字符串转为JSONObject
            JSONObject respJsonObj = new JSONObject(result);
            // 判断是否成功
            boolean isSuccess = respJsonObj.optBoolean("SUCCESS", false);
            // A missing SUCCESS counts as failure because optBoolean defaults to false. The
            // exception code is ERRORCODE, and its message is the code and the text joined by the
            // platform line separator (%n).
            if (!isSuccess) {
                String ERRORCODE = respJsonObj.optString("ERRORCODE");
                String ERRORMSG = respJsonObj.optString("ERRORMSG");
                throw new TransactionException(ERRORCODE, String.format("%s%n%s", ERRORCODE, ERRORMSG), null);
            }
            // 保存服务端时间
            ServerCacheManager.getInstance().setServerTime(respJsonObj.optLong("CUR_TIME"));
        } catch (TransactionException e) {
            // Thrown again unchanged, so the server's error code is not swapped for the generic
            // message of the next catch.
            throw e;
        } catch (Throwable e) {
            // 打印日志
            CcbLogger.error(TAG, "Failed to parse NetBankResponse", e);
            // 抛出交易异常
            throw new TransactionException("服务响应非法！");
        }
    }

    public String getSERVLET_NAME() {
        return SERVLET_NAME;
    }

    /**
     * A new value changes the SERVLET_NAME of the business request only; the A26001 request always
     * sends its fixed servlet name.
     */
    public void setSERVLET_NAME(String SERVLET_NAME) {
        this.SERVLET_NAME = SERVLET_NAME;
    }
}
