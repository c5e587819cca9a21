/*
 * Builds a general two-button or single-button tips dialog on top of BaseCenterDialog, configured
 * entirely through constructor arguments. The title and content each accept either a String or an
 * Int string resource, and any other type resolves to empty text. initView fills the title, the
 * content (optionally bolding one character range), margins, gravity and the button labels. It
 * also wires each button to an optional dismiss followed by its callback. The secondary
 * constructor maps a single callback onto the positive button and hides the negative one.
 */
package org.bridato.zhx.widget.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.getString

/**
 * A title left at -1 hides the title view. Non-positive button text ids fall back to the default
 * ensure and cancel strings.
 */
class CommonTipsDialog(context: Context, private val title: Any = -1,
                       val content: Any,
                       private val positiveText: Int = R.string.ensure,
                       private val positiveListener: ((CommonTipsDialog) -> Unit)? = null,
                       private val negativeText: Int = R.string.cancel,
                       private val negativeListener: ((CommonTipsDialog) -> Unit)? = null,
                       private val singleButton: Boolean = false,
                       private val margin: Int = 0,
                       private val boldSection: Pair<Int, Int>? = null,
                       private val positiveDefaultDismiss: Boolean = true,
                       private val negativeDefaultDismiss: Boolean = true,
                       private val contentGravity: Int = Gravity.CENTER) : BaseCenterDialog(context) {

    /** 单按钮提示：btnRes 按钮执行 okAction；isCancelable（或 cancelAble）为真时可用返回键关闭 */
    constructor(context: Context, titleRes: Int, msgRes: Int, btnRes: Int, okAction: () -> Unit,
                isCancelable: Boolean = false, cancelAble: Boolean = isCancelable) :
            this(context, titleRes, msgRes, btnRes, { okAction() }, singleButton = true) {
        // This runs after the primary constructor, so it overrides whatever cancelable setting
        // BaseCenterDialog applied.
        setCancelable(cancelAble)
    }

    override fun initView(view: View) {
        // title is Any, so this check is boxed equality and matches only an Int -1, not the String
        // "-1".
        if (title == -1) {
            view.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_title).text = when (title) {
                is String -> title
                is Int -> getString(title)
                else -> ""
            }
        }

        // also returns the same tips TextView. Looking up tv_tips on that view matches the view
        // itself, so contentGravity is set on the content in both branches.
        view.findViewById<TextView>(R.id.tv_tips).also { content ->
            if (boldSection != null) {
                val chars = when (this.content) {
                    is String -> this.content
                    is Int -> getString(this.content)
                    else -> ""
                }
                SpannableString(chars).let {
                    it.setSpan(StyleSpan(Typeface.BOLD), boldSection.first, boldSection.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    content.text = it
                }
            } else {
                // Turns the two-character sequence backslash-n into a real line break, so "a\\nb"
                // shows on two lines.
                content.text = when (this.content) {
                    is String -> this.content.replace("\\n", "\n")
                    is Int -> getString(this.content)
                    else -> ""
                }
            }
            if (margin > 0) {
                // The cast requires the tips view's parent to be a LinearLayout. The margin is
                // applied equally to the left and right sides.
                val layoutParams = content.layoutParams as LinearLayout.LayoutParams
                layoutParams.rightMargin = margin
                layoutParams.leftMargin = margin
                content.layoutParams = layoutParams
            }
        }.findViewById<TextView>(R.id.tv_tips).gravity = contentGravity

        // With singleButton set, the cancel button is hidden and only the ensure button remains.
        view.findViewById<TextView>(R.id.tv_cancel).visibility = if (!singleButton) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_cancel).text =
                view.context.getString(if (negativeText <= 0) R.string.cancel else negativeText)

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // The dismiss happens before the callback runs. When the default dismiss is turned
            // off, the listener decides whether to close.
            if (negativeDefaultDismiss) dismiss()
            if (negativeListener != null) {
                negativeListener.invoke(this)
            }
        }
        view.findViewById<TextView>(R.id.tv_ensure).text =
                view.context.getString(if (positiveText <= 0) R.string.ensure else positiveText)
        view.findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
            // Follows the same order as cancel: an optional dismiss first, then the callback
            // receives the dialog.
            if (positiveDefaultDismiss) dismiss()
            positiveListener?.invoke(this)
        }
    }

    /**
     * Supplies the layout whose ids initView looks up.
     */
    override fun getLayoutId() = R.layout.dialog_common_tips
}
