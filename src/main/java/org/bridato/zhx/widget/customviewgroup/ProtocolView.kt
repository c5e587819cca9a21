/*
 * Shows a checkbox next to an agreement sentence whose character ranges act as tap targets. Every
 * constructor calls initView. initView inflates the layout and wires the spans, and it mirrors
 * each checkbox change into LoginSelectActivity.PROTOCOL_CHECKED_STATUS, a static field that other
 * code can read. Tapping the first range toggles the checkbox. The other two ranges open
 * WebActivity pages through WebArgs.
 */
package org.bridato.zhx.widget.customviewgroup

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.mvvm.view.activity.LoginSelectActivity
import org.bridato.zhx.mvvm.view.activity.WebActivity

/**
 * 协议
 */
class ProtocolView : LinearLayout {
    constructor (context: Context) : super(context) {
        initView()
    }

    private lateinit var cbProtocol: CheckBox

    private fun initView() {
        // Inflating with a null root drops the root's XML layout params. For that reason addView
        // supplies MATCH_PARENT × WRAP_CONTENT explicitly.
        val llView = LayoutInflater.from(context).inflate(R.layout.protocol_common_layout, null) as LinearLayout
        val tvProtocol = llView.findViewById<TextView>(R.id.tv_protocol)
        cbProtocol = llView.findViewById(R.id.checkbox_protocol)
        addView(llView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val protocol = SpannableString(resources.getString(R.string.login_protocol))
        // The clickable ranges are fixed character offsets into the resource string: 0–5 toggles,
        // 5–11 opens the user agreement, and 12 to the end opens the privacy page. Editing or
        // translating the string means revisiting these numbers.
        setTextClick(protocol, 0, 5, 0)
        setTextClick(protocol, 5, 11, 1)
        setTextClick(protocol, 12, protocol.length, 2)
        // The whole text is first coloured an opaque grey. Offsets 5–13 and 14 to the end are then
        // coloured an opaque blue.
        setTextColor(protocol, 0, protocol.length, Color.argb(255, 51, 51, 51))
        setTextColor(protocol, 5, 13, Color.argb(255, 24, 127, 230))
        setTextColor(protocol, 14, protocol.length, Color.argb(255, 24, 127, 230))
        tvProtocol.text = protocol
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight hides the press background on tapped ranges.
        tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvProtocol.highlightColor = Color.TRANSPARENT
        // This also fires for programmatic changes from setCheckedStatus or the type-0 span, so
        // the static flag tracks every state change.
        cbProtocol.setOnCheckedChangeListener { _, isChecked -> LoginSelectActivity.PROTOCOL_CHECKED_STATUS = isChecked }
    }

    private fun jumpToProtocol(path: String, title: Int) {
        WebArgs(path, title).launch(context)
    }

    private fun setTextClick(protocol: SpannableString, start: Int, end: Int, type: Int) {
        protocol.setSpan(TextClick(context = context, type = type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun setTextColor(protocol: SpannableString, start: Int, end: Int, color: Int) {
        protocol.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun isChecked(): Boolean {
        return cbProtocol.isChecked
    }

    fun setCheckedStatus(isChecked: Boolean) {
        cbProtocol.isChecked = isChecked
    }

    inner class TextClick(
            context: Context, var type: Int

    ) :
            ClickableSpan() {
        private val context: Context = context

        override fun onClick(widget: View) {
            // type is the value passed from setTextClick: 0 toggles the checkbox, 1 opens the
            // user-agreement page, and any other value opens the privacy page.
            when (type) {
                0 -> {
                    //        处理协议
                    cbProtocol.isChecked = !cbProtocol.isChecked
                }
                1 -> {
                    //        跳转到用户注册协议
                    jumpToProtocol(path = WebActivity.pathProtocolUser, title = R.string.user_register_protocol)
                }
                else -> {
                    //        跳转到隐私协议
                    jumpToProtocol(path = WebActivity.pathProtocolPrivacy, title = R.string.user_privacy_protocol)
                }
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // super.updateDrawState applies the link styling. The underline is then removed, so
            // the tappable ranges are marked only by their colour.
            ds.isUnderlineText = false
        }

    }

    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initView()
    }
}
