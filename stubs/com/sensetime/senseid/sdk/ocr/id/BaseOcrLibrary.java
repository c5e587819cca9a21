// Stand-in for the ID card OCR SDK's library base (vendor SDK, not served): scan options and state.
// The authorization check asks the vendor's licence service, which can't be had: it always refuses.
package com.sensetime.senseid.sdk.ocr.id;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

public abstract class BaseOcrLibrary {
    public boolean running = false;
    public int scanMode;
    public int scanSide;
    public int needKey;
    public int progress;
    public long timeout;

    public ResultCode checkAuthorization(String consumerId, String consumerKey) {
        return ResultCode.STID_E_LICENSE_INVALID;
    }

    public void release() {
        running = false;
    }

    public void reset() {
        running = true;
    }

    public void setScanOptions(int scanMode, int scanSide, int needKey) {
        this.scanMode = scanMode;
        this.scanSide = scanSide;
        this.needKey = needKey;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public abstract void onTimeout();

    public abstract void notifySuccess(ScanResult result);

    public abstract void notifyOneSideSuccess(ScanResult result);

    public void notifyError(ResultCode resultCode) {
        running = false;
    }

    public abstract String getLibraryVersion();
}
