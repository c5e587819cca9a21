/*
 * Applies an AbsoluteSizeSpan in dip units over a character range, either on a new SpannableString
 * built from plain text or in place on an existing one.
 */
package org.bridato.zhx.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

import org.bridato.zhx.extentions.logE

fun setStrSize(str: String, start: Int, end: Int, size: Int): SpannableString {
    try {
        val spannable = SpannableString(str)
        spannable.setSpan(
            AbsoluteSizeSpan(
                size,
                true
            ), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannable
    } catch (e: Exception) {
        // Out-of-range indices end up here, and the caller gets the text without sizing.
        logE("价格格式化出错${e.message}")
        return SpannableString(str)
    }
}

fun setStrSize(str: SpannableString, start: Int, end: Int, size: Int): SpannableString {
    str.setSpan(
        AbsoluteSizeSpan(
            size,
            true
        ), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    return str
}
