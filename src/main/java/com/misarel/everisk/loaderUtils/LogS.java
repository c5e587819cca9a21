/*
 * Static logging helpers under the tag EveriskLog-Loader. A stack-trace formatter is written in
 * Java. The level-named methods d, e, i, v, w and println pass their arguments, plus a fixed
 * integer, to JniLib1512723589.cI, and getTrace passes only the integer to cL. iLogLevel is public
 * and static and starts at Log.ERROR.
 */
package com.misarel.everisk.loaderUtils;

import android.util.Log;

import com.misarel.andJni.JniLib1512723589;

public class LogS {
    public static final String EVERISK_TAG = "EveriskLog-Loader";
    public static int iLogLevel = Log.ERROR;

    /**
     * Builds one line per stack frame: a tab, then "at ", then the frame, then CRLF. Two frames
     * give two lines. No frames give an empty string. The exception's message and cause are not
     * included, and a null ex throws NullPointerException.
     */
    public static String getExceptionAllinformation(Throwable ex) {
        String ret = "";
        StackTraceElement[] stackElements = ex.getStackTrace();
        if (stackElements != null) {
            for (int i = 0, iUp = stackElements.length; i < iUp; i++) {
                ret += ("\tat " + stackElements[i])
                        + "\r\n";
            }
        }
        return ret;
    }

    /**
     * Adds the default tag EVERISK_TAG and delegates to the three-argument overload.
     */
    public static int println(int priority, String msg) {
        return println(priority, EVERISK_TAG, msg);
    }

    public static int d(String msg) {
        return JniLib1512723589.cI(new Object[]{msg, 46});
    }

    public static int d(String tag, String msg) {
        return JniLib1512723589.cI(new Object[]{tag, msg, 47});
    }

    public static int e(String msg) {
        return JniLib1512723589.cI(new Object[]{msg, 48});
    }

    public static int e(String tag, String msg) {
        return JniLib1512723589.cI(new Object[]{tag, msg, 49});
    }

    public static int e(Throwable e) {
        return JniLib1512723589.cI(new Object[]{e, 50});
    }

    /**
     * The cL result is cast to String, so any other result type throws ClassCastException.
     */
    public static String getTrace() {
        return (String) JniLib1512723589.cL(new Object[]{51});
    }

    public static int i(String msg) {
        return JniLib1512723589.cI(new Object[]{msg, 52});
    }

    public static int i(String tag, String msg) {
        return JniLib1512723589.cI(new Object[]{tag, msg, 53});
    }

    /**
     * priority is autoboxed to an Integer inside the argument array.
     */
    public static int println(int priority, String tag, String msg) {
        return JniLib1512723589.cI(new Object[]{priority, tag, msg, 54});
    }

    public static int v(String msg) {
        return JniLib1512723589.cI(new Object[]{msg, 55});
    }

    public static int v(String tag, String msg) {
        return JniLib1512723589.cI(new Object[]{tag, msg, 56});
    }

    public static int w(String msg) {
        return JniLib1512723589.cI(new Object[]{msg, 57});
    }

    public static int w(String tag, String msg) {
        return JniLib1512723589.cI(new Object[]{tag, msg, 58});
    }

    public static int w(Throwable e) {
        return JniLib1512723589.cI(new Object[]{e, 59});
    }

}
