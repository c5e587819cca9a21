// Stand-in for the OCR wrapper library's density helper (vendor code, not served).
package com.brivono.ocrlib.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
