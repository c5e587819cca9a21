// Stand-in for the push SDK (cn.jpush, not served): no push service here. It keeps the alias the app
// binds to the device, which is what the app's calls set and clear.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile String alias;

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /**
     * JPush has no such getter; its getAlias(Context, int) answers through a receiver, not a
     * return value.
     */
    public static String getAlias() {
        return alias;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSdk) {
    }
}
