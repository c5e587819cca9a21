// Stand-in for the SenseID silent-liveness SDK (com.sensetime.senseid.sdk.liveness.silent, vendor with native
// models, not served). It can't tell a live face from a photo: once started, it takes the first whole NV21
// camera frame it is given, turns it upright by the rotation given, and reports it as the captured face
// (JPEG) in onDetectOver(OK). Callbacks arrive on the main thread, as the SDK's do.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

public final class SilentLivenessApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OnLivenessListener sListener;
    private static boolean sRunning;

    private SilentLivenessApi() {
    }

    public static void init(Context context, String licensePath, String detectModelPath, String alignModelPath,
                            String livenessModelPath, String antispoofModelPath, OnLivenessListener listener) {
        sListener = listener;
        sRunning = false;
        MAIN.post(() -> {
            if (sListener == listener) listener.onInitialized();
        });
    }

    public static void start() {
        sRunning = sListener != null;
    }

    public static void stop() {
        sRunning = false;
    }

    public static void release() {
        sRunning = false;
        sListener = null;
    }

    public static void inputData(byte[] data, PixelFormat format, Size size, Rect rect, boolean frontCamera, int rotation) {
        OnLivenessListener listener = sListener;
        if (!sRunning || listener == null || data == null || size == null) return;
        int w = size.getWidth(), h = size.getHeight();
        if (format != PixelFormat.NV21 || data.length < w * h * 3 / 2) return;
        sRunning = false;
        byte[] jpeg = toJpeg(data, w, h, rotation);
        MAIN.post(() -> {
            if (sListener != listener) return;
            listener.onStatusUpdate(0, null, 0);
            listener.onDetectOver(ResultCode.OK, jpeg, Collections.singletonList(jpeg), rect);
        });
    }

    private static byte[] toJpeg(byte[] nv21, int w, int h, int rotation) {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = nv21[y * w + x] & 0xff;
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            frame = Bitmap.createBitmap(frame, 0, 0, w, h, matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
