/*
 * Receives the outcome of a permission request: granted names or denied names.
 */
package com.symetor.ccbwalletsdk.core;

public interface PermissionCallback {

    /**
     * Granted.
     */
    void onGranted(String... permissions);

    /**
     * Denied.
     */
    void onDenied(String... permissions);
}
