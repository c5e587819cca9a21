/*
 * Helpers for the OCR flow: shrinking a bitmap to a JPEG under a KB limit, an emptiness check, and
 * splitting a validity range.
 */
package com.symetor.ccbwalletsdk.core;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static byte[] compressBitmap(Bitmap bitmap, int size) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        // Quality drops by 10 from 100 until the size in whole KB fits. With size 20, a 21401-byte
        // result gives 21401/1024 = 20 and passes.
        while ((os.toByteArray().length / 1024) > size) {
            os.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        }

        return os.toByteArray();
    }

    public static boolean isEmpty(String message) {
        // The literal text "null", in any case, also counts as empty.
        return (null == message || message.length() == 0 || "null".equalsIgnoreCase(message));
    }

    public static String[] splitValidity(String time) {
        String[] result;
        if (!isEmpty(time)) {
            result = time.split("-");
            return result;
        }
        return null;
    }
}
