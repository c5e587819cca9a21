/*
 * Removes from the request parameters every key listed in the FILTER_TAGS system parameter before
 * the request is sent.
 */
package com.symetor.mobile.platform.actionflow;

import android.text.TextUtils;

import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 自定义过滤类，在上送前进行参数过滤 去掉不上送的参数字段
 */
public class CallFilterFlow {
    
    public static HashMap<String,String> excute(HashMap<String,String> params){
        // Null or empty parameters, or an empty or absent FILTER_TAGS, return the input unchanged.
        if(params==null||params.size()<1){
            return params;
        }
        String FILTER_TAGS = PlatformManager.getSysPara().get("FILTER_TAGS");
        if(TextUtils.isEmpty(FILTER_TAGS)){
            return params;
        }
        // Tags are split on |, so "a|b" removes keys a and b. Matching is exact and
        // case-sensitive, and the passed map itself is changed and returned.
        StringTokenizer mStringTokenizer = new StringTokenizer(FILTER_TAGS, "|");
        String temp_key=null;
        while(mStringTokenizer.hasMoreElements()){
            temp_key = (String)mStringTokenizer.nextElement();
            params.remove(temp_key);
        }
        MbsLogManager.logD("after allFilterFlow:"+params.toString());
        return params;
    }

}
