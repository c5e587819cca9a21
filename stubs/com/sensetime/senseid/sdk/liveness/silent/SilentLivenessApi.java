// Stand-in for the SenseID silent-liveness SDK (com.sensetime.senseid.sdk.liveness.silent, vendor with native
// models, not served). init checks the licence file first, as the SDK does; a stand-in can't verify the
// vendor's licence, so the check refuses (file missing, or not verifiable) and reports it to the listener on
// the main thread. Without a licence nothing is detected: start() begins no detection and frames are dropped.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;

public final class SilentLivenessApi {
    private SilentLivenessApi() {
    }

    public static void init(Context context, String licensePath, String detectModelPath, String alignModelPath,
                            String livenessModelPath, String antispoofModelPath, OnLivenessListener listener) {
        ResultCode refusal = new File(licensePath).isFile() ? ResultCode.STID_E_LICENSE_INVALID : ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(refusal));
    }

    public static void start() {
    }

    public static void stop() {
    }

    public static void release() {
    }

    public static void inputData(byte[] data, PixelFormat format, Size size, Rect rect, boolean frontCamera, int rotation) {
    }
}
