/*
 * Holds shared constants for the platform layer. These are channel type codes, URL query
 * separators, the error codes and messages that PlatformController uses, and mutable MBS public
 * parameters that setMBSPubPara overwrites at run time.
 */
package com.symetor.mobile.platform;

import android.os.Environment;

public class Constants {
    public static final String CHANNEL_TYPE_0 = "0";
    public static final String CHANNEL_TYPE_1 = "1";
    public static final String CHANNEL_TYPE_2 = "2";
    public static final String CHANNEL_TYPE_3 = "3";
    public static final String CHANNEL_TYPE_JS = "4";
    public static final String CHANNEL_TYPE_PIC = "5";
    public static final String CHANNEL_TYPE_APPVERSION = "6";

    public static final boolean IS_SAFE_OPEN = false;

    public static final String SET_COOKIE = "Set-Cookie";

    public static final String YU = "&";
    public static final String ONE_EQUAL = "=";
    public static final String WEN = "?";

    /**
     * Keeps only the last segment of the external storage path, computed once when the class
     * loads.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getName();

    /**
     * BackgroundThread and the synchronous callInterface report these codes: 01 for a
     * NetworkException, 02 for a ParseDataException and 03 for any other exception.
     */
    public static final String EXCEPTION_NETWORK_ERROR = "01";
    public static final String EXCEPTION_NETWORK_DATA_ERROR = "02";
    public static final String EXCEPTION_EXCHANGE_FAILED = "03";

    public static final String EXCEPTION_REQUEST_PARAMS_ERROR = "请求参数为空";
    public static final String EXCEPTION_REQUEST_PARAMS_ERROR_DETAIL = "Request parameters is null or empty";
    public static final String EXCEPTION_REQUEST_PARAMS_FORM_ERROR = "请求参数格式错误";

    public static final String EXCEPTION_NOT_UI_THREAD = "当前线程不是UI线程";
    public static final String EXCEPTION_NOT_UI_THREAD_DETAIL = "Current thread is not UI thread";


    public static String COOKIE_NAME = "";

    /**
     * These fields are not final; the defaults stay until setMBSPubPara replaces them, and it sets
     * any missing key to an empty string.
     */
    public static String MBS_SKEY = "skey";
    public static String MBS_MBSKEY = "mbskey";
    public static String MBS_USERID = "userid";
    public static String MBS_BRANCHID = "branchid";

}
