/*
 * Sends one transaction request to the remote MBS service for the transaction attributes held by
 * PlatformManager, or returns a locally stored response when one exists for the current
 * transaction code. request_String fills the shared HEADER map through createMbsHeader and builds
 * a JSON header block from app info. It adds one request message from createMbsRequestMessage,
 * wraps it in clear or encrypted and signed form depending on configuration, and sends it by GET
 * or POST. The header map, header values, last transaction code and cookie store are static, so
 * they are shared by every instance and call. The cookie store saved after one response is
 * replayed on the next request and read by getCookies.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.Constants;
import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.PlatformSafeManager;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 获取MBS的请求工厂类，分别设置请求的相关参数
 *
 *
 */
public class MBSSystem extends BaseSystem<Object> {

    public HashMap<String, String> params;

    /**
     * Holds the single instance created lazily by getMBSSystem.
     */
    public static MBSSystem ccbSystem = null;

    /**
     * Shared by all requests; createMbsHeader rewrites its three keys before each send, and
     * earlier entries stay in the map.
     */
    public final static HashMap<String, String> HEADER = new HashMap<String, String>(6);

    /**
     * Its public fields are read on every request, so a change to the token or user info takes
     * effect on the next call.
     */
    public static MbsRequestHeader mMbsRequestHeader = new MbsRequestHeader();

    /**
     * Reset from the current SYS_TXATTR on each network request; it decides the encrypted path and
     * is sent as TXCODES there.
     */
    public static String mMbsTxcode;

    /**
     * Null until the first response is decoded, then replaced after each successful response.
     */
    public static CookieStore mCookieStore;

    public MBSSystem(Context context) {
        super(context);
    }

    /**
     * 利用HttpClient的实现类去请求
     */
    @Override
    public String request_String(String asereUrl,HashMap<String,String> paras,String charSet,boolean isCallIso_GBK)
    {
        String result = "";

        // A non-empty stored response for the current transaction code short-circuits the request,
        // so no headers are built and the cookie store is left unchanged.
        if(isCache())
        {
            result = fectchFromCache();
            MbsLogManager.logD("MBSSystem sendRequest result:" + result);
            return result;
        }

        SYS_TXATTR txAttr = PlatformManager.getSysTxattr();

        mMbsTxcode = txAttr.getTxcode();

        HttpClient httpClient = getHttpClient(charSet);
        setHttpClient(httpClient);

        // Create MBS request header info
        createMbsHeader();
        // createMbsHeader runs first so the client receives the header values current at this
        // call.
        httpClient.setHeaders(HEADER);
        //Set previous cookie
        if(mCookieStore != null)
        {
            // Replays cookies from the previous response so the server sees the same session.
            httpClient.setCookie(mCookieStore);
        }

        String SysVersion = PlatformManager.getSysPara().get("MBS_AGENT");
        String version = mAppInfo.mVersionName; // app version
        String model = mAppInfo.mModel;
        String platform = mAppInfo.mPlatform;
        String local = "ZH_cn";
        String ext = "";
        // Placeholders are literal tokens swapped with String.replace, not String.format; the
        // block ends with a comma because the request array is appended below, e.g. agent A,
        // version 1.0 gives {"header":{"agent":"A","version":"1.0",...,"local":"ZH_cn","ext":""},
        String contentFormat = "{\"header\":{\"agent\":\"{%1$s}\",\"version\":\"{%2$s}\",\"device\":\"{%3$s}\",\"platform\":\"{%4$s}\",\"local\":\"{%5$s}\",\"ext\":\"{%6$s}\"},";
        contentFormat = contentFormat.replace("{%1$s}",SysVersion);
        contentFormat = contentFormat.replace("{%2$s}",version);
        contentFormat = contentFormat.replace("{%3$s}",model);
        contentFormat = contentFormat.replace("{%4$s}",platform);
        contentFormat = contentFormat.replace("{%5$s}",local);
        contentFormat = contentFormat.replace("{%6$s}",ext);

        // create json body
        String id = "id0";
        String txcode = mMbsTxcode;
        String mbs_version = PlatformManager.getSysPara().get("MBS_VERSION");
        String preassociated = "";
        // The request array always holds exactly one message with id "id0", and the closing brace
        // completes the top-level object: {"header":{...},"request":[{...}]}.
        contentFormat = contentFormat + "\"request\":["  + createMbsRequestMessage(txcode,id,mbs_version,preassociated,paras) + "]" + "}";

        MbsLogManager.logD( "sendMbsRequest Json " + contentFormat);

        HashMap<String,String> parasMap = null;

        // check the TXCODE to do some safety process
        String cs_txcodes = PlatformManager.getSysPara().get("MBS_CS_CHECK");
        // The check is substring containment on the configured MBS_CS_CHECK string. On a match the
        // five fields are serialized by Gson, then sent as ciphertext plus a signature over the
        // same plaintext, with the transaction code in clear. Otherwise the same five fields are
        // sent unencrypted.
        if(cs_txcodes.contains(mMbsTxcode))
        {
            HashMap<String,String> paramsMap = new HashMap<String,String>();
            paramsMap.put("JSON",contentFormat);
            paramsMap.put("SKEY",Constants.MBS_SKEY);
            paramsMap.put("MBSKEY",Constants.MBS_MBSKEY);
            paramsMap.put("USERID",Constants.MBS_USERID);
            paramsMap.put("BRANCHID",Constants.MBS_BRANCHID);

            Gson gson = new Gson();
            String content = gson.toJson(paramsMap);
            parasMap = new HashMap<String,String>(3);
            parasMap.put("JSON",PlatformSafeManager.getEncryptString(content));
            parasMap.put("SIGN",PlatformSafeManager.getSignString(content));
            parasMap.put("TXCODES",mMbsTxcode);
        }
        else {
            parasMap = new HashMap<String,String>(5);
            parasMap.put("JSON",contentFormat);
            parasMap.put("SKEY",Constants.MBS_SKEY);
            parasMap.put("MBSKEY",Constants.MBS_MBSKEY);
            parasMap.put("USERID",Constants.MBS_USERID);
            parasMap.put("BRANCHID",Constants.MBS_BRANCHID);
        }

        Response response = null;
        try {
            // Submit type is matched case-insensitively; any value other than GET or POST leaves
            // response null and ends in the exception below.
            if(txAttr.getSubmitType().equalsIgnoreCase("GET"))
            {
                if(TextUtils.isEmpty(txAttr.getUrl()))
                {
                    asereUrl = getParamsUrl(asereUrl,parasMap);
                    response = httpClient.get(asereUrl);
                }
                else {
                    // A non-empty per-transaction URL is appended to the base URL before the query
                    // string is added.
                    asereUrl = asereUrl + txAttr.getUrl();
                    asereUrl = getParamsUrl(asereUrl,parasMap);
                    response = httpClient.get(asereUrl);
                }
            }else if(txAttr.getSubmitType().equalsIgnoreCase("POST"))
            {
                response = httpClient.post(asereUrl, getBasicNameValuePairs(parasMap));
            }
        } catch (HttpException e) {
            // Send failures, a missing response and decoding failures all surface as the same code
            // "01".
            throw new NetworkException("01");
        }
        if(response == null)
        {
            throw new NetworkException("01");
        }

        try {
            result = response.asString(charSet,isCallIso_GBK);
            result = PlatformUtils.subStr(result);
            // Cookies are stored only after the body decodes, so a failed read keeps the previous
            // session cookies.
            mCookieStore = httpClient.getCookie(); // get Cookie
        } catch (Exception e) {
            throw new NetworkException("01");
        }
        MbsLogManager.logD("MBSSystem sendRequest result:" + result);
        return result;
    }

    /**
     * 拼装MBS请求报文
     * @param txcode，交易码
     * @param id，请求id
     * @param version，MBS版本
     * @param preassociated，预关联信息
     * @param params，交易参数，USERID、MBSKEY、SKEY取平台常量值
     * @return 请求报文json字符串
     */
    private String createMbsRequestMessage(String txcode,String id,String version,
                                              String preassociated,HashMap<String,String> params)
    {
        // Emits "key":"value" pairs in HashMap iteration order. USERID, MBSKEY and SKEY (any case)
        // always take the platform constants instead of the passed values. Backslashes are doubled
        // before quotes are escaped, so the backslash added for a quote is not doubled again; a"b
        // becomes a\"b. An empty map yields "params":{}.
        StringBuilder tmp = new StringBuilder();
        Iterator<String> it = params.keySet().iterator();
        int i=0;
        int size = params.size();
        while (it.hasNext())
        {
            String key = it.next();
            String value = null;
            if("USERID".equalsIgnoreCase(key))
            {
                value = Constants.MBS_USERID;
            }else if("MBSKEY".equalsIgnoreCase(key)){

                value = Constants.MBS_MBSKEY;
            }else if("SKEY".equalsIgnoreCase(key)){

                value = Constants.MBS_SKEY;
            }else {

                value = params.get(key);
            }
            value = value.replace("\\", "\\\\").replace("\"", "\\\"");
            // i counts emitted pairs so every pair but the last is followed by a comma.
            if(i == size - 1)
            {
                tmp.append("\"{%1$s}\":\"{%2$s}\"".replace("{%1$s}",key).replace("{%2$s}",value));
            }else {
                tmp.append("\"{%1$s}\":\"{%2$s}\"".replace("{%1$s}",key).replace("{%2$s}",value));
                tmp.append(",");
            }
            i ++;
        }
        // With txcode T, id id0, version V and empty preassociated this gives
        // {"txCode":"T","id":"id0","version":"V","preassociated":"","params":{...}}.
        String head_json = "{\"txCode\":\""+txcode+"\",\"id\":\""+id+"\",\"version\":\""+version+"\",\"preassociated\":\""+preassociated+"\","
                +"\"params\":{"+tmp.toString()+"}}";
        MbsLogManager.logD( "MBSSystem createMbsRequestMessage: " + head_json);
        return head_json;
    }

    /**
     * Create HTTP header
     * @return A hashmap of HTTP header
     */
    public HashMap<String, String> createMbsHeader() {
        // Mutates and returns the shared static map, not a copy.
        HEADER.put("MBC-User-Agent",mMbsRequestHeader.getMBC_User_Agent(BaseSystem.mAppInfo));
        HEADER.put("UserToken",mMbsRequestHeader.mUserToken);
        HEADER.put("MBC-User-Info",mMbsRequestHeader.mMBC_User_Info);

        return HEADER;
    }


    @Override
    public String fectchFromCache() {
        String result ="";
        String txCode = PlatformManager.getSysTxattr().getTxcode();
        // Returns "" when no local response map exists, otherwise whatever the map holds for the
        // code, which is null when it has no entry; request_String calls this only after isCache
        // returns true.
        if(PlatformManager.getLocalResponse() != null)
        {
            result = PlatformManager.getLocalResponse().get(txCode);

        }
        return result;
    }


    @Override
    public boolean isCache() {
        String txCode = PlatformManager.getSysTxattr().getTxcode();
        boolean bFlag = false;

        // An entry that is empty counts as a miss, as does a missing map or key.
        if(PlatformManager.getLocalResponse() != null)
        {
            if(!TextUtils.isEmpty((CharSequence) PlatformManager.getLocalResponse().get(txCode)))
            {
                bFlag = true;
            }
        }
        return bFlag;
    }

    /**
     * 获取MBSSystem实例，若不存在，则创建一个新的，否则直接返回已有实例
     * @param context，上下文环境
     * @param paras，请求的参数列表（未使用）
     * @return MBSSystem实例
     */
    public static MBSSystem getMBSSystem(Context context,HashMap<String ,String > paras)
    {
        // The first caller's context is kept; later calls get the same instance whatever context
        // they pass.
        if(ccbSystem == null)
        {
            ccbSystem = new MBSSystem(context);
        }
        return ccbSystem;
    }

    /**
     * 拼装取自平台的请求参数
     * @param map  请求参数
     * @return 格式化请求参数字符串
     */
    public static String assembleParams(HashMap<String,String> map)
    {
        // Builds key=value pairs joined by &, with values URL-encoded as UTF-8, null values sent
        // as empty, and null keys skipped; {a: "x y"} gives a=x+y.
        if(null == map || map.size()==0)
        {
            return "";
        }

        StringBuffer buffer = new StringBuffer(512);
        for(Map.Entry<String, String> entry:map.entrySet())
        {
            String key = entry.getKey();
            if(key != null)
            {
                String value;
                try {
                    value = null == entry.getValue()?"":entry.getValue();
                    value = URLEncoder.encode(value, "UTF-8");
                    buffer.append(key);
                    buffer.append("=");
                    buffer.append(value);
                    buffer.append("&");

                } catch (Exception e) {
                    // An entry whose encoding fails is logged and left out rather than aborting
                    // the whole string.
                    MbsLogManager.logD(e.toString());
                }

            }
        }

        // Drops the trailing &; the length check covers maps whose keys are all null, where
        // nothing was appended.
        if(buffer.length()>0)
        {
            buffer.deleteCharAt(buffer.length()-1);
        }

        return buffer.toString();
    }

    /**
     * Obtain value of Cookie
     * @return Cookie value
     */
    public static String getCookies()
    {
        // Returns the value of the first stored cookie named CCBIBS1 from the last decoded
        // response, or "" when there is no store or no such cookie.
        if(mCookieStore ==null)
        {
            return "";
        }

        List<Cookie> cookies = mCookieStore.getCookies();

        for(Cookie entry:cookies)
        {
            if("CCBIBS1".equals(entry.getName()))
            {
                return entry.getValue();
            }
        }

        return "";
    }

    /**
     * HTTP header information. MBS_User_Agent, MBC_User_Agent, etc.
     */
    public static class MbsRequestHeader {

        /**
         * All three values start empty.
         */
        public String mMBS_User_Agent = "";
        public String mUserToken = "";
        public String mMBC_User_Info = "";

        /**
         * Get MBC_User_Agent information
         */
        public String getMBC_User_Agent(AppInfo appInfo)
        {
            // Slash-separated fields ending with a trailing slash, e.g.
            // PADCCB/AndroidPAD/sys/ver/code/device/page/res/.
            return  "PADCCB/AndroidPAD/" + appInfo.mSysVersionName + "/" + appInfo.mVersionName + "/"  + appInfo.mVersionCode+ "/"
                    + appInfo.mDeviceId + "/" + appInfo.mPageVersion + "/"  + appInfo.mResolution + "/";
        }

        @Override
        public String toString() {
            return "MbsRequestHeader [mMBS_User_Agent=" + mMBS_User_Agent
                    + ", mUserToken=" + mUserToken + ", mMBC_User_Info="
                    + mMBC_User_Info + "]";
        }
    }
}
