// Stand-in for the one-tap login SDK (cn.jiguang.verifysdk, not served): it needs a SIM card and the
// operator's gateway, which this host does not have, so verification is reported as not available.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** Code the SDK reports when the environment cannot do one-tap login. */
    public static final int CODE_NOT_AVAILABLE = 7002;

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(CODE_NOT_AVAILABLE, "one-tap login not available");
    }

    public static void clearPreLoginCache() {
    }

    // Members the login screen calls (account part).
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /** No auth page can open here: the result is the not-available code at once. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        listener.onResult(CODE_NOT_AVAILABLE, "one-tap login not available", "");
    }

    public static void dismissLoginAuthActivity() {
    }
}
