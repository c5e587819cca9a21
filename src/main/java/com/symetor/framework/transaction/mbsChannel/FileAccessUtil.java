/*
 * Rewrites request URLs to addresses chosen from a cached rule list, and reads the related
 * multi-channel settings. The rules are one JSON string stored under a single key in a private
 * MbsSharedPreferences file. saveToCurrRules replaces that string, clearCurrRules wipes it, and
 * getTransformedUrl parses it on every call to match a URL's path against each entry's prefixes.
 * Call getInstance before any instance method, because it sets the static Context that every
 * preference access uses. Separate helpers read the enable flag, the update timestamp and the
 * frequency from common parameters stored as JSON text.
 */
package com.symetor.framework.transaction.mbsChannel;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.util.CcbContextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAccessUtil {

    public static final String CLIENT_TYPE = "CLIENT_TYPE";
    public static final String RULE = "RULE";
    public static final String ADDRESS_PREFIX = "ADDRESS_PREFIX";
    public static final String MULTI_CHANNEL = "MULTI_CHANNEL";
    public static final String CHANNELADDRESS = "CHANNELADDRESS";
    public static String PC0001 = "PC0001";
    public static FileAccessUtil instance;
    /**
     * This Context is used by every preference method and is assigned in getInstance.
     */
    public static Context mContext;
    public static final String FILE_NAME_CURR = "mbsCurrRulesNew";
    public static final String CURR_RULES = "currRulesNew";
    public static final String ADDRLIST = "addrList";

    public static synchronized FileAccessUtil getInstance() {
        if (instance == null) {
            instance = new FileAccessUtil();
        }
        // Reassigned on every call, not only when the instance is first created, so preference
        // access uses the application context current at the last getInstance call.
        mContext = CcbContextUtils.getCcbContext().getApplicationContext();
        return instance;
    }

    //当前本地RULES的判空/写入/清空/读取
    public synchronized boolean isCurrRulesEmpty() {
        String rules = getCurrRules();
        // A string made only of whitespace also counts as empty.
        if (rules == null || "".equals(rules.trim())) {
            MbsLogManager.logD("==========@ CurrRules is Empty");
            return true;
        }
        return false;
    }

    public synchronized void saveToCurrRules(String rules) {
        // Null or blank input is ignored, and the previously saved rules stay in place.
        if (rules != null && !"".equals(rules.trim())) {
            MbsSharedPreferences sp = new MbsSharedPreferences(mContext, FILE_NAME_CURR, Context.MODE_PRIVATE);
            MbsEditor mbsEditor = sp.edit();
            // Clearing before the put removes every other key in the file, so afterwards it holds
            // only the new rules.
            mbsEditor.clear();
            mbsEditor.putString(CURR_RULES, rules);
            mbsEditor.commit();
        }
    }

    public synchronized void clearCurrRules() {
        MbsSharedPreferences spCurr = new MbsSharedPreferences(mContext, FILE_NAME_CURR, Context.MODE_PRIVATE);
        MbsEditor spCurrEditor = spCurr.edit();
        spCurrEditor.clear();
        spCurrEditor.commit();
    }


    /**
     * Falls back to an empty string when no rules have been stored.
     */
    private synchronized String getCurrRules() {
        MbsSharedPreferences sp = new MbsSharedPreferences(mContext, FILE_NAME_CURR, Context.MODE_PRIVATE);
        return sp.getString(CURR_RULES, "");
    }

    public JsonObject getCurrRulesJsonObject() {
        String currRules = getCurrRules();
        JsonObject object = null;
        if (!TextUtils.isEmpty(currRules)) {
            JsonParser parser = new JsonParser();
            // Gson throws on malformed text, so a corrupt cache reaches the caller as an
            // exception. Valid JSON that is not an object, such as an array, gives null.
            JsonElement elemnt = parser.parse(currRules);
            if (elemnt != null && elemnt.isJsonObject()) {
                object = elemnt.getAsJsonObject();
            }

        }
        return object;
    }

    public String getTransformedUrl(String urlBefore) throws JSONException {
        String servlet = "";
        String transformedUrl = null;
        // When a scheme is present, the path starts at the first slash after the host. When only a
        // slash appears, it starts at that slash. Text with no slash leaves servlet empty.
        if (urlBefore.contains("//")) {//裁出servlet的部分,servlet以英文的斜杠为起始字符
            int slashIndex = urlBefore.indexOf("//");
            int servletIndex = urlBefore.indexOf("/", slashIndex + 2);
            servlet = urlBefore.substring(servletIndex);
            MbsLogManager.logD("原URL的servlet是 " + servlet);
        } else if (urlBefore.contains("/")) {
            int slashIndex = urlBefore.indexOf("/");
            servlet = urlBefore.substring(slashIndex);
            MbsLogManager.logD("原URL的servlet是 " + servlet);
        }

        JsonObject jsonObject = getCurrRulesJsonObject();
        if (jsonObject == null) {
            return transformedUrl;
        }
        // Each entry is read for RULE, ADDRESS_PREFIX, MULTI_CHANNEL and CLIENT_TYPE as strings.
        JsonArray jsonArray = jsonObject.getAsJsonArray(ADDRLIST);

        int length = jsonArray.size();
        for (int c = 0; c < length; c++) {

            JsonObject object = (JsonObject) jsonArray.get(c);
            // RULE may list several prefixes separated by commas, such as "/a,/b". They are not
            // trimmed, so a space after a comma becomes part of the next prefix.
            String[] rules = object.get(RULE).getAsString().split(",");

            for (String r : rules) {
                // This is a prefix test, not an equality test: the rule "/svc" also matches
                // "/svcX/y".
                if (servlet != null && servlet.startsWith(r)) {
                    String domain = object.get(ADDRESS_PREFIX).getAsString();
                    String channel = object.get(MULTI_CHANNEL).getAsString();
                    // If the address is blank, a matching prefix is skipped and the scan goes on
                    // with the remaining prefixes and entries.
                    if (domain != null && !"".equals(domain.trim())) {
                        if (channel != null && !"".equals(channel.trim())) {
                            // A blank MULTI_CHANNEL inserts no extra segment, so the address is
                            // joined directly to the path.
                            transformedUrl = domain + "/" + channel + servlet;
                        } else {
                            transformedUrl = domain + servlet;
                        }

                        transformedUrl = transformUrl(transformedUrl);
                        MbsLogManager.logD("FileAccessUtil: 匹配后的url " + transformedUrl);
                        return transformedUrl;
                    }

                }
            }

            // A "00" entry only records a fallback URL and does not stop the scan. A later prefix
            // match still returns first, and among several "00" entries the last one is kept.
            if ("00".equals(object.get(CLIENT_TYPE).getAsString())) {
                String domain = object.get(ADDRESS_PREFIX).getAsString();
                String channel = object.get(MULTI_CHANNEL).getAsString();
                if (domain != null && !"".equals(domain.trim())) {
                    if (channel != null && !"".equals(channel.trim())) {
                        transformedUrl = domain + "/" + channel + servlet;
                    } else {
                        transformedUrl = domain + servlet;
                    }
                }
            }

        }
        // If no entry applied, transformedUrl is still null here, and the method returns null.
        transformedUrl = transformUrl(transformedUrl);
        MbsLogManager.logD("FileAccessUtil: 匹配后的url " + transformedUrl);
        return transformedUrl;
    }


    /**
     * Reads isEnableMbsChannel from the result object of the mbsChannel parameter. A missing
     * parameter gives false. Malformed JSON, a missing result object or a missing flag falls back
     * to true.
     */
    public static boolean getIsMbsChannelEnable() {
        boolean isEnableMbsChannel = false;
        String jsonString = CommonParam.getParamValue("mbsChannel");
        MbsLogManager.logD("==== FileAccessUtil.getIsMbsChannelEnable jsonString=" + jsonString);
        if (jsonString != null) {
            try {
                JSONObject jo = new JSONObject(jsonString);
                jo = jo.getJSONObject("result");
                if (jo != null) {
                    isEnableMbsChannel = jo.getBoolean("isEnableMbsChannel");
                }
            } catch (JSONException e) {
                isEnableMbsChannel = true;
                MbsLogManager.logE("==== 多通道的通用技术参数读取处理有异常,有可能是配错,使用默认值:" + isEnableMbsChannel);
                e.printStackTrace();
            }
        }
        MbsLogManager.logD("==== 是否启用手机银行多通道 : " + isEnableMbsChannel);
        return isEnableMbsChannel;
    }

    /**
     * 地址转换：UAT 环境下把地址中的协议、主机和端口替换为 CcbAddress.getHOST_MBS()
     */
    private String transformUrl(String transformedUrl) {
        String turl = transformedUrl;
        // Outside the UAT build type, the URL is returned unchanged.
        if (CcbGlobal.isCcbVersionTypeEqualsUAT()) {
            try {
                String replacedUrl = transformedUrl;
                URL tmpUrl = new URL(replacedUrl);
                String replace;
                if (tmpUrl.getPort() != -1)
                    replace = tmpUrl.getProtocol() + "://" + tmpUrl.getHost() + ":" + tmpUrl.getPort();
                else
                    replace = tmpUrl.getProtocol() + "://" + tmpUrl.getHost();
                replacedUrl = replacedUrl.replace(replace, CcbAddress.getHOST_MBS());
                turl = replacedUrl;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return turl;
    }

    /**
     * Returns the "timestamp" member of the cached rules, or null when no rules are cached or the
     * member is absent.
     */
    public String getTimeStampFromCache() throws JSONException {
        JsonObject jo = getCurrRulesJsonObject();
        if (jo == null) {
            return null;
        }
        String timestamp = null;
        JsonElement element = jo.get("timestamp");
        if (element != null) {
            timestamp = element.getAsString();
        }

        return timestamp;
    }

    /**
     * Returns result.updateTimeStamp from the mbsMultipleChannels parameter. An empty parameter, a
     * missing member or any parse error gives null.
     */
    public String getTimeStampFromCommonParam() {
        String timestamp = null;
        String channelsParam = CommonParam.getParamValue("mbsMultipleChannels");
        if (TextUtils.isEmpty(channelsParam)) {
            return timestamp;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonElement mbsMultipleChannels = parser.parse(channelsParam);
            if (mbsMultipleChannels != null && mbsMultipleChannels.isJsonObject()) {
                JsonObject jo = mbsMultipleChannels.getAsJsonObject();
                JsonElement result = jo.get("result");
                if (result != null && result.isJsonObject()) {
                    JsonObject jsonObject = result.getAsJsonObject();
                    JsonElement e = jsonObject.get("updateTimeStamp");
                    if (e != null) {
                        timestamp = e.getAsString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    /**
     * Performs the same lookup for result.frequency, but without a catch, so malformed parameter
     * JSON throws to the caller.
     */
    public String getFrequencyFromCommonParam() {
        String frequency = null;
        String channelsParam = CommonParam.getParamValue("mbsMultipleChannels");
        if (TextUtils.isEmpty(channelsParam)) {
            return frequency;
        }
        JsonParser parser = new JsonParser();
        JsonElement mbsMultipleChannels = parser.parse(channelsParam);
        if (mbsMultipleChannels != null && mbsMultipleChannels.isJsonObject()) {
            JsonObject jo = mbsMultipleChannels.getAsJsonObject();
            JsonElement result = jo.get("result");
            if (result != null && result.isJsonObject()) {
                JsonObject jsonObject = result.getAsJsonObject();
                JsonElement e = jsonObject.get("frequency");
                if (e != null) {
                    frequency = e.getAsString();
                }
            }
        }
        return frequency;
    }
}
