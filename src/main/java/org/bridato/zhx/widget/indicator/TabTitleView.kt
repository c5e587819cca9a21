package org.bridato.zhx.widget.indicator

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 带背景的标签标题：选中和未选中分别使用 selectedColor/normalColor 文字颜色和两种背景
 */
@SuppressLint("ViewConstructor")
class TabTitleView(
    context: Context,
    @DrawableRes private val normalBgResId: Int = 0,
    @DrawableRes private val selectBgResId: Int = 0
) : AppCompatTextView(context), IPagerTitleView {

    /**
     * Both colours are colour ints, not resource ids, and start at 0 (transparent). Set them
     * before the first select or deselect.
     */
    var normalColor: Int = 0
    var selectedColor: Int = 0

    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
        // A background id of 0 removes the background instead of setting one.
        setBackgroundResource(selectBgResId)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
        setBackgroundResource(normalBgResId)
    }

    /**
     * Text colour and background switch only on select and deselect, never part-way through a
     * swipe.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }
}
