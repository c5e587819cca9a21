package com.symetor.framework.download;

import java.io.File;

/**
 * Progress and result of a file download.
 */
public interface ICcbFileDownloadListener {

    /**
     * When the length is unknown, total can be smaller than current.
     */
    void onLoading(long total, long current);

    void onSuccess(File file);

    void onFailure(Exception e);
}
