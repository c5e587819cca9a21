/*
 * Holds a debug flag read by reflection from the app's generated BuildConfig. logDebug and
 * logVerbose discard their messages, and only logError writes, to the Android error log.
 */
package org.bridato.zhx.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public final class DebugLog {

    public static boolean debugEnabled= false;

    public static void initDebugFlag(Context context) {
        // Any failure, such as a missing class or DEBUG field, is swallowed, so debugEnabled stays
        // false.
        try {
            Class<?> buildConfigClass;
            buildConfigClass = Class
                    .forName(context.getPackageName() + ".BuildConfig");
            Field debugField = buildConfigClass.getField("DEBUG");
            debugField.setAccessible(true);
            debugEnabled=debugField.getBoolean(null);
        } catch (Throwable ex) {
        }
    }

    // 调试日志不输出
    public static void logDebug(String tag, String msg) {
    }

    // 详细日志不输出
    public static void logVerbose(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
