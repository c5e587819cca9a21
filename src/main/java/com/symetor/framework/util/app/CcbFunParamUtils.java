/*
 * Adds a business-parameter entry to a string map: CcbHashMapTransUtils joins the map's current
 * entries into one query string, which is stored under FunParam.BUSINESS_PARAM. The two-argument
 * form then also puts the function ID. The caller's map is changed in place and returned, so
 * anyone else holding it sees the new keys.
 */
package com.symetor.framework.util.app;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.FunParam;

import java.util.HashMap;

/**
 * 功能相关参数处理类（静态工具类）
 */

public class CcbFunParamUtils {

    /** Tag */
    public static final String TAG = CcbFunParamUtils.class.getSimpleName();

    /**
     * 参数的处理中，增加功能id
     * @param fundId 功能ID
     * @param hashMap 待处理的参数
     * @return HashMap<String, String> 处理后额参数
     */
    public static HashMap<String, String> getFunParamHashMap(String fundId, HashMap<String, String> hashMap) {
        // This runs before the ID is added, so the fund ID is not part of the joined string. A
        // null map comes back as null and is replaced below by a new map holding only the ID.
        HashMap<String, String> tempMap = getFunParamHashMap(hashMap);
        if(tempMap == null) {
            tempMap = new HashMap<>();
        }
        tempMap.put(FunParam.FUND_ID,fundId);
        return tempMap;
    }

    /**
     * 参数的处理中，将全部参数拼接为业务参数并加入
     * @param hashMap 待处理的参数
     * @return HashMap<String, String> 处理后额参数
     */
    public static HashMap<String, String> getFunParamHashMap(HashMap<String, String> hashMap) {

        MbsLogManager.logI("getFunParamHashMap()" + hashMap);

        if (hashMap == null || hashMap.size() <= 0) {
            MbsLogManager.logW("hashMap is empty. return itself.");
            return hashMap;
        }

        // If the key is already present the map is returned unchanged, so a second call does not
        // fold the earlier joined string into a new one.
        if (hashMap.containsKey(FunParam.BUSINESS_PARAM)) {
            MbsLogManager.logW("has already contains key :" + FunParam.BUSINESS_PARAM);
            return hashMap;
        }

        String totalParams = CcbHashMapTransUtils.hashMap2UrlQueryString(hashMap);
        MbsLogManager.logI(" totalParams = " + totalParams + ",");
        hashMap.put(FunParam.BUSINESS_PARAM, totalParams);

        return hashMap;
    }
}
