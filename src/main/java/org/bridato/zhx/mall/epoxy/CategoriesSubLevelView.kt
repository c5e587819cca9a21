/*
 * Epoxy row for a second-level category, showing its name above a three-column grid of its child
 * categories. Epoxy sets name and categories, then useProps fills the title and rebuilds the inner
 * grid; tapping a child opens that child's goods list.
 */
package org.bridato.zhx.mall.epoxy

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import org.bridato.zhx.R
import org.bridato.zhx.mall.args.CategoriesGoodsListArgs
import org.bridato.zhx.mall.data.Categories

/**
 * 第二级分类：名称及其下的第三级分类，点第三级分类打开该分类的商品列表
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CategoriesSubLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set by Epoxy before useProps reads it.
     */
    @TextProp
    lateinit var name: CharSequence

    /**
     * Kept out of the model's equality, so a changed list with the other props unchanged does not
     * rebind.
     */
    @set:ModelProp(options = [ModelProp.Option.DoNotHash])
    var categories: List<Categories>? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.item_category_sub_level, this)
        // Set once here, so every bind reuses the three-column grid.
        findViewById<EpoxyRecyclerView>(R.id.rv_third_category).layoutManager = GridLayoutManager(context, 3)
    }

    @AfterPropsSet
    fun useProps() {
        findViewById<TextView>(R.id.tv_name).text = name
        // Rebuilds the inner models on each bind from the current categories.
        findViewById<EpoxyRecyclerView>(R.id.rv_third_category).withModels {
            // A null list leaves the grid empty; each child's id is its category code, and its
            // click opens a goods list with its name, code and level and null for the last
            // argument.
            categories?.forEach { category ->
                CategoriesThirdLevelViewModel_()
                    .id(category.categoryCode)
                    .name(category.categoryName)
                    .imageUrl(category.categoryImage)
                    .listener { _ ->
                        CategoriesGoodsListArgs(category.categoryName, category.categoryCode, category.categoryLevel, null)
                            .launch(context)
                    }
                    .addTo(this)
            }
        }
    }
}
