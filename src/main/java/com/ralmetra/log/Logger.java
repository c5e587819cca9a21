/*
 * Static logging helpers: printChunked writes long text in 5000-character slices, and each level
 * method (verbose, info, warn, debug, error) forwards its tag, message and optional throwable to
 * JniLib1577327913 with an integer of its own.
 */
package com.ralmetra.log;

import android.util.Log;

import com.misarel.andJni.JniLib1577327913;

public class Logger {
    public static boolean enabled = false;

    // 按 5000 字符分段输出
    public static void printChunked(int type, String T, String msg) {
        // Runs length/5000 + 1 passes, so a 12000-character message gives the slices 0–5000,
        // 5000–10000 and 10000–12000. When the length is an exact multiple, such as 10000, the
        // last pass yields an empty slice. Only type 1 is written, through Log.e.
        for(int i = 0; i <= msg.length() / 5000; ++i) {
            int start = i * 5000;
            int end = (i + 1) * 5000;
            // Clamps the last slice to the string's end so that substring never goes past the
            // text.
            end = end > msg.length()?msg.length():end;
            switch(type) {
                case 1:
                    Log.e(T, msg.substring(start, end));
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    msg.substring(start, end);
                    break;
            }
        }

    }

    public static void verbose(String tag, String message) {
        JniLib1577327913.cV(tag, message, 145);
    }

    public static void verbose(String tag, String message, Throwable t) {
        JniLib1577327913.cV(tag, message, t, 146);
    }

    public static void info(String tag, String message) {
        JniLib1577327913.cV(tag, message, 147);
    }

    public static void info(String tag, String message, Throwable t) {
        JniLib1577327913.cV(tag, message, t, 148);
    }

    public static void warn(String tag, String message) {
        JniLib1577327913.cV(tag, message, 149);
    }

    public static void debug(String tag, String message) {
        JniLib1577327913.cV(tag, message, 150);
    }

    public static void error(String tag, String message) {
        JniLib1577327913.cV(tag, message, 151);
    }
}
