/*
 * Converts dp integers to pixels by multiplying by display density and truncating, e.g. density
 * 2.75 × 10 gives 27.5, which becomes 27.
 */
package org.bridato.zhx.extentions

import android.content.Context
import android.widget.LinearLayout
import org.bridato.zhx.app.ZApplication

fun Int.dpToPx(): Int {
    // Layout size constants are returned unchanged, not scaled.
    return if (this == LinearLayout.LayoutParams.MATCH_PARENT || this == LinearLayout.LayoutParams.WRAP_CONTENT)
        this
    else
        (ZApplication.getInstance().resources!!.displayMetrics.density * this).toInt()
}

fun Int.dpToPx(context: Context): Int = (context.resources.displayMetrics.density * this).toInt()

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = dp.dpToPx()
