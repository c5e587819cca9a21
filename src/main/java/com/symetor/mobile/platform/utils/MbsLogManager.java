/*
 * Holds logging constants (a tag, a certificate-check flag, a debug flag and a 3000-character log
 * length limit) and static log methods whose bodies are all empty, so every call returns without
 * output.
 */
package com.symetor.mobile.platform.utils;

public class MbsLogManager {

    public static final String TAG = "CCB_Platform";       //输出日志的标签
    /**
     * 项目正式发布版本中是否关闭证书校验
     */
    public static final boolean CLOSE_VERIFY_CERTIFICATE = false;
    /**
     * 是否输出日志
     */
    public static final boolean IS_DEBUG = false;
    /**
     * 输出日志的最大长度
     */
    public static final int LOG_LENGTH = 3000;

    public static void whoInvokeMe() {
    }

    public static void logV(String log) {
    }

    public static void logD(String log) {
    }

    public static void logI(String log) {
    }

    public static void logW(String log) {
    }

    public static void logE(String log) {
    }

    public static void printProcess(String msg) {
    }
}
