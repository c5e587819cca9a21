/*
 * Epoxy row for one filter choice in the drawer. The background prop styles the label, and
 * useProps sets its text and click handler once Epoxy has set tabName and listener.
 */
package org.bridato.zhx.mall.epoxy

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import org.bridato.zhx.R

/**
 * 筛选抽屉里的一个品牌、分类或天数选项
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FilterTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @TextProp
    lateinit var tabName: CharSequence

    @set:CallbackProp
    var listener: OnClickListener? = null

    init {
        inflate(context, R.layout.item_filter_tab, this)
    }

    @JvmOverloads
    @ModelProp
    fun background(@DrawableRes background: Int = R.drawable.bg_gray_rad_5dp) {
        findViewById<TextView>(R.id.tv_tab_name).setBackgroundResource(background)
    }

    @AfterPropsSet
    fun useProps() {
        findViewById<TextView>(R.id.tv_tab_name).text = tabName
        // Only the label, not the whole row, takes clicks.
        findViewById<TextView>(R.id.tv_tab_name).setOnClickListener(listener)
    }
}
