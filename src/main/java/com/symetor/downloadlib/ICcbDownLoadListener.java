package com.symetor.downloadlib;

/**
 * Progress and result of a download.
 */
public interface ICcbDownLoadListener<T> {

    /**
     * total and current are byte counts, as the downloader reports them.
     */
    void onLoading(long total, long current);

    void onSuccess(T result);

    void onFailure(Exception e);
}
