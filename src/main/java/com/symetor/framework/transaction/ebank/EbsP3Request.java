/*
 * Builds an encrypted gateway request from this object's annotated public fields, sends it, and
 * parses the reply into the response type T. Most parameter values (time, device, language, token)
 * are computed by field initializers when the object is constructed. The send overloads choose a
 * connection type and URL, store the listener, and hand off to the base class. sendRequest first
 * tries a one-time server-time sync through requestA26001, then flattens the fields with append,
 * encrypts them in buildCcbParam, and wraps the result in plain gateway fields. It then either
 * performs the HTTP call or, in cache mode, reads a JSON asset.
 */
package com.symetor.framework.transaction.ebank;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.net.httpconnection.SpUtil;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.ServerCacheManager;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.ebsChannel.EbsConnectionTypeEnum;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.PublicRequestParamterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网银P3协议请求类
 */
public class EbsP3Request<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {
    /**
     * Log tag used by append and requestA26001 when they report field or parse failures.
     */
    public static final String TAG = EbsP3Request.class.getSimpleName();

    /**
     * These browser-style header values are copied into the static HEADER map in the static block,
     * so every request built by this class carries them.
     */
    public static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, **/*//*";
    public static final String ACCEPT_ENCODING = "gzip, deflate";
    public static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
    /**
     * Goes out under the header name "Proxy-Connection", not "Connection", as set in the static
     * block.
     */
    public static final String CONNECTION = "Keep_Alive";
    public static final String REFERER = "http://www.bank.example/cn";
    public static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";

    /**
     * Not annotated, so append never serialises it. append fills it from a field named TXCODE.
     * sendRequest uses it to name the cache asset and passes it to parseResult. If no TXCODE field
     * exists it stays null, and cache mode then throws.
     */
    public String txCode;

    /**
     * Field initializers run after super(resultClazz) returns and before the constructor body, so
     * this value is ready when the constructor calls setUrl(NETBANK_URL).
     */
    public String NETBANK_URL = CcbAddress.getHOST_EBS()+ "/CCBIS/B2CMainPlat_13_MB";
    /**
     * Only this value is passed to http4Result in sendRequest. ebsConnectionTypeEnum merely
     * selects the URL and branch in send(listener).
     */
    public MbsConnectionTypeEnum mConnectionTypeEnum = MbsConnectionTypeEnum.CONNECTION_CCBNETBANK;

    public boolean needLoginEbs = true;//是否过掉EBS登录处理流程(true:走EBS登录处理;false:过掉EBS登录处理)

    /** 网关规范 系统码*/
    public String SYS_CODE = "0760";
    /** 网关规范 安全版本号 */
    public String SEC_VERSION = EbsSafeManager.getVersion();
    /** 网关规范 pt码 */
    public String MP_CODE = "01";
    /** 网关规范 应用名 */
    public String APP_NAME = "com.chinamworld.main";
    /** 网关规范 APP版本号 */
    public String VERSION_NAME = "3.0.0.0";
    /** 加密后的报文参数 */
    public String ccbParam = "";
    /** 常量 字符集 */
    public String responesChartset = "UTF-8";


    /** 报文默认结构字段 V6版本标识 */
    @TransactionRequest.Parameter
    public String CCB_IBSVersion = "V6";
    /** 报文默认结构字段  该字段固定送3，代表网关返回格式化报文 */
    @TransactionRequest.Parameter
    public String PT_STYLE = "3";

    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Chnl_TpCd = "0006";//手机银行标识
    /**
     * Evaluated once at construction, giving EN for the English theme and CN otherwise. A later
     * theme change does not affect an existing instance.
     */
    @TransactionRequest.Parameter
    public String PT_LANGUAGE = getLanguage();//语言
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String BRANCHID = "";//登录机构
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String USERID = "";//登录柜员

    /**
     * SKEY is sent twice: inside the encrypted ccbParam, and again as a plain outer parameter in
     * sendRequest, where null or empty becomes "".
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String SKEY = "";//会话KEY

    //格式：设备号#经度#纬度
    @TransactionRequest.Parameter
    public String TXN_TERM_INF = getTXN_TERM_INF();
    /**
     * Always "0", because getCfm_St_Ind returns a constant.
     */
    @TransactionRequest.Parameter
    public String Cfm_St_Ind = getCfm_St_Ind();//确认状态标记

    /**
     * 网关规范 APP终端软件版本
     */
    @TransactionRequest.Parameter
    public String MobileClientVersion = getMobileClientVersion();


    /**
     * Built by the static getDeviceInfo as "0#release#manufacturer+model".
     */
    @TransactionRequest.Parameter
    public String DeviceInfo = getDeviceInfo(); //0#系统版本#厂商及型号
    /**
     * Read from the "MTTCnew" preferences at construction. A token that requestA26001 saves during
     * this instance's own send is therefore not in this field; only instances created afterwards
     * pick it up.
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String MTTC = getMTTC(); //证书TOKEN值

    /** 报文默认结构字段 请求时间 yyyyMMddHHmmssSSS */
    @TransactionRequest.Parameter
    public String TX_TIME = getSysTime();

    /**
     * Read by send(listener) to pick the URL and branch. Set it with setConnectionType or the
     * paymentType overload before sending.
     */
    public EbsConnectionTypeEnum ebsConnectionTypeEnum = EbsConnectionTypeEnum.CONNECTION_CUSTOMER_EBS;

    public boolean tag = false; //是否进入拦截

    public String userToken = null;

    /**
     * When true, sendRequest skips both the time sync and the network call, and builds the result
     * from a bundled asset file instead.
     */
    public boolean isCache = false;

    public boolean isCache(){
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * Has an effect only if called before send(listener), which reads this value.
     */
    public void setConnectionType(EbsConnectionTypeEnum ebsConnectionTypeEnum){
        this.ebsConnectionTypeEnum = ebsConnectionTypeEnum;
    }

    public EbsConnectionTypeEnum getConnectionType(){
        return this.ebsConnectionTypeEnum;
    }

    /** 悦生活使用的标志 */
    private void setTag(boolean trueOrFalse) {tag = trueOrFalse;}
    private boolean getTag() {return tag;}

    private void setUserToken(String userToken) {this.userToken = userToken;}
    private String getUserToken() {return this.userToken;}

    /**
     * Like SKEY, it is sent both inside ccbParam and as a plain outer parameter.
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String GLOBAL_SKEY = "";//网关独有字段

    /**
     * Raw-typed listener kept for sendRequest. It decides network-error handling and is passed on
     * to parseResult.
     */
    public ResultListener mResultListener;
    /**
     * Maps paymentType to a connection type: null or empty gives CUSTOMER_EBS, "5" gives the
     * merchant channel, "1" gives the anonymous channel, and any other value, such as "2", falls
     * back to CUSTOMER_EBS. It then delegates to send(listener).
     */
    public void send(ResultListener<T> resultListener,String paymentType)
    {
        MbsLogManager.logD("---------[悦生活-当前缴费类型]："+paymentType);
        if(TextUtils.isEmpty(paymentType)){//默认走普通网银通道
            MbsLogManager.logD("---------[悦生活-普通网银通道]");
            setConnectionType(EbsConnectionTypeEnum.CONNECTION_CUSTOMER_EBS);
        }
        else if(paymentType.equals("5")){//走商户渠道
            MbsLogManager.logD("---------[悦生活-商户通道]");
            setConnectionType(EbsConnectionTypeEnum.CONNECTION_YUESHENGHUO_SHANHU_EBS);
        }
        else if(paymentType.equals("1")){//游客渠道
            MbsLogManager.logD("---------[悦生活-游客通道]");
            setConnectionType(EbsConnectionTypeEnum.CONNECTION_YUESHENGHUO_YOUKE_EBS);
        }
        else{//默认走普通网银通道
            MbsLogManager.logD("---------[悦生活-未知缴费类型，走普通网银通道]");
            setConnectionType(EbsConnectionTypeEnum.CONNECTION_CUSTOMER_EBS);
        }
        this.send(resultListener);
    }
    @Override
    public void send(ResultListener<T> resultListener) {
        EbsConnectionTypeEnum connectionEnum = getConnectionType();
        if(connectionEnum == EbsConnectionTypeEnum.CONNECTION_CHANNELREQ_EBS
                || connectionEnum == EbsConnectionTypeEnum.CONNECTION_CUSTOMER_EBS)
        {
            send_with_ebslogin_checking(resultListener);
        }
        else if(connectionEnum == EbsConnectionTypeEnum.CONNECTION_YUESHENGHUO_SHANHU_EBS)
        {
            //商户渠道
            setUrl(SpUtil.getMerchantChannelServlet());
            send_with_ebslogin_checking(resultListener);
        }
        else if(connectionEnum == EbsConnectionTypeEnum.CONNECTION_YUESHENGHUO_YOUKE_EBS)
        {
            //游客渠道
            setUrl(SpUtil.getAnonymousChannelServlet());
            send_with_ebslogin_checking(resultListener);
        }
        else if(connectionEnum == EbsConnectionTypeEnum.CONNECTION_SKIP_EBS_CHANNEL)
        {
            send_with_ebslogin_checking(resultListener);
        }
    }

    /**
     * Stores the listener before delegating so that sendRequest can read it and pass it on. The
     * listener's show-UI flag is copied from isShowUi().
     */
    public void send_with_ebslogin_checking(ResultListener<T> resultListener){
        mResultListener = resultListener;
        if(null != mResultListener) {
            mResultListener.setShowUi(isShowUi());
        }

        MbsLogManager.logI(String.format("--------------current class %s before login-----------", this.getClass().getName()));

        super.send(resultListener);
    }

    @Override
    public T send() throws TransactionException {
        return sendRequest();
    }

    //==============================以下是网页使用===========================
    public String title;
    //默认走原生展示
    public boolean openWithWebView = false;

    //默认加密
    public boolean needSignCcbParam = true;

    /**
     * Used for web display. The three values stay on the instance. openWithWebView and
     * needSignCcbParam change how buildCcbParam escapes and encrypts.
     */
    public void send(ResultListener<T> mResultListener, String title,
                     boolean openWithWebView , boolean needSignCcbParam) {
        this.title = title;
        this.openWithWebView = openWithWebView;
        this.needSignCcbParam = needSignCcbParam;
        send(mResultListener);
    }
    //==============================以上是网页使用===========================

    /** 标记是否正在获取时间 */
    public AtomicBoolean isA26001Running = new AtomicBoolean(false);

    // 通讯报文头信息
    public static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

    static {
        // HEADER is static and shared by all instances. sendRequest copies it into a per-call map,
        // while requestA26001 passes the shared map itself.
        HEADER.put("user-agent",USER_AGENT);
        HEADER.put("accept",ACCEPT);
        HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }

    /**
     * The response class is instantiated reflectively in sendRequest via newInstance, so T needs
     * an accessible no-argument constructor. Values such as TX_TIME and MTTC are fixed here, so
     * re-sending the same instance reuses them.
     */
    public EbsP3Request(Class<T> resultClazz){
        super(resultClazz);
        setUrl(NETBANK_URL);
    }

    public void overrideParams(){

    }

    //==========================================警示区==================================
    /**
     * AN6001首笔访问行内前置交易 警示
     */
    private T sendRequest() throws TransactionException {
        // 如果本地时间未校准，请求服务器获取时间

        if(!ServerCacheManager.getInstance().isServerTimeInitialized() && !isCache() && !isA26001Running.get()) {
            // Runs only when server time is not yet initialized, cache mode is off, and no sync is
            // in flight. A failure is logged and the request continues with local time.
            try {
                requestA26001();
            } catch (Exception e) {
                MbsLogManager.logI("=======A26001 获取时间失败=======");
            }
        }

        // 组装加密报文
        buildCcbParam();

        // Only ccbParam is encrypted. The other gateway fields in this map travel in plain form.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("SYS_CODE", SYS_CODE);
        requestParams.put("SEC_VERSION", SEC_VERSION);
        requestParams.put("MP_CODE", MP_CODE);
        requestParams.put("APP_NAME", APP_NAME);
        requestParams.put("VERSION_NAME", VERSION_NAME);
        requestParams.put("GLOBAL_SKEY", GLOBAL_SKEY);
        // Normalises a null SKEY to an empty string, so the key is always present.
        if (!TextUtils.isEmpty(SKEY)) {
            requestParams.put("SKEY", SKEY);
        }else{
            requestParams.put("SKEY", "");
        }
        requestParams.put("ccbParam", ccbParam);

        // Runs after the defaults are filled, so a subclass can overwrite any of these keys.
        setAdditionalToRequestParamMap(requestParams);

        // 设置额外的通讯报文头信息[默认实现不需要重写]
        HEADER.put("Referer", REFERER);

        // Copies into a fresh map so that entries from getHeaders() do not leak into the shared
        // static HEADER. putAll runs last, so getHeaders() wins on duplicate names.
        HashMap<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.putAll(HEADER);
        requestHeaders.putAll(getHeaders());
        MbsRequest request = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());

        // A zero offset keeps MbsRequest's own socket timeout.
        if(mRequestTimeOutOffset != 0) request.soTimeOut = mRequestTimeOutOffset;

        request.setHeader(requestHeaders);
        request.setParams(requestParams);
        request.setUrl(getUrl());
        request.setMethod(getMethod());
        /* 响应字符集 */
        request.setCharsetName(responesChartset);

        // Runs after URL, method, headers and params are set, so a subclass can override any of
        // them.
        setAdditionalToRequest(request);

        MbsResult mbsResult = null;
        // Cache mode fakes an HTTP 200 result. For example, txCode "X1" loads asset
        // txcode/txcode_X1.simu.json.
        if(isCache()) {
            mbsResult = new MbsResult(true);
            mbsResult.setResponseCode(HttpURLConnection.HTTP_OK);
            String jsonFileName = txCode;
            if(TextUtils.isEmpty(jsonFileName)){
                // This exception and the missing-asset RuntimeException below are thrown outside
                // the later try, so they reach the caller unwrapped, not as TransactionException.
                throw new IllegalArgumentException("txCode"+ jsonFileName + "为空");
            }
            jsonFileName = "txcode/txcode_" + jsonFileName + ".simu.json";
            MbsLogManager.logV("模拟数据=asset/" + jsonFileName);

            InputStream inStream = CcbUtils.asset_getFile(jsonFileName);
            if(null == inStream){
                throw new RuntimeException("模拟数据 " + jsonFileName + " 不存在");
            }
            String result = null;
            try {
                // On IOException the result keeps no content string, and parsing still proceeds
                // with it.
                result = CcbUtils.stream_2String(inStream,null);
                mbsResult.setString(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mbsResult = request.http4Result(mConnectionTypeEnum);
            } catch (Exception e) {
                MbsLogManager.logE("================报文组装出错=========\n" + e.toString());

                // A RunUiThreadResultListener handles the failure itself and the method returns
                // null. Any other listener, or none, gets a TransactionException.
                if(mResultListener instanceof RunUiThreadResultListener){
                    RunUiThreadResultListener resultListener = (RunUiThreadResultListener) mResultListener;
                    resultListener.handleInnerDefaultException();
                }else{
                    throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打400-000-0000咨询客服。");
                }
                return null;
            }
        }

        try {
            /* 返回结果类型 */
            T transactionResponse = (T) this.responseClass.newInstance().parseResult(mbsResult,this, this.txCode, mResultListener);
            return transactionResponse;
        } catch (Exception e) {
            if(e instanceof TransactionException) {
                throw (TransactionException)e;
            }
            throw new TransactionException(e.getMessage());
        }
    }

    /**
     * 重写该方法至request中对应字段额外赋值[该方法无需super]
     */
    public void setAdditionalToRequestParamMap(HashMap<String, String> requestParams) {}

    /**
     * 插入请求中额外的参数[该方法无需super]
     */
    public void setAdditionalToRequest(MbsRequest request) {}

    /** 组装报文 CcbParam */
    private void buildCcbParam() {
        // Recursion starts at this object, so all of its public annotated fields, including
        // inherited ones, become name=value pairs joined by '&'.
        StringBuilder builder = new StringBuilder();
        append(builder, this);

        String data = builder.toString();
        MbsLogManager.logI("Ebs parameters====================");
        // For web view, each '#' becomes %23 before encryption. For example, A=1#2 becomes
        // A=1%232.
        if(openWithWebView){
            try {
                data = data.replace("#", URLEncoder.encode("#", "UTF-8"));
            } catch (Exception e) {
                MbsLogManager.logE("================encode 出错==================");
            }
        }
        // With needSignCcbParam false, the plain text (web-escaped if needed) is sent as ccbParam.
        ccbParam = needSignCcbParam ?
                EbsSafeManager.getEncryptString(data) : data;
        // Only encrypted output is URL-encoded for web view; unsigned data keeps only the '#'
        // escaping above.
        if(openWithWebView && needSignCcbParam){
            try {
                ccbParam = URLEncoder.encode(ccbParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /** 遍历当前类的所有公有字段，包括父类 */
    public void append(StringBuilder builder, Object target) {
        // 遍历所有字段[所有公有字段]
        Field[] fields = target.getClass().getFields();
        // An object with no public fields adds nothing to builder.
        if (fields == null || fields.length == 0) return;

        for (Field field : fields) {
            String name = null;
            Object value = null;

            boolean isTxcode = false;
            TransactionRequest.Parameter parameterAnnotation =  field.getAnnotation(TransactionRequest.Parameter.class);
            // Public fields without @Parameter, such as txCode or isCache, are skipped.
            if (parameterAnnotation == null) continue;
            try {
                field.setAccessible(true);
                // A non-empty annotation name replaces the field name, and TXCODE detection then
                // does not happen. The check is case-sensitive.
                name = parameterAnnotation.name();
                if (TextUtils.isEmpty(name)) {
                    name= field.getName();
                    if("TXCODE".equals(name)){
                        isTxcode= true;
                    }
                }
                value = field.get(target);

                // txCode is this object's field even when target is a nested object, so a nested
                // TXCODE overwrites it.
                if(isTxcode){
                    //获取txcode值
                    txCode = value.toString();
                }

                // A null value is dropped, unless the field is required, in which case a bare
                // "name=" pair is written.
                if (value == null) {
                    // 必需字段为空时仍输出空值
                    if (parameterAnnotation.required()) {
                        // Separators are added only after existing content. Recursive calls share
                        // the builder, so nested pairs join the same flat list.
                        if(builder.length() > 0) builder.append("&");
                        builder.append(name).append("=");
                    }
                    continue;
                }
                CcbLogger.debug(TAG, name + ":=[" + value.getClass().getSimpleName() + "]");
                // Each non-null String element repeats the key: a field X holding ["a","b"] yields
                // X=a&X=b. Any other element type is flattened through its own public annotated
                // fields, with no prefix.
                if (value instanceof java.util.List){
                    for (Object o : (java.util.List) value){
                        if (o == null) continue;
                        if (o instanceof String){
                            String s = (String) o;
                            // An optional charset URL-encodes the value first, and encodingChinese
                            // then runs on the result.
                            String charsetName = parameterAnnotation.charset();
                            if(charsetName != null && charsetName.trim().length() > 0){
                                s = URLEncoder.encode(s, charsetName.trim());
                            }
                            String encodingChinese = PublicRequestParamterUtil.getInstance().encodingChinese(s);
                            if(builder.length() > 0) builder.append("&");
                            builder.append(name).append("=").append(encodingChinese);
                        }else {
                            append(builder, o);
                        }
                    }
                }
                else if(value instanceof TransactionRequest){

                    append(builder, value);
                }
                else {
                    String s = null;
                    if (value instanceof String) {
                        s= (String) value;
                    } else {
                        s= value.toString();
                    }
                    String charsetName = parameterAnnotation.charset();

                    // This follows the same order as list strings: charset encoding first, then
                    // encodingChinese.
                    if(charsetName != null && charsetName.trim().length() > 0){
                        s = URLEncoder.encode(s, charsetName.trim());
                    }
                    s = PublicRequestParamterUtil.getInstance().encodingChinese(s);
                    if(builder.length() > 0) builder.append("&");
                    builder.append(name).append("=").append(s);
                }
            }
            catch (Exception e) {
                // A failing field is logged and left out, and the remaining fields are still
                // written.
                CcbLogger.warn(TAG, "Failed to get parameter [" + field.getName() + "]", e);
            }
        }
    }

    /**
     * 交易开始前触发，首笔访问行内前置交易
     *  跟服务器时间保持同步之后再做交易;解决由于手机时间不准造成的交易失败
     *
     * @throws  TransactionException
     */
    public void requestA26001() throws TransactionException{
        // The flag makes sendRequest skip the sync while it is in flight. The finally block below
        // clears it once the HTTP call ends, even if the call throws.
        isA26001Running.set(true);
        // A separate servlet from NETBANK_URL, with its own fixed inner parameters rather than
        // reflection.
        String A26001_URL = CcbAddress.getHOST_EBS() + "/CCBIS/MobileClientMainPlat";

        HashMap<String, String> requestParams = new HashMap<>();

        requestParams.put("CCB_IBSVersion", "V6");
        requestParams.put("SERVLET_NAME", "MobileClientMainPlat");
        requestParams.put("PT_STYLE", "3");
        requestParams.put("VERSION_NAME", "4.00");

        requestParams.put("TXCODE", "AN6001");

        MbsRequest request = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
        StringBuffer buffer = new StringBuffer(512);
        // HashMap iteration order is unspecified, so the order of pairs may vary. Values are
        // neither URL-encoded nor passed through encodingChinese.
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            String name = entry.getKey();
            if(name == null) continue;

            String value =entry.getValue() == null ? "" : entry.getValue();
            buffer.append(name).append("=").append(value).append("&");
        }
        //去除最后一个 &
        if (buffer.length() > 0) buffer.deleteCharAt(buffer.length()-1);

        /* 加密BUILD ParamString 使用加密方法 */
        String ccbParam = EbsSafeManager.getEncryptString(buffer.toString());

        // Unlike sendRequest, this map has no VERSION_NAME, SKEY or GLOBAL_SKEY. The local
        // ccbParam shadows the field, so the field is left unchanged.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("APP_NAME", APP_NAME);
        paramsMap.put("MP_CODE", MP_CODE);
        paramsMap.put("SEC_VERSION", SEC_VERSION);
        paramsMap.put("SYS_CODE", SYS_CODE);
        paramsMap.put("ccbParam", ccbParam);

        request.setParams(paramsMap);
        // Passes the shared static HEADER directly, without the getHeaders() additions.
        request.setHeader(HEADER);
        request.setUrl(A26001_URL);
        request.setMethod("GET");

        MbsResult mbsResult = null;
        try {
            mbsResult  = request.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBNETBANK);
        } finally {
            isA26001Running.set(false);
        }

        if(null == mbsResult){
            throw new TransactionException("系统错误，请联系客服！");
        }

        if (HttpURLConnection.HTTP_OK != mbsResult.getResponseCode()){
            throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打400-000-0000咨询客服。");
        }
        String result = mbsResult.getStrContent();

        //在第一笔交易中保存MTTC
        saveMTTC(result);

        try {
            JSONObject json = new JSONObject(result);
            // On success, CUR_TIME is stored, and optLong gives 0 when it is missing. Otherwise
            // ERRORCODE and ERRORMSG, defaulting to empty strings, become the exception.
            boolean success = json.optBoolean("SUCCESS",false);
            if (success) {
                ServerCacheManager.getInstance().setServerTime(json.optLong("CUR_TIME"));
            }else{
                String errorCode = json.optString("ERRORCODE");
                String errorMessage = json.optString("ERRORMSG");
                throw new TransactionException(errorCode, String.format("%s",errorMessage),null);
            }
        }
        catch (TransactionException e) {
            throw e;
        }
        catch (Throwable e) {
            CcbLogger.error(TAG, "Failed to parse NetBankResponse", e);
            throw new TransactionException("服务响应非法！");
        }
    }


    /**
     * 确认状态标记
     */
    private String getCfm_St_Ind(){
        String Cfm_St_Ind = "0";
        return Cfm_St_Ind;
    }

    /**
     * 终端信息：设备号#经度#纬度
     */
    private String getTXN_TERM_INF(){
        // Both coordinates are empty strings, so a device number d yields "d##".
        Context context = CcbContextUtils.getCcbContext().getApplicationContext();
        String deviceNo = getDeviceId(context);

        //Latitude	#纬度
        String latitude = "";
        //Longitude	#经度
        String longitude = "";
        String UUID = deviceNo +"#"+ longitude +"#"+ latitude;
        return  UUID;
    }

    /**
     * 通过TelephonyManager获取设备号，获取不到时返回全0
     */
    private String getDeviceId(Context context){
        String deviceId = "";
        // getDeviceId can throw, for example SecurityException without the phone permission. That
        // is only logged, and the fixed default below is used.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }

        // Null or empty results both fall back to the fixed default string.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = "00000000000000";
        }
        return deviceId;
    }

    /**
     * 网关规范 手机当前系统版本、设备型号拼接
     */
    public static String getDeviceInfo(){
        // Any null Build value becomes empty. For example, release 13, manufacturer Maker and
        // model M1 give "0#13#MakerM1", with no separator between maker and model.
        String appVersion_2 = Build.VERSION.RELEASE;

        String brand = Build.MANUFACTURER;
        String product = Build.MODEL;

        if(appVersion_2 == null)
        {
            appVersion_2 = "";
        }
        if(brand == null)
        {
            brand = "";
        }
        if(product == null)
        {
            product = "";
        }
        String appVersion_3 = brand + product;
        return "0#" + appVersion_2 + "#" + appVersion_3;
    }

    /**
     * 获取客户端版本号
     */
    private String getMobileClientVersion(){
        String MobileClientVersion = CcbUtils.getMobileClientVersion();

        // A single '#' is sent instead of an empty version.
        if(TextUtils.isEmpty(MobileClientVersion)){//如果版本号为空，则传个#号
            MobileClientVersion = "#";
        }
        return MobileClientVersion;
    }

    /**
     * 保存网银交易返回的证书MTTC
     */
    public void saveMTTC(String str)
    {
        // If both SUCCESS and status exist, status is read last and decides. MTTC is stored only
        // when that flag is true and the key is present.
        JSONObject json;
        try {
            json = new JSONObject(str);
            boolean success = false;
            if(json.has("SUCCESS"))
            {
                success = json.optBoolean("SUCCESS",false);
            }
            if(json.has("status"))
            {
                success = json.optBoolean("status", false);
            }

            if(json.has("MTTC")  && success)
            {
                String value = json.getString("MTTC");
                MbsLogManager.logD("网银交易返回了 MTTC");
                Context context = CcbContextUtils.getCcbContext().getApplicationContext();
                if(context != null)
                {
                    // Writes the same preferences file and key that getMTTC reads, so instances
                    // created later send this token.
                    MbsSharedPreferences setting = new MbsSharedPreferences(context, "MTTCnew", Context.MODE_PRIVATE);
                    MbsEditor editor = setting.edit();
                    editor.putString("MTTC", value);
                    editor.commit();
                }
            }
        } catch (JSONException e) {
            // Also reached when the body is not JSON, in which case nothing is stored.
            MbsLogManager.logD("网银交易没有返回 MTTC 或者该网银交易结果状态为false");
            e.printStackTrace();
        }
    }


    /**
     * 获取证书
     */
    private String getMTTC()
    {
        // Returns "" when no token has been saved. The MTTC parameter is declared notNull = false,
        // which allows this.
        MbsSharedPreferences setting = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), "MTTCnew", Context.MODE_PRIVATE);
        String MTTC = setting.getString("MTTC", "");
        return MTTC;
    }

    /** 获取系统时间
     *  */
    private String getSysTime() {
        // A new formatter per call, in the default time zone. The result is 17 digits: 4 for the
        // year, 2 each for month, day, hour, minute and second, and 3 for milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date d = new Date(System.currentTimeMillis());
        return String.valueOf(sdf.format(d));
    }

    /**
     * 语言参数，默认CN
     */
    private  String getLanguage(){
        // EN only when the English theme is active; otherwise CN.
        return CcbSkinColorTool.getInstance().isEnlishTheme() ? "EN":"CN";
    }

    /**
     * 通过反射读取请求的TXCODE字段值
     */

    private String getTxCode(EbsP3Request request)
    {
        String txCode = null;
        Field[] fields = request.getClass().getFields();
        if (fields == null || fields.length == 0) return null;

        for (Field field : fields) {
            TransactionRequest.Parameter parameterAnnotation =  field.getAnnotation(TransactionRequest.Parameter.class);
            if (parameterAnnotation == null) continue;
            try {
                field.setAccessible(true);
                String name = field.getName();
                if("TXCODE".equalsIgnoreCase(name)){
                    txCode = field.get(request).toString();
                    return txCode;
                }
            }
            catch (IllegalAccessException e) {
                MbsLogManager.logE(e.toString());
            }
        }
        return txCode;
    }


}
