// Stand-in for the ID card OCR SDK's entry point (vendor SDK with native recognition, not served).
// init checks the licence file first, as the SDK does; a stand-in can't verify the vendor's licence,
// so the check refuses (file missing, or not verifiable) and reports it to the listener. Without a
// licence nothing is recognized: start() begins no scan and the frames handed in are dropped.
package com.sensetime.senseid.sdk.ocr.id;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;
import com.sensetime.senseid.sdk.ocr.common.type.Size;

import java.io.File;

public class IdCardApi {
    public static void init(String licensePath, String modelPath, String extraModelPath, OnIdCardScanListener listener) {
        listener.onError(new File(licensePath).isFile() ? ResultCode.STID_E_LICENSE_INVALID : ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
    }

    public static void setScanOptions(int scanMode, int scanSide, int needKey) {
    }

    public static void start() {
    }

    public static void inputScanImage(byte[] image, Size size, Rect rect, int rotation) {
    }

    public static void stop() {
    }

    public static void release() {
    }
}
