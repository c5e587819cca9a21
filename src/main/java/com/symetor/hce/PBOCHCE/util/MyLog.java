/*
 * Info logging under one tag, emitted only when the static isDebug switch is on.
 */
package com.symetor.hce.PBOCHCE.util;

import android.util.Log;

public class MyLog {

    public static final String TAG = "YunpayHB";

    public static boolean isDebug = false;

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
