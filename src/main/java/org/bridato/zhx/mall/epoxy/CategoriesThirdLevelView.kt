/*
 * Epoxy tile for a third-level category: once Epoxy has set every prop, useProps shows the name,
 * loads the image and attaches the click handler.
 */
package org.bridato.zhx.mall.epoxy

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import org.bridato.zhx.R
import org.bridato.zhx.extentions.mLoad

/**
 * 第三级分类：图片和名称
 */
@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class CategoriesThirdLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @TextProp
    lateinit var name: CharSequence

    /**
     * May be null; passed to mLoad as is.
     */
    @set:ModelProp
    var imageUrl: String? = null

    @set:CallbackProp
    var listener: OnClickListener? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.item_category_third_level, this)
    }

    @AfterPropsSet
    fun useProps() {
        findViewById<TextView>(R.id.tv_name).text = name
        findViewById<ImageView>(R.id.iv_image).mLoad(imageUrl)
        // The whole tile takes the click.
        setOnClickListener(listener)
    }
}
