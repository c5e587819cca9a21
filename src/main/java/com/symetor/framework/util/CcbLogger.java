/*
 * Thin static wrapper over android.util.Log with two methods for each of the levels debug, info,
 * warn and error: one with a Throwable and one without.
 */
package com.symetor.framework.util;

import android.util.Log;

/**
 * Framework log wrapper over android.util.Log.
 */
public class CcbLogger {

    public static void debug(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
