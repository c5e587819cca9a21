/*
 * Row view for a second-level merchant category: it shows the category's name and a line of its
 * child category names, and forwards clicks on the whole row to listener.
 */
package org.bridato.zhx.mall.epoxy

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import org.bridato.zhx.R
import org.bridato.zhx.mall.data.MerchantCategory

/**
 * 商户的二级分类：名称及其下各分类的名称
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MerchantCategoriesSubLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @TextProp
    lateinit var name: CharSequence

    /**
     * Excluded from the model hash, so a change to this list alone does not make Epoxy treat the
     * model as changed.
     */
    @set:ModelProp(options = [ModelProp.Option.DoNotHash])
    var categories: List<MerchantCategory>? = null

    @set:CallbackProp
    var listener: OnClickListener? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.item_merchant_category_sub_level, this)
    }

    @AfterPropsSet
    fun useProps() {
        findViewById<TextView>(R.id.tv_name).text = name
        // Null categories give an empty line; two children named A and B give "A  B".
        findViewById<TextView>(R.id.tv_sub_names).text = categories.orEmpty().joinToString("  ") { it.categoryName }
        setOnClickListener(listener)
    }
}
