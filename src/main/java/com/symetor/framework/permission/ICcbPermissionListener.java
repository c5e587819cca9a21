package com.symetor.framework.permission;

/**
 * Result of a runtime permission request.
 */
public interface ICcbPermissionListener {

    /**
     * The varargs name the permissions each result applies to.
     */
    void onPermissionRequestSuccess(String... permission);

    void onPermissionRequestFailed(String... permission);
}
