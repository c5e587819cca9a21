/*
 * Assembles the common parameters sent with network requests: a header map, a JSON device header,
 * timestamps and URL-encoding of Chinese text. The header map carries the user agent, the stored
 * user token, empty DN and USERID values, and a Base64 device-info string. Callers reach it
 * through a lazily created shared instance. Its two fields cache the user agent: one for services
 * whose code appears in the context's sign transaction codes, and one for all other services.
 * Device details come from a new GetPhoneInfo on each call, and the user token lives in the
 * private "keychain" preferences that GetPhoneInfo also reads.
 */
package com.symetor.framework.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类中封装的方法为 所有需要的请求参数的公共方法<br/>
 * <p>
 * 方法<br/>
 * getConnHeader() 网络请求 所需要的头参数<br/>
 * getDeviceId 获取DeviceId <br/>
 * getUserToken 获取UserToken<br/>
 * saveUserToken 保存UserToken<br/>
 * getUserAgent UserAgent参数设置 <br/>
 * getUserInfo 获取头信息<br/>
 * get12TimeStamp 12位 时间戳<br/>
 * get14TimeStamp 14位 时间戳<br/>
 * encodingChinese 将中文进行转码<br/>
 * getMbsMustParams 拼码必须参数<br/>
 * getEncryptSignMap 加密参数设置<br/>
 *
 */
public class PublicRequestParamterUtil {
    public static final String TAG = PublicRequestParamterUtil.class.getSimpleName();
    public static PublicRequestParamterUtil instance = null;

    /**
     * Each cache is filled the first time that kind of user agent is built and returned unchanged
     * afterwards; later calls do not rebuild it.
     */
    public String userAgent_type_encode = null;
    public String userAgent_type_normal = null;

    public static PublicRequestParamterUtil getInstance() {
        if (instance == null) {
            instance = new PublicRequestParamterUtil();
        }
        return instance;
    }

    /**
     * 网络请求 所需要的头信息<br/>
     * MBC-User-Agent :userAgent <br/>
     * UserToken :usertoken <br/>
     * DN : "" <br/>
     * USERID :""<br/>
     * MBC-User-Info :userinfo<br/>
     */
    public HashMap<String, String> getConnHeader(String service_mk) throws Exception {
        // Each call builds a new map; DN and USERID are always empty strings here.
        HashMap<String, String> map_header = new HashMap<String, String>();
        // 存储 MBC-User-Agent
        String userAgent_str = getUserAgent(service_mk);
        map_header.put("MBC-User-Agent", userAgent_str);
        // 存储 UserToken
        String usertoken = getUserToken();
        map_header.put("UserToken", usertoken);
        // 存储 DN
        String dn = "";
        map_header.put("DN", dn);
        // 存储 USERID
        String userid = "";
        map_header.put("USERID", userid);
        // 存储 MBC-User-Info
        String userinfo = new GetPhoneInfo().getPhoneInfo();
        // Only the length of the device string is logged, not its content.
        MbsLogManager.logI("userinfo length = " + (userinfo == null ? 0 : userinfo.length()));
        String info = getUserInfo();
        map_header.put("MBC-User-Info", info);
        return map_header;
    }

    /**
     * UserAgent = "MBCCCB/Android/Android " + 系统版本 + "/" + 框架版本 + "/2.00/" + deviceId + "/" +
     * ("Decrypt-UTF8" 或 "chinamworld/") + 分辨率 + "/"<br/>
     * 结果按加密/非加密分别缓存
     */
    public String getUserAgent(String service_mk) {
        StringBuffer sb = new StringBuffer();

        // 如果是加密接口
        boolean isEncrypt = false;
        CcbApplication.getInstance();
        // A service counts as encrypted when its code occurs as a substring of the sign
        // transaction code string. If either string is empty, the service is treated as not
        // encrypted.
        String txcodeValue = CcbContextUtils.getCcbContext().getSignTxcodes();

        if (!TextUtils.isEmpty(txcodeValue) && !TextUtils.isEmpty(service_mk) && txcodeValue
                .contains(service_mk)) {
            isEncrypt = true;
        }

        // A cache hit returns before any building, so the device id and screen size are read only
        // on the first call of each kind.
        if (isEncrypt && userAgent_type_encode != null) {
            return userAgent_type_encode;
        }

        if (!isEncrypt && userAgent_type_normal != null) {
            return userAgent_type_normal;
        }

        String userAgent = "";
        // A non-encrypted result has the shape <channel>/Android/Android
        // <release>/<version>/2.00/<device id>/<fixed tag>/1080*1920/, with the screen size taken
        // from the display.
        sb.append("MBCCCB");
        sb.append("/");
        sb.append("Android");
        sb.append("/");
        sb.append("Android " + android.os.Build.VERSION.RELEASE);
        sb.append("/");
        sb.append(CcbGlobal.CCB_MBC_VERSION);

        sb.append("/");
        Context currentContext = CcbApplication.getInstance();
        MbsSharedPreferences sf_pversion = new MbsSharedPreferences(currentContext, "pversion",
                Context.MODE_PRIVATE);
        MbsSharedPreferences sf_host = new MbsSharedPreferences(currentContext, "cmw",
                Context.MODE_PRIVATE);
        String pversion_key = sf_host.getString("HOST", "pversion");

        sf_pversion.getString(pversion_key, "1.00");
        // This segment is the literal "2.00" in every user agent built here.
        sb.append("2.00");
        sb.append("/");
        sb.append(getDeviceId());

        if (isEncrypt) {
            sb.append("/");
            sb.append("Decrypt");
            sb.append("-UTF8");
        } else {
            sb.append("/");
            sb.append("chinamworld");
            sb.append("/");
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) currentContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(
                        displayMetrics);
        String screenPiexls = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        sb.append(screenPiexls);
        sb.append("/");
        userAgent = sb.toString();

        // Stored only after a full build, so the next call of the same kind returns exactly this
        // string.
        if (isEncrypt)
            userAgent_type_encode = userAgent;
        else
            userAgent_type_normal = userAgent;

        return userAgent;
    }

    /**
     * get device ID 获取DeviceId <br/>
     * 获取手机的imei码，即deviceId
     */
    public String getDeviceId() {
        MbsLogManager.logD("getDeviceId ===");
        TelephonyManager tm = (TelephonyManager) CcbApplication.getInstance()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String str = "";

        // An empty or null id is replaced by a fixed zero-filled placeholder, as in GetPhoneInfo.
        if (TextUtils.isEmpty(tm.getDeviceId())) {
            str = "00000000000000";
        } else {
            str = tm.getDeviceId();
        }

        return str;
    }

    public int getPhoneType() {
        final TelephonyManager tm = (TelephonyManager) CcbApplication.getInstance()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the platform's phone-type constant unchanged, such as
        // TelephonyManager.PHONE_TYPE_GSM.
        int phoneServiceType = tm.getPhoneType();

        return phoneServiceType;
    }

    /**
     * 获取UserToken <br/>
     * 方法中 从SharedPreferences 读取数据
     */
    public String getUserToken() {
        String mustRequestParamUserToken = "";
        MbsLogManager.logI("getUserToken()");

        Application application = CcbApplication.getInstance();
        SharedPreferences sp = application.getSharedPreferences("keychain", Context.MODE_PRIVATE);
        // Uses the same file and key that GetPhoneInfo reads and saveUserToken writes. A missing
        // token gives an empty string, not null, so the length log below works.
        mustRequestParamUserToken = sp.getString("UserToken", "");

        MbsLogManager.logI(" userToken length = " + mustRequestParamUserToken.length() + ",");
        return mustRequestParamUserToken;
    }

    /**
     * 保存 UserToken <br/>
     * 参数 userToken
     */
    public void saveUserToken(String userToken) {
        MbsLogManager.logD("saveUserToken()");
        SharedPreferences sp = CcbApplication.getInstance().getSharedPreferences("keychain",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UserToken", userToken);
        // commit writes to storage before returning, so the token is persisted by the time this
        // method ends.
        editor.commit();
    }

    /**
     * 获取UserInfo 方法<br/>
     * 使用Base64 对当前获取手机信息 进行转码
     */
    public String getUserInfo() throws Exception {
        GetPhoneInfo phinfo = new GetPhoneInfo();
        String phoneInfo = phinfo.getPhoneInfo();

        try {
            // getBytes uses the platform default charset. Any failure while encoding returns an
            // empty string instead of throwing.
            phoneInfo = new String(Base64.Encode(phoneInfo.getBytes()));
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
            return "";
        }
        return phoneInfo;
    }

    /**
     * 拼码请求的 必须参数</br>
     * 此值仅仅用于 拼码方使用， 并不作为拼码参数发送给服务器，服务器会根据单据模板中的节点 自动识别；本方法只做方法参考用
     *
     * @param addHeaderParamters
     * @return
     */
    public HashMap<String, String> getMbsMustParams(HashMap<String, String> addHeaderParamters)
            throws Exception {
        // Returns a new map holding every entry of the given one, so adding to or removing from
        // either map does not change the other. Null or empty input gives an empty map.
        HashMap<String, String> mustParamter = new HashMap<String, String>();

        if (addHeaderParamters != null && addHeaderParamters.size() > 0) {
            Iterator<String> it = addHeaderParamters.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                mustParamter.put(key, addHeaderParamters.get(key));
            }
        }
        return mustParamter;
    }

    /**
     * 获取解码后的数据
     */
    public String getDecodeText(String enCodeText) throws Exception {
        String dencodeText = "";
        // When the marker occurs, the first marker-length characters are cut off and the rest is
        // returned. Text without the marker gives an empty string, and a null argument throws.
        if (enCodeText.indexOf("!![C#C%B*Ke£y¥B$o&a11r22d]!!::") != -1) {
            dencodeText = enCodeText.substring("!![C#C%B*Ke£y¥B$o&a11r22d]!!::".length(),
                    enCodeText.length());
        }
        return dencodeText;
    }

    /**
     * 获取设备的 业务信息， 以JsonObeject 的形式进行返回
     */
    public JSONObject getDeviceHeader_json() throws Exception {
        JSONObject headerValue = new JSONObject();
        try {
            Map<String, String> header = getDeviceHeader_map();
            // Copies every entry of the device header map into the JSON object. A JSONException
            // stops the copy and returns whatever was added so far.
            Iterator it = (Iterator) header.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                headerValue.put((String) key, header.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headerValue;
    }

    /**
     * 设备的 业务信息
     */
    private HashMap<String, String> getDeviceHeader_map() throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("agent", "android");
        map.put("version", CcbGlobal.CCB_MBC_VERSION);
        map.put("device", Build.MANUFACTURER + "," + Build.MODEL);
        // Gives values such as "Android,<SDK level>", using the numeric API level rather than the
        // release name.
        map.put("platform", "Android," + Build.VERSION.SDK_INT);
        map.put("local", "zh_cn");
        map.put("ext", "");
        // 存储 MBC-User-Info
        String info = getUserInfo();
        map.put("MBC-User-Info", info);
        map.put("language", getLanguage());
        return map;
    }

    /**
     * 获取The 加密参数
     *
     * @param params
     * @return
     * @throws Exception
     */
    public HashMap<String, String> getEncryptSignMap(HashMap<String, String> params, String serviceMK)
            throws Exception {
        return params;
    }

    /**
     * 获取12时间戳
     *
     * @return
     */
    public String get12TimeStamp() {
        String timeFormat = "yyyyMMddHHmm";
        // A new formatter is made on each call, using the default locale and time zone. The result
        // is 12 digits: year, month, day, hour from 00 to 23, and minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * get14TimeStamp 14位 时间戳
     */
    public String get14TimeStamp() {
        String timeFormat = "yyyyMMddHHmmss";
        // Same as get12TimeStamp with seconds appended, giving 14 digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * 将中文进行转码
     *
     * @param chinese  中文
     * @param encoding 当前的编码方式
     * @return
     */
    public String encodingChinese(String chinese, String encoding) {
        // Input that UiTool.isObjectEmpty judges empty returns an empty string.
        if (UiTool.isObjectEmpty(chinese)) {
            return "";
        }
        // Matches one character in the ideograph range U+4E00 to U+9FA5.
        String format = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(format);
        Matcher chineseMatcher = pat.matcher(chinese);
        // The loop only checks that one such character exists; then the whole string is
        // URL-encoded and break ends the loop. For example, "ab中" with UTF-8 becomes
        // "ab%E4%B8%AD". If the encoding name is unsupported, the error is logged and the loop
        // moves to the next match, so the string can come back unchanged.
        while (chineseMatcher.find()) {
            try {
                chinese = URLEncoder.encode(chinese, TextUtils.isEmpty(encoding) ? "UTF-8"
                        : encoding);
                break;
            } catch (UnsupportedEncodingException e) {
                MbsLogManager.logE("unknown encoding");
            }
        }
        return chinese;
    }

    public String encodingChinese(String chinese) {
        return encodingChinese(chinese, null);
    }

    public String getLanguage() {
        String language = "CN";
        // Returns "EN" only when the skin tool reports the English theme; otherwise it returns
        // "CN".
        if (CcbSkinColorTool.getInstance().isEnlishTheme()) {
            language = "EN";
        }
        return language;
    }
}
