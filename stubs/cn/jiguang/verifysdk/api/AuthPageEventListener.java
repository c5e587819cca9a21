// Stand-in for the one-tap login SDK (cn.jiguang verify, not served): events of the SDK's own auth page.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
