/*
 * Epoxy row for one province, city or county. Epoxy sets area, selectedId and listener, then
 * useProps redraws the name, text colour, check mark and click handler from them together.
 */
package org.bridato.zhx.mall.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import org.bridato.zhx.R
import org.bridato.zhx.mall.data.Area

/**
 * 选择省市区列表中的一项，已选中的显示为红色并带勾
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class AreaItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * DoNotHash keeps area out of the model's equality, so a new area with the other props
     * unchanged does not rebind the row.
     */
    @set:ModelProp(options = [ModelProp.Option.DoNotHash])
    var area: Area? = null

    /**
     * Hashed, so changing the selection rebinds the row.
     */
    @set:ModelProp
    var selectedId: String? = null

    @set:CallbackProp
    var listener: OnClickListener? = null

    init {
        inflate(context, R.layout.item_location_list, this)
    }

    @AfterPropsSet
    fun useProps() {
        // A row with no area is never selected, even when selectedId is null too.
        val selected = area != null && area?.id == selectedId
        findViewById<TextView>(R.id.tv_location_name).apply {
            text = area?.name
            setTextColor(ContextCompat.getColor(context, if (selected) R.color.textFF283B else R.color.text1A1A1A))
        }
        findViewById<View>(R.id.iv_selected).visibility = if (selected) View.VISIBLE else View.INVISIBLE
        // The whole row takes the click, not just the name.
        setOnClickListener(listener)
    }
}
