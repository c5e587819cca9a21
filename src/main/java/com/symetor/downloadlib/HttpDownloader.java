/*
 * Starts a file download through the framework's CcbDownloadManager singleton and wraps the
 * returned handler in a DownloadHandle, so the caller can cancel it. The query parameters are
 * copied out of RequestParams into a new HashMap. Each progress, success or failure callback is
 * passed on unchanged to the caller's listener.
 */
package com.symetor.downloadlib;

import com.symetor.framework.download.CcbDownloadManager;
import com.symetor.framework.download.ICcbFileDownloadListener;

import java.io.File;
import java.util.HashMap;

/**
 * File download with query parameters, on the framework's CcbDownloadManager.
 */
public class HttpDownloader {

    public DownloadHandle<File> download(String url, RequestParams params, String target, boolean autoResume,
                                         final ICcbDownLoadListener<File> listener) {
        // params must not be null, because its map is read directly. A HashMap does not keep
        // insertion order, so the order that RequestParams keeps is lost in the copy.
        return new DownloadHandle<File>(CcbDownloadManager.getInstance().download(url,
                new HashMap<String, String>(params.params), target, autoResume, new ICcbFileDownloadListener() {
                    @Override
                    public void onLoading(long total, long current) {
                        listener.onLoading(total, current);
                    }

                    @Override
                    public void onSuccess(File file) {
                        listener.onSuccess(file);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        listener.onFailure(e);
                    }
                }));
    }
}
