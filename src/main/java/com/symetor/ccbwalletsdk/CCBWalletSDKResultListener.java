package com.symetor.ccbwalletsdk;

/**
 * Receives the result of an SDK call, as a JSON string.
 */
public abstract class CCBWalletSDKResultListener {

    /**
     * The result is JSON text, and parsing it is left to the implementer.
     */
    public abstract void onResult(String result);
}
