/*
 * Shows one top-level category tab as an Epoxy model view: each prop setter styles the inflated
 * label or underline, then useProps applies the name and click listener once all props are set.
 */
package org.bridato.zhx.mall.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import kotlin.jvm.JvmOverloads
import org.bridato.zhx.R

/**
 * 目录一级类别
 */
@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class CategoriesTopLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read by useProps; the lateinit read throws if it was never set.
     */
    @TextProp
    lateinit var tabName: CharSequence

    /**
     * As a callback prop it may be nulled on unbind, and useProps then clears the label's
     * listener.
     */
    @set:CallbackProp
    var listener: OnClickListener? = null

    init {
        // Must run before any prop setter, since they all look up these inflated children.
        inflate(context, R.layout.item_category_top_level_tab, this)
    }

    @JvmOverloads
    @ModelProp
    fun background(@DrawableRes background: Int = R.drawable.bg_gray_rad_5dp) {
        findViewById<TextView>(R.id.tv_tab_name).setBackgroundResource(background)
    }


    @JvmOverloads
    @ModelProp
    fun textColor(@ColorRes textColor: Int = R.color.text991A1A1A) {
        // Converts the colour resource id into a colour value before applying it.
        findViewById<TextView>(R.id.tv_tab_name).setTextColor(findViewById<TextView>(R.id.tv_tab_name).resources.getColor(textColor))
    }


    @JvmOverloads
    @ModelProp
    fun textBold(isBold: Boolean = false) {
        findViewById<TextView>(R.id.tv_tab_name).paint.isFakeBoldText = isBold
    }

    @ModelProp
    fun lineVisible(visible: Boolean) {
        // INVISIBLE keeps the line's space in the layout.
        findViewById<View>(R.id.line).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @AfterPropsSet
    fun useProps() {
        findViewById<TextView>(R.id.tv_tab_name).text = tabName
        findViewById<TextView>(R.id.tv_tab_name).setOnClickListener(listener)
    }
}
