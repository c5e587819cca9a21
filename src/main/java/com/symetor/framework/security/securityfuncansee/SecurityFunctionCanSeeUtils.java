/*
 * Holds two whitelist key strings, one for sign-account authorisation and one for a secondary
 * phone, with no behaviour.
 */
package com.symetor.framework.security.securityfuncansee;

/**
 * 安全工具能否查看相关的白名单字段
 */
public class SecurityFunctionCanSeeUtils {
    public static final String TAG = SecurityFunctionCanSeeUtils.class.getSimpleName();
    public static final String KEY_WHITELIST_SIGNACCOUNTAUTH = "whitelist_signAccountAuth";
    public static final String KEY_WHITELIST_SECONDARYPHONE = "whitelist_secondaryPhone";

}
