package org.bridato.zhx.widget.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import org.bridato.zhx.extentions.formatPhoneNumber

/**
 * 手机号输入框：粘贴的号码按 3-4-4 分隔显示，content 为去掉空格后的号码
 */
class PasteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Only spaces are stripped; any other separator stays in the value.
     */
    val content: String
        get() = text?.toString()?.replace(" ", "") ?: ""

    /**
     * Once the platform has pasted, the whole text is reformatted from its space-free form and the
     * cursor moved to the end. Other menu items pass through unchanged.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        val handled = super.onTextContextMenuItem(id)
        if (id == android.R.id.paste) {
            setText(content.formatPhoneNumber())
            setSelection(text?.length ?: 0)
        }
        return handled
    }
}
