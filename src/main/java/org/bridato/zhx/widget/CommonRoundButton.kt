package org.bridato.zhx.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import org.bridato.zhx.R

/**
 * 圆角按钮：文字居中，默认灰色描边圆角背景
 */
class CommonRoundButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * A background already set by XML or a style is kept; only a view with none gets the default
     * rounded one.
     */
    init {
        gravity = Gravity.CENTER
        if (background == null) {
            setBackgroundResource(R.drawable.bg_round_button)
        }
    }
}
