package com.symetor.framework.download;

/**
 * A running file download; it can be cancelled.
 */
public interface ICcbDownloadHandler {
    /**
     * Same signature as AsyncTask.cancel, so an AsyncTask subclass implements it with no extra
     * code.
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
