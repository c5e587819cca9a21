/*
 * Shows a non-cancelable ride warning whose two fixed paragraphs get part of their text in bold,
 * and which can swap its top lines for one custom tip. The view is inflated as a field before
 * init, then init sets the content, blocks cancelling, applies the optional tip, wires the dismiss
 * button and builds the bold spans.
 */
package org.bridato.zhx.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.getString

@SuppressLint("InflateParams")
class RideWarnDialog(context: Context, hebResTip: Int = -1) :
    Dialog(context, R.style.Theme_Black_NoTitle_Dialog) {

    val mContentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_ride_warn, null)

    private val mContentTop1: TextView by lazy { mContentView.findViewById<TextView>(R.id.content__0_dialog_ride_warn) }
    private val mContentTop2: TextView by lazy { mContentView.findViewById<TextView>(R.id.content__1_dialog_ride_warn) }
    private val mContent2: TextView by lazy { mContentView.findViewById<TextView>(R.id.content_2_dialog_ride_warn) }
    private val mContent0: TextView by lazy { mContentView.findViewById<TextView>(R.id.content_0_dialog_ride_warn) }
    private val mContent1: TextView by lazy { mContentView.findViewById<TextView>(R.id.content_1_dialog_ride_warn) }

    private val mEnsure: TextView by lazy { mContentView.findViewById<TextView>(R.id.i_known_dialog_ride) }

    init {
        setContentView(mContentView)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // A custom tip hides both top lines and goes into the third text view instead; with the
        // default of -1 the layout's own text stays.
        if (hebResTip!=-1) {
            mContentTop1.visibility = View.GONE
            mContentTop2.visibility = View.GONE
            mContent2.setText(hebResTip)
        }
        mEnsure.setOnClickListener { dismiss() }

        // Bolds from length minus 10 up to length minus 1, so the last character stays plain: a
        // 30-character string bolds indices 20 through 28. The string needs at least 10
        // characters, or the start is negative and setSpan throws.
        mContent0.text = SpannableString(getString(R.string.content_0_dialog_ride_warn)).apply {
            setSpan(StyleSpan(Typeface.BOLD), length - 10, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mContent1.text =
            SpannableString(getString(R.string.content_1_dialog_ride_warn)).apply {
                // Same scheme over the last four characters: a 12-character string bolds indices 8
                // through 10 and leaves index 11 plain.
                setSpan(StyleSpan(Typeface.BOLD), length - 4, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

    }
}
