/*
 * Wraps android.util.Log so that messages are dropped when logging is off and long messages are
 * split into pieces. LogOn is copied from CommonParam.LogOn once, when this class loads, so later
 * changes to CommonParam.LogOn have no effect here. Each level method follows the same pattern.
 */
package com.symetor.common.param;

import android.util.Log;

/**
 * 
 * 根据设置是否打印日志的开关以及log的长度进行处理日志
 *
 */
public class LogUtil {

	// logon
    public static boolean LogOn = CommonParam.LogOn;
    
    // log最大长度，对大长度的log进行分段打印
    public static final int LOG_LENGTH = 3000;

    public static void v(String TAG, String content) {
        if (!LogOn) {
            return;
        }
        // A message is split into pieces of at most 3000 characters, each logged in turn. 7000
        // characters give entries of 3000, 3000 and 1000. Exactly 3000 characters fails the test,
        // so one full entry is logged and then an empty one.
        if (content.length() < LOG_LENGTH) {
            Log.v(TAG, content);
        } else {
            Log.v(TAG, content.substring(0, LOG_LENGTH));
            v(TAG, content.substring(LOG_LENGTH));
        }
    }

    public static void d(String TAG, String content) {
        if (!LogOn) {
            return;
        }
        if (content.length() < LOG_LENGTH) {
            Log.d(TAG, content);
        } else {
            Log.d(TAG, content.substring(0, LOG_LENGTH));
            d(TAG, content.substring(LOG_LENGTH));
        }
    }

    public static void i(String TAG, String content) {
        if (!LogOn) {
            return;
        }
        if (content.length() < LOG_LENGTH) {
            Log.i(TAG, content);
        } else {
            Log.i(TAG, content.substring(0, LOG_LENGTH));
            i(TAG, content.substring(LOG_LENGTH));
        }
    }

    public static void w(String TAG, String content) {
        if (!LogOn) {
            return;
        }
        if (content.length() < LOG_LENGTH) {
            Log.w(TAG, content);
        } else {
            Log.w(TAG, content.substring(0, LOG_LENGTH));
            w(TAG, content.substring(LOG_LENGTH));
        }
    }

    public static void e(String TAG, String content) {
        if (!LogOn) {
            return;
        }
        if (content.length() < LOG_LENGTH) {
            Log.e(TAG, content);
        } else {
            Log.e(TAG, content.substring(0, LOG_LENGTH));
            e(TAG, content.substring(LOG_LENGTH));
        }
    }
    
}
