/*
 * Sends a transaction through a security proxy. Business fields become JSON, then Base64, then an
 * &key=value string with the transaction code and the default branch and user ids; EbsSafeManager
 * encrypts it, and it is posted with fixed headers. The reply is decrypted, and a Ret_Trgt_Cd of
 * "0" sends it to a new response-class instance. Errors are thrown as TransactionException, or,
 * when send(listener) got a RunUiThreadResultListener, passed to it with null returned. Cache mode
 * reads a JSON asset named after the transaction code. Assembly sets mTxCode, which error codes
 * and the cache lookup reuse.
 */
package com.symetor.framework.transaction.securityserver;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.PublicRequestParamterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityServerRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
    /**
     * HTTP状态码：成功
     */
    public static final int RESPONSECODE_SUCCESS = 200;
    public static final boolean IS_SHOULD_PRINT_TXCODE_ON_ERROR = true;
    /**
     * txCode不参与处理
     *
     */
    public static final String KEY_TXCODE = "TXCODE";
    /**
     * branchId
     */
    public static final String KEY_BRANCHID = "BRANCHID";
    /**
     * userId
     */
    public static final String KEY_USERID = "USERID";
    /**
     * commpkg
     */
    public static final String KEY_COMMPKG = "COMMPKG";
    /**
     * 默认BranchId值
     *
     */
    public static final String DEFAULT_BRANCHID = "110000000";
    /**
     * 默认UserId值
     *
     */
    public static final String DEFAULT_USERID = "999999999";
    /**
     * These are instance fields and not final, so a subclass can change which key holds the result
     * code, which value means success and which key holds the result info.
     */
    public String KEY_TRANS_RESULT_CODE = "Ret_Trgt_Cd";
    public String VALUE_TRANS_RESULT_CODE_SUCCESS = "0";
    public String KEY_TRANS_RESULT_INFO = "Rslt_Ret_Inf";
    /**
     * user-agent请求头
     */
    public static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
    /**
     * accept请求头
     */
    public static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, **/*//*";
    /**
     * Proxy-Connection请求头
     */
    public static final String CONNECTION = "Keep_Alive";
    /**
     * Accept-Language请求头
     */
    public static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
    /**
     * Accept-Encoding请求头
     */
    public static final String ACCEPT_ENCODING = "gzip, deflate";
    /**
     * Referer请求头
     */
    public static final String REFERER = "http://www.bank.example/cn";
    /**
     * Shared by every instance and filled once by the static block below; each assembled request
     * is handed this same map.
     */
    public static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

    // 请求默认参数
    public String url = String.format("%s/NCCB/CCBCommonProxy", CcbAddress.getHostSecurity());
    public String requestMethod = "POST";
    public String responesChartset = "UTF-8";
    public String TAG = getClass().getSimpleName();
    /**
     * Stays null until assembleBusinessJson takes it from the TXCODE parameter; error codes and
     * the cache file name both read it afterwards.
     */
    public String mTxCode;
    public ResultListener mResultListener;
    /**
     * False unless send(listener) received a RunUiThreadResultListener; when true, every error
     * handler reports to mResultListener and returns null instead of throwing.
     */
    public boolean mIsUiThreadListener;
    public boolean isCache = false;
    // 请求构建参数
    static {
        // 请求头
        HEADER.put("user-agent", USER_AGENT);
        HEADER.put("accept", ACCEPT);
        HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }

    /**
     * Successful replies are parsed by an instance made with responseClass.newInstance(), so the
     * class needs an accessible no-argument constructor.
     */
    public SecurityServerRequest(Class<T> responseClass) {
        super(responseClass);
    }


    /**
     * Builds the same address as the url field's initial value, but reads the host afresh on each
     * call.
     */
    public String getCCBCommonProxyUrl() {
        return String.format("%s/NCCB/CCBCommonProxy", CcbAddress.getHostSecurity());
    }

    public String getCCBCommonTXRouteUrl() {
        return String.format("%s/NCCB/CCBCommonTXRoute", CcbAddress.getHostSecurity());
    }

    /**
     * 是否使用assets下的模拟报文 txcode/txcode_交易码.simu.json 代替网络请求，默认为false
     */
    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    @Override
    public void send(ResultListener<T> mResultListener) {
        //当前监听
        this.mResultListener = mResultListener;
        // instanceof is false for a null listener, which selects the throwing path.
        mIsUiThreadListener = this.mResultListener instanceof RunUiThreadResultListener;

        //重写父类列属性
        overrideParams();

        // Both listener fields are set before delegating; the error handlers below read them to
        // choose between throwing and notifying.
        super.send(mResultListener);
    }


    @Override
    public T send() throws TransactionException {
        MbsRequest req = null;
        try {
            req = assembleRequestParameter();
            // An offset of 0 keeps MbsRequest's own socket timeout.
            if( mRequestTimeOutOffset != 0) req.soTimeOut = mRequestTimeOutOffset;
        } catch (Exception e) {
            MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
            // 报文组装失败时直接返回默认错误
            return handleDefaultError(null);
        }

        // Outside cache mode the result comes from the network; in cache mode it comes from a
        // local asset.
        MbsResult rep = http4Result(req);
        // In cache mode a null result means the mock lookup failed and the listener was already told.
        if (isCache() && rep == null) {
            return null;
        }

        // A network result is handed on without a null check, so http4Result is expected to return
        // an object there.
        return handleResponse(rep);
    }


    private MbsResult http4Result(MbsRequest req) throws TransactionException {
        MbsResult rep = null;
        if (!isCache()) {
            rep = req.http4Result();
        } else {
            try {
                rep = getCacheResult(req);
            } catch (Exception e) {
                // If the cache lookup fails, a non-UI caller gets the TransactionException from
                // here; a UI listener is notified, rep stays null, and send() returns null.
                handleDefaultError(null);
            }
        }
        return rep;
    }


    // 组装安全服务要求的报文 start
    private MbsRequest assembleRequestParameter() throws Exception {
        // 组装请求明文部分
        MbsLogManager.logD("------------- pre request --------------");
        // 组装业务报文域
        String businessJson = assembleBusinessJson();
        // base64报文域
        String commpkg = base64(businessJson);
        // 组装ccb参数
        String ccbParam = assembleCcbParam(commpkg);
        // 组装加密请求参数
        HashMap<String, String> req = assembleRequestParam(ccbParam);

        // A new request is built on each send, so headers, parameters and the address are set
        // again every time.
        MbsRequest request = new MbsRequest(true, CcbApplication.getInstance());
        String ccbCommonProxyUrl = getUrl();
        // Falls back to the url field when getUrl() returns null or "".
        request.setUrl("".equals(ccbCommonProxyUrl) || null == ccbCommonProxyUrl
                ? this.url
                : ccbCommonProxyUrl
        );
        request.setMethod(requestMethod);
        request.setCharsetName(responesChartset);
        // The posted parameters hold only the client fields and the encrypted ccbParam; the
        // business fields travel inside it.
        request.setParams(req);
        request.setHeader(HEADER);
        return request;
    }

    /**
     * 组装请求json
     */
    private String assembleBusinessJson() {
        Map<String, String> rspMap = assembleBusinessMap();
        JSONObject rspObject = new JSONObject();
        Set<Map.Entry<String, String>> entrySet = rspMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            // The match ignores case, so "txcode" is also taken out of the JSON and stored in
            // mTxCode.
            if (KEY_TXCODE.equalsIgnoreCase(entry.getKey())) {
                mTxCode = entry.getValue();
                continue;
            }

            try {
                // JSONObject.put with a null value removes the name, so parameters whose value is
                // null do not appear in the JSON.
                rspObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                MbsLogManager.logE(e.getMessage());
            }
        }
        return rspObject.toString();
    }

    private Map<String, String> assembleBusinessMap() {
        // SYSTEM_TIME is added after extraction and replaces any same-named parameter.
        Map<String, String> requestParams = ParameterExactUtils.getRequestParams(this, this.getClass());
        // 系统当前时间
        requestParams.put("SYSTEM_TIME", getSystemTime());
        return requestParams;
    }

    /**
     * 获取系统当前时间
     */
    public static String getSystemTime() {
        // Gives 14 digits from year to second, in the default time zone.
        String format = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    @Nullable
    public static String getHARDWARESN() {
        return PublicRequestParamterUtil.getInstance().getDeviceId();
    }

    private String base64(String businessJson) {
        MbsLogManager.logD("base64前请求参数： " + businessJson + ".");
        // getBytes() uses the platform's default charset before the bytes are Base64-encoded.
        return Base64.Encode(businessJson.getBytes());
    }

    private String assembleCcbParam(String commpkg) {
        // LinkedHashMap keeps insertion order, giving
        // &TXCODE=<code>&BRANCHID=110000000&USERID=999999999&COMMPKG=<base64>; a null mTxCode
        // appears as the text "null".
        Map<String, String> ccbParam = new LinkedHashMap<>();
        ccbParam.put("TXCODE", mTxCode);
        ccbParam.put("BRANCHID", DEFAULT_BRANCHID);
        ccbParam.put("USERID", DEFAULT_USERID);
        ccbParam.put("COMMPKG", commpkg);
        return formatCcbParam(ccbParam);
    }

    /**
     * 将ccb参数拼接为&key=value形式
     */
    private String formatCcbParam(Map<String, String> ccbParam) {
        // Every pair, the first included, is preceded by "&"; for example {A=1, B=2} gives
        // "&A=1&B=2".
        StringBuffer stringBuffer = new StringBuffer();
        Set<Map.Entry<String, String>> entrySet = ccbParam.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            stringBuffer.append("&");
            stringBuffer.append(entry.getKey());
            stringBuffer.append("=");
            stringBuffer.append(entry.getValue());
        }
        return stringBuffer.toString();
    }

    /**
     * 封装专有加密请求参数
     */
    public HashMap<String, String> assembleRequestParam(String ccbParam) {
        MbsLogManager.logD("e路护航加密前报文：" + " " + ccbParam + ".");
        HashMap<String, String> req = new HashMap<>();

        req.put("APP_NAME", EbsSafeManager.getSafeLib().getAPP_NAME());
        req.put("MP_CODE", EbsSafeManager.getSafeLib().getMP_CODE());
        req.put("SEC_VERSION", EbsSafeManager.getSafeLib().getVersion());
        req.put("SYS_CODE", EbsSafeManager.getSafeLib().getSYS_CODE());
        // Only ccbParam is encrypted; the other four entries carry values read from the security
        // library as they are.
        req.put("ccbParam", EbsSafeManager.getEncryptString(ccbParam));
        return req;
    }
    // 组装安全服务要求的报文 end

    // 用以重写父类列属性， 对应的是MbsRequest的Url、 Method、charSet
    public void overrideParams() {

    }


    /**
     * 获取到本地模拟报文，以此来模拟真实的服务器返回数据
     */
    private MbsResult getCacheResult(MbsRequest request) throws Exception {
        // The fake result is marked 200, so handleResponse always takes the success path for
        // cached data.
        MbsResult rep = new MbsResult(true);
        rep.setResponseCode(RESPONSECODE_SUCCESS);
        // With no transaction code there is no file name to build; the exception is caught in
        // http4Result.
        if (TextUtils.isEmpty(mTxCode)) {
            throw new IllegalArgumentException("txCode" + mTxCode + "为空");
        }
        // For example a getCacheTxCodeName() of "T1" reads assets/txcode/txcode_T1.simu.json.
        String assetTxCodeFile = "txcode/txcode_" + getCacheTxCodeName() + ".simu.json";
        MbsLogManager.logV("模拟数据=" + "asset/" + assetTxCodeFile);
        InputStream is = CcbUtils.asset_getFile(assetTxCodeFile);
        if (is == null) {
            throw new RuntimeException("模拟数据 " + assetTxCodeFile + " 不存在");
        }
        String rspStr;
        try {
            rspStr = CcbUtils.stream_2String(is, null);

            //赋值给MbsResult
            rep.setString(rspStr);
            MbsLogManager.logD(request.toString().replace("\r\n", "\n"));
            MbsLogManager.logD(rep.toString().replace("\r\n", "\n"));
        } catch (IOException e) {
            // On a read failure the result is returned with a 200 code but no content set.
            e.printStackTrace();
        }
        return rep;
    }

    /**
     * 获取模拟报文文件名中的交易码，文件名为 txcode_交易码.simu.json
     */
    public String getCacheTxCodeName() {
        // Overriding this changes only the asset name; error codes still use mTxCode.
        return mTxCode;
    }


    private T handleResponse(MbsResult result) throws TransactionException {
        // Only 200 counts as success; another code with a connection exception goes to
        // handleConnExp, and any other code goes to the default error.
        int responseCode = result.getResponseCode();
        if (RESPONSECODE_SUCCESS == responseCode) {
            return handleSuccessResponse(result);
        } else {
            if (null != result.getConnExp()) {
                return handleConnExp(result);
            }
            // For example mTxCode "T1" with code 500 gives the error code "T1.500".
            return handleDefaultError(responseCode + "");
        }
    }


    public T handleSuccessResponse(MbsResult result) throws TransactionException {
        int responseCode = result.getResponseCode();
        String resultStrContent = result.getStrContent();
        // Newlines, carriage returns and tabs are removed before decryption, since the encrypted
        // body must arrive as a single unbroken string.
        if (resultStrContent != null) {
            // 主要用于去除'\n'等
            resultStrContent = resultStrContent.replace("\n", "").replace("\r", "")
                    .replace("\t", "");
        }
        MbsLogManager.logD(" responseCode = " + responseCode + ", " +
                "resultStrContent = " + resultStrContent + ".");
        // 解密
        String decodeContent = EbsSafeManager.getDecryptString(resultStrContent);
        // 处理解密后为null的情况
        if (decodeContent == null) {
            // A null decryption result is reported as a default error carrying only mTxCode.
            return handleDefaultError(null);
        }
        MbsLogManager.logD("返回明文 = " + decodeContent + ".");

        JSONObject resultContent = null;
        try {
            // A parse failure is ignored and leaves resultContent null, which selects the
            // direct-parse branch below.
            resultContent = new JSONObject(decodeContent);
        } catch (JSONException e) {
        }
        try {
            // 解密内容不是json时，直接解析返回报文
            if (null == resultContent) {
                CcbBaseTransactionResponse ccbBaseTransactionResponse = (CcbBaseTransactionResponse) responseClass.newInstance();
                // The cleaned response text is passed to the parser here, not the decrypted text.
                return ccbBaseTransactionResponse.parseResult(resultStrContent);
            }
            return handleTransSuccessOrError(resultContent);

        } catch (Throwable e) {
            // Failures from instantiation, parsing or a missing result key all end here.
            return handleParseError();
        }
    }

    public T handleTransSuccessOrError(@NonNull JSONObject resultContent) throws Exception {
        // getString throws JSONException when either key is missing, so both keys must be present.
        String transResultCode = resultContent.getString(KEY_TRANS_RESULT_CODE);
        String transResultInfo = resultContent.getString(KEY_TRANS_RESULT_INFO);
        CcbBaseTransactionResponse ccbBaseTransactionResponse;
        if (isTransSuccess(transResultCode, transResultInfo)) {
            ccbBaseTransactionResponse = ((CcbBaseTransactionResponse) responseClass.newInstance());
            return ccbBaseTransactionResponse.parseResult(resultContent.toString());
        } else {
            // 处理失败
            return handleTransError(transResultCode, transResultInfo, resultContent);
        }
    }

    public boolean isTransSuccess(String transResultCode, String transResultInfo) {
        // Only the result code is compared; the info argument lets an overriding subclass use it
        // too.
        return VALUE_TRANS_RESULT_CODE_SUCCESS.equals(transResultCode);
    }

    public T handleTransError(String transResultCode, String transResultInfo, JSONObject resultContent) throws TransactionException {
        // For example mTxCode "T1" with result code "E01" gives "T1.E01".
        String code = String.format("%s.%s", mTxCode, transResultCode);
        // 第二个参数为返回的结果信息
        final TransactionException e = new TransactionException(code, transResultInfo, null);
        if (!mIsUiThreadListener) {
            throw e;
        } else {
            ((RunUiThreadResultListener) mResultListener).handleInnerTransException(e);
            return null;
        }
    }

    public T handleParseError() throws TransactionException {

        if (!mIsUiThreadListener) {
            // An empty transaction code leaves a blank in the message instead of "null".
            throw new TransactionException(String.format("交易%s无法创建Response对象", TextUtils.isEmpty(mTxCode) ? "" : mTxCode));
        } else {
            ((RunUiThreadResultListener) mResultListener).handleInnerParseError();
            return null;
        }

    }

    private T handleConnExp(MbsResult result) throws TransactionException {
        String error = "";
        // The no-network message is used only when the top activity is on neither mobile data nor
        // Wi-Fi.
        if (!CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity())
                && !CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity())) {
            error = "您的手机未连接网络，请检查网络设置。";
        } else {
            error = "服务或网络繁忙，请稍后再试。如有疑问，请拨打400-000-0000咨询客服。";
        }
        // The exception is first built with the controller's code for this transaction, and that
        // code is replaced just below.
        String connErrorCode = CcbRequestController.getInstance().getConnErrorCode(mTxCode);
        final TransactionException exception = new TransactionException(connErrorCode, error, null);
        // mTxCode itself is reassigned, so "T1" with connection code "99" becomes "T1.99", and
        // later error codes from this instance start with "T1.99".
        mTxCode = TextUtils.isEmpty(connErrorCode) ? mTxCode : String
                .format("%s.%s", mTxCode, connErrorCode);
        exception.setCode(mTxCode);
        if (!mIsUiThreadListener) {
            throw exception;
        } else {
            ((RunUiThreadResultListener) mResultListener).handleInnerConnException(exception);
            return null;
        }
    }

    public T handleDefaultError(String responseCode) throws TransactionException {
        // An empty responseCode gives just mTxCode, so handleDefaultError(null) for "T1" reports
        // "T1".
        String code = TextUtils.isEmpty(responseCode) ? mTxCode : String.format("%s.%s",
                mTxCode, responseCode);
        if (!mIsUiThreadListener) {
            throw new TransactionException(code, "服务或网络繁忙，请稍后再试。如有疑问，请拨打400-000-0000咨询客服。", null);
        } else {
            ((RunUiThreadResultListener) mResultListener).handleInnerDefaultException(code);
            return null;
        }
    }


}
