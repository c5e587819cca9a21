/*
 * Extension functions that convert dp and sp sizes to pixels using the app's display metrics, and
 * format numbers as money strings. One formats a float to two decimals, optionally adding a yuan
 * unit; the other turns an integer amount in fen into a yuan string with thousands separators.
 */
package com.sydalin.android.base.extentions

import android.content.Context
import android.view.ViewGroup
import java.text.DecimalFormat

fun Int.dpToPx(ctx: Context): Int {
    // The WRAP_CONTENT and MATCH_PARENT constants are returned unscaled, so layout-param sentinels
    // survive the conversion.
    if (this in intArrayOf(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)) return this
    // The product is truncated: 3 dp at density 2.75 gives 8.25, which becomes 8.
    return ((ctx.applicationContext.resources.displayMetrics?.density ?: throw NullPointerException()) * this.toInt()).toInt()
}

fun Float.dpToPx(ctx: Context): Float {
    if (this.toInt() in intArrayOf(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)) return this
    val density = (ctx.applicationContext.resources.displayMetrics?.density ?: throw NullPointerException())
    return density * this
}
/**
 * 把SP转PX
 */
fun Int.sp2px(ctx: Context): Int {
    val scaledDensity = ctx.applicationContext.resources?.displayMetrics?.scaledDensity
    // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 15 at 1.1
    // gives 17.
    return (this.toFloat() * (scaledDensity ?: throw NullPointerException()) + 0.5f).toInt()
}


fun Float.toMoney(isNeedUnit: Boolean): String {
    val money = DecimalFormat("0.00").format(this)
    if (isNeedUnit)
        return "${money}元"

    return money
}


/**
 * 财务价格转换，从分转换为元
 */
fun Int.changeF2Y(): String {
    var currency = this.toString()
    val sign: Int

    // The minus sign is removed so that the digit-length cases and the grouping see only digits;
    // it is added back at the end.
    if (currency[0] == '-') {
        sign = 1
        currency = currency.substring(1)
    } else {
        sign = 0
    }
    var sb: StringBuffer
    when (currency.length) {
        // Amounts under 100 have no integer part: 5 becomes "0.05" and 42 becomes "0.42".
        1 -> {
            sb = StringBuffer()
            sb.append("0.0").append(currency)
        }

        2 -> {
            sb = StringBuffer()
            sb.append("0.").append(currency)
        }

        else -> {
            // integer part reversed, so thousands separators can be inserted every three digits
            sb = StringBuffer(currency.substring(0, currency.length - 2)).reverse()
            val grouped = StringBuffer()
            var i = 1
            while (i <= sb.length) {
                // A comma goes before every fourth reversed digit: 1234567 gives "12345", reversed
                // to "54321", grouped as "543,21", then reversed to "12,345" and followed by
                // ".67".
                if ((i - 1) % 3 == 0 && i != 1) {
                    grouped.append(",")
                }
                grouped.append(sb.substring(i - 1, i))
                i++
            }
            sb = grouped.reverse().append(".")
            sb.append(currency.substring(currency.length - 2))
        }
    }
    return if (sign == 1) {
        "-$sb"
    } else {
        sb.toString()
    }
}
