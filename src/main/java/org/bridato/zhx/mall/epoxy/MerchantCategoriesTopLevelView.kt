/*
 * Top-level merchant category block: a name that forwards clicks to listener, and a nested
 * EpoxyRecyclerView that lists each child as a MerchantCategoriesSubLevelView row. Tapping a child
 * row opens the goods list for that category, scoped to this view's merchantCode.
 */
package org.bridato.zhx.mall.epoxy

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import org.bridato.zhx.R
import org.bridato.zhx.mall.args.CategoriesGoodsListArgs
import org.bridato.zhx.mall.data.MerchantCategory

/**
 * 商户的一级分类及其二级分类，点分类打开该商户该分类的商品列表
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MerchantCategoriesTopLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @TextProp
    lateinit var name: CharSequence

    @set:ModelProp(options = [ModelProp.Option.DoNotHash])
    var categories: List<MerchantCategory>? = null

    @set:ModelProp
    var merchantCode: String? = null

    @set:CallbackProp
    var listener: OnClickListener? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.item_merchant_category_top_level, this)
        // The nested list needs a layout manager before withModels can show anything, so it is set
        // once here.
        findViewById<EpoxyRecyclerView>(R.id.rv_sub_category).layoutManager = LinearLayoutManager(context)
    }

    @AfterPropsSet
    fun useProps() {
        findViewById<TextView>(R.id.tv_name).apply {
            text = name
            // Only the name text forwards clicks to listener; the whole block does not.
            setOnClickListener(listener)
        }
        findViewById<EpoxyRecyclerView>(R.id.rv_sub_category).withModels {
            // Each call installs a new builder over the current categories, and null categories
            // yield an empty nested list. The category code is the model id, so codes should not
            // repeat within one list. merchantCode is read when a row is tapped.
            categories?.forEach { category ->
                MerchantCategoriesSubLevelViewModel_()
                    .id(category.categoryCode)
                    .name(category.categoryName)
                    .categories(category.categoryList)
                    .listener { _ ->
                        CategoriesGoodsListArgs(category.categoryName, category.categoryCode, category.categoryLevel, merchantCode)
                            .launch(context)
                    }
                    .addTo(this)
            }
        }
    }
}
