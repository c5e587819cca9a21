/*
 * Static entry points that each fetch the IdentifierClient through getInstance(context) and return
 * its answer unchanged, covering the support check, OAID, VAID and app IDs looked up by a given ID
 * or by a suffix.
 */
package app.identifier.observer;

import android.content.Context;

public class IdentifierHelper {
    public static boolean isSupported(Context context) {
        return IdentifierClient.getInstance(context).isSupported();
    }
    
    public static String getOaid(Context context) {
        return IdentifierClient.getInstance(context).getOaid();
    }
    
    public static String getVaid(Context context) {
        return IdentifierClient.getInstance(context).getVaid();
    }
    
    public static String getAppId(Context context, String appId) {
        return IdentifierClient.getInstance(context).getAppId(appId);
    }
    
    public static String getAppIdForSuffix(Context context, String suffix) {
        return IdentifierClient.getInstance(context).getAppIdForSuffix(suffix);
    }
}
