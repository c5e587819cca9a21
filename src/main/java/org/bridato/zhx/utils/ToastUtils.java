/*
 * Two ways to show a long toast: show makes a new one each time, and showOld reuses the single
 * static lastToast by changing its text.
 */
package org.bridato.zhx.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static Toast lastToast;

    public static void show(Context context,String msg){
        // Looper.prepare throws if this thread already has a Looper, and loop blocks the thread
        // until the Looper quits.
        Looper.prepare();
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        Looper.loop();
    }

    static public void showOld(Context context,String msg) {
        try {
            if (lastToast != null) {
                lastToast.setText(msg);
            } else {
                lastToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            }
            lastToast.show();
        } catch (Exception e) {
            Looper.prepare();
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            Looper.loop();
        }
    }

}
