// Stand-in for the ID card OCR SDK's native handle result (vendor SDK, not served): a native result
// code and, on success, the handle.
package com.sensetime.senseid.sdk.ocr.common;

public class HandleResult {
    private final int resultCode;
    private final Object handle;

    public HandleResult(int resultCode, Object handle) {
        this.resultCode = resultCode;
        this.handle = handle;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Object getHandle() {
        return handle;
    }
}
