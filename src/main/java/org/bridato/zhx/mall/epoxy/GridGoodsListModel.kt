/*
 * Epoxy model for a goods cell in a two-column list. The holder captures the inflated item view,
 * and bind looks up each child view and fills the image, name, selling point, prices and click
 * handler from goods.
 */
package org.bridato.zhx.mall.epoxy

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.extentions.mLoad
import org.bridato.zhx.mall.data.GoodsItem

/**
 * 两列商品列表中的一个商品：图片、名称、卖点、现价和划线原价
 */
@EpoxyModelClass(layout = R.layout.item_grid_goods)
abstract class GridGoodsListModel : EpoxyModelWithHolder<GridGoodsListModel.GridGoodsListHolder>() {

    /**
     * Hashed with goods, so two otherwise equal cells at different indexes differ.
     */
    @EpoxyAttribute
    @JvmField
    var index: Int = 0

    @EpoxyAttribute
    lateinit var goods: GoodsItem

    /**
     * DoNotHash keeps the listener out of equality, so a new listener alone does not rebind the
     * cell.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var listener: View.OnClickListener

    override fun bind(holder: GridGoodsListHolder) {
        super.bind(holder)
        holder.mItemView.apply {
            findViewById<ImageView>(R.id.iv_goods).mLoad(goods.imageUrl)
            findViewById<TextView>(R.id.tv_goods_name).text = goods.spuName
            findViewById<TextView>(R.id.tv_selling_point).text = goods.sellingPoint
            findViewById<TextView>(R.id.tv_goods_price).text = context.getString(R.string.rmb_double, goods.currentPrice)
            findViewById<TextView>(R.id.tv_original_price).apply {
                // The original price is hidden when null or empty.
                visibility = if (goods.originalPrice.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Text is set even when hidden, so a recycled view never keeps an earlier cell's
                // text.
                text = context.getString(R.string.rmb_double, goods.originalPrice)
                // The strike-through flag is OR-ed in, so repeated binds keep it set without side
                // effects.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            setOnClickListener(listener)
        }
    }

    /**
     * Holds only the root view; child views are looked up again on each bind.
     */
    class GridGoodsListHolder : EpoxyHolder() {
        lateinit var mItemView: View
        override fun bindView(itemView: View) {
            mItemView = itemView
        }
    }
}
