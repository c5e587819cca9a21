/*
 * Converts dp to pixels and pixels to sp using the given context's display metrics, adding 0.5
 * before truncating so that results round half up.
 */
package com.symetor.framework.util;

import android.content.Context;

public class SizeFormatControl {

    public static int getdiptopx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 10 dip at density 2.75 gives 27.5 + 0.5, which truncates to 28 pixels.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Pixels to scaled pixels.
     */
    public static int getsp(Context context, int px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }
}
