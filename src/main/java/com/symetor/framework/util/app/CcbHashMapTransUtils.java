/*
 * Converts string parameters between HashMap, Bundle, query-string and Uri forms, and logs the
 * input and output of each conversion. The query-string parser relies on uri2HashMap. It first
 * parses the text as given, then retries with a dummy URL prefix when that yields no parameters.
 */
package com.symetor.framework.util.app;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.symetor.mobile.platform.utils.MbsLogManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 参数处理工具类（静态工具类）
 *      ----- 提供各个参数类型之间的转换
 */
public class CcbHashMapTransUtils {

    /** Tag */
    public static final String TAG = CcbHashMapTransUtils.class.getSimpleName();

    /**
     * HashMap 转 Bundle
     * @param hashMap 待处理的参数
     * @return Bundle
     */
    public static @Nullable Bundle hashMap2bundle(HashMap<String, String> hashMap) {
        MbsLogManager.logI("hashMap2bundle() hashMap = " + hashMap + ",");

        // A null map and an empty map both give null rather than an empty Bundle, so callers must
        // handle null.
        if (hashMap == null || hashMap.size() <= 0) {
            MbsLogManager.logW("hashMap is empty. return null.");
            return null;
        }
        Bundle bundle = new Bundle();
        Set<String> keys = hashMap.keySet();
        for (String key : keys) {
            bundle.putString(key, hashMap.get(key));
        }
        MbsLogManager.logI(" bundle = " + bundle + ",");
        return bundle;
    }

    /**
     * Bundle 转 HashMap
     * @param bundle 待处理的参数
     * @return HashMap
     */
    public static @Nullable HashMap<String, String> bundle2HashMap(Bundle bundle) {
        MbsLogManager.logI("bundle2hashMap()  bundle = " + bundle + ",");
        if (bundle == null || bundle.size() <= 0) {
            MbsLogManager.logW("bundle is empty. return null.");
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            // getString yields null for any entry whose value is not a String, so such keys map to
            // null.
            hashMap.put(key, bundle.getString(key));
        }
        MbsLogManager.logI(" hashMap = " + hashMap + ",");
        return hashMap;
    }

    /**
     * HashMap 转 UrlQueryString
     * @param hashMap 待处理的参数
     * @return String
     */
    public static String hashMap2UrlQueryString(HashMap<String, String> hashMap) {
        MbsLogManager.logI("hashMap2UrlQueryString() hashMap = " + hashMap + ",");
        // Here empty input gives an empty string, not the null that the other conversions return.
        if (hashMap == null || hashMap.size() <= 0) {
            MbsLogManager.logW("hashMap is empty. return null.");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Values are not URL-encoded, and a null value prints as "null". Order follows the
        // HashMap's iteration, not insertion; for example {a=1, b=2} may build "a=1&b=2&" before
        // the last character is dropped.
        for(String key : hashMap.keySet()){
            stringBuilder.append(String.format("%s=%s",key, hashMap.get(key)));
            stringBuilder.append("&");
        }
        // 去掉末尾多余的 "&"
        stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), "");
        String result = String.valueOf(stringBuilder);
        MbsLogManager.logI(" result = " + result + ",");
        return result;
    }

    /**
     * UrlQueryString 转 HashMap
     * @param queryString 待处理的参数
     * @return HashMap
     */
    public static @Nullable HashMap<String, String> urlQueryString2HashMap(String queryString) {

        MbsLogManager.logI("urlQueryString2HashMap() queryString = " + queryString + ",");

        if (TextUtils.isEmpty(queryString)) {
            MbsLogManager.logW("queryString is empty. return null.");
            return null;
        }

        HashMap<String, String> result;
        // A bare "a=1&b=2" has no "?", so Uri parses it as a path with no query. The result here
        // is then empty, which sends control to the fallback below.
        result = uri2HashMap(Uri.parse(queryString));

        if (result != null && result.size() > 0) {
            return result;
        }

        // 无法直接解析时，拼接一个假的 URL 前缀再解析
        String fakeUrlPefefix = "http://abc.com?";

        if (queryString.startsWith("&") || queryString.startsWith("?")) {
            queryString = queryString.substring(1, queryString.length());
        }
        queryString = fakeUrlPefefix + queryString;
        result = uri2HashMap(Uri.parse(queryString));
        return result;
    }

    /**
     * Uri 转 HashMap
     * @param data 待处理的参数
     * @return HashMap
     */
    public static @Nullable HashMap<String, String> uri2HashMap(Uri data) {

        MbsLogManager.logI("uri2HashMap() data = " + data + ",");
        if (data == null) {
            MbsLogManager.logW("data is empty. return null.");
            return null;
        }
        // For a key that appears more than once, getQueryParameter returns only its first decoded
        // value, so the later duplicates are lost.
        Set<String> queryParameterNames = data.getQueryParameterNames();
        Iterator<String> iterator = queryParameterNames.iterator();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            hashMap.put(key, data.getQueryParameter(key));
        }
        MbsLogManager.logI(" hashMap = " + hashMap + ",");

        return hashMap;
    }

}
