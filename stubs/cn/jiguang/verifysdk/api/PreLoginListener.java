// Stand-in for the one-tap login SDK's pre-login callback (cn.jiguang.verifysdk, not served).
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
