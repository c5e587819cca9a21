package com.symetor.framework.pageConfig.callBack;

/**
 * Told when the page configuration has been updated.
 */
public interface UploadCallBack {
    /**
     * result is passed on as given, and its type depends on the caller.
     */
    void success(Object result);
}
