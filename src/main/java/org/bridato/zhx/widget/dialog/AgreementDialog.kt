/*
 * Shows a non-cancelable agreement dialog whose text has two tappable links to the registration
 * and privacy pages. The init block inflates the layout and locks the dialog so that only its
 * buttons close it. It then builds a SpannableString with click spans and colour spans at fixed
 * character offsets. Each TextClick span routes its tap through jumpToProtocol to a WebArgs
 * launch. The two setters replace the default dismiss-only listeners on the buttons and return the
 * dialog so that calls can be chained.
 */
package org.bridato.zhx.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.extentions.getString
import org.bridato.zhx.mvvm.view.activity.WebActivity

class AgreementDialog(context: Context) :
    Dialog(context, R.style.Theme_Black_NoTitle_Dialog) {

    @SuppressLint("InflateParams")
    val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null)

    /**
     * These lazy lookups run against mContentView, which is declared and inflated above them, so
     * they are safe to use in init.
     */
    private val mTitle by lazy { mContentView.findViewById<TextView>(R.id.tv_dialog_agreement_content) }
    private val mCancel by lazy { mContentView.findViewById<TextView>(R.id.tv_dialog_agreement_cancel) }
    private val mEnsure by lazy { mContentView.findViewById<TextView>(R.id.tv_dialog_agreement_ensure) }

    init {
        setContentView(mContentView)
        // Back presses and outside touches are both ignored, so only a button or a replacement
        // listener can close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // The ensure button dismisses by default, and so does the cancel button. A listener passed
        // to setCancelListener or setEnsureListener replaces this one, so it must dismiss the
        // dialog itself if that is wanted.
        val onClickListener = View.OnClickListener { dismiss() }
        mCancel.setOnClickListener(onClickListener)
        mEnsure.setOnClickListener(onClickListener)

        // Fixed offsets of the two protocol links inside agreement_content
        val protocol = SpannableString(getString(R.string.agreement_content))
        val register = "用户注册协议"
        val privacy = "用户隐私协议"
        // The register text has length 6, so the first click span covers 28..34. The second span
        // skips one separator character and covers 35..41.
        setTextClick(protocol, 28, 28 + register.length, 0)
        setTextClick(protocol, 28 + register.length + 1, 28 + register.length + 1 + privacy.length, 1)
        // The full-length dark colour is set first, and the blue link colours are added over parts
        // of it afterwards.
        setTextColor(protocol, 0, protocol.length, Color.argb(255, 26, 26, 26))
        setTextColor(protocol, 29, 37, Color.argb(255, 10, 128, 255))
        setTextColor(protocol, 38, 44, Color.argb(255, 10, 128, 255))
        mTitle.text = protocol
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod. The
        // transparent highlight hides the pressed-link background.
        mTitle.movementMethod = LinkMovementMethod.getInstance()
        mTitle.highlightColor = Color.TRANSPARENT
    }

    /**
     * Pairs the web page path with its title resource and launches it with the dialog's context.
     */
    private fun jumpToProtocol(path: String, titleRes: Int) {
        WebArgs(path, titleRes).let {
            it.launch(context)
        }
    }

    private fun setTextClick(protocol: SpannableString, start: Int, end: Int, type: Int) {
        protocol.setSpan(TextClick(type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun setTextColor(protocol: SpannableString, start: Int, end: Int, color: Int) {
        protocol.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Returns this so the call can be chained with setEnsureListener.
     */
    fun setCancelListener(listener: View.OnClickListener): AgreementDialog {
        mCancel.setOnClickListener(listener)
        return this
    }

    /**
     * A type of 0 opens the registration page and 1 opens the privacy page. Any other value makes
     * the tap do nothing.
     */
    inner class TextClick(var type: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            when (type) {
                0 -> jumpToProtocol(WebActivity.pathProtocolUser, R.string.user_register_protocol)
                1 -> jumpToProtocol(WebActivity.pathProtocolPrivacy, R.string.user_privacy_protocol)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the default link paint but drops the underline, so the links differ from the
            // body text only by colour.
            ds.isUnderlineText = false
        }
    }

    fun setEnsureListener(listener: View.OnClickListener): AgreementDialog {
        mEnsure.setOnClickListener(listener)
        return this
    }
}
