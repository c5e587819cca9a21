package com.symetor.downloadlib;

import com.symetor.framework.download.ICcbDownloadHandler;

/**
 * A running download of T; it can be cancelled.
 */
public class DownloadHandle<T> {

    public final ICcbDownloadHandler handler;

    public DownloadHandle(ICcbDownloadHandler handler) {
        this.handler = handler;
    }

    /**
     * Cancelling is passed straight to the framework handler, which decides what is returned.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return handler.cancel(mayInterruptIfRunning);
    }
}
