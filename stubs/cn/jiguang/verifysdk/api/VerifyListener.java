// Stand-in for the one-tap login SDK (cn.jiguang verify, not served): the result callback of loginAuth.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
