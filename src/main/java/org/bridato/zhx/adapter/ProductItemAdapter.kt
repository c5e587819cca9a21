/*
 * Binds product cards in a load-more list: image, name, award label, current price, struck-through
 * original price and sales count. The award label is reset to hidden on each bind. It is shown
 * only for scoreType 1 or 2 with maxScore of at least 0.01, as a single value or a min–max range.
 * Both prices are formatted through the rmb_double string.
 */
package org.bridato.zhx.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import java.math.BigDecimal
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.mall.DataX
import org.bridato.zhx.extentions.subStr0
import org.bridato.zhx.extentions.to1DecimalDown
import org.bridato.zhx.extentions.to2Decimal
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.utils.BigDecimal2OneScaleFloor
import org.bridato.zhx.utils.decimalSize
import org.bridato.zhx.utils.moneyFlagSize

class ProductItemAdapter(layoutResId: Int, data: MutableList<DataX>) :
    BaseQuickAdapter<DataX, BaseViewHolder>(layoutResId, data), LoadMoreModule {
  override fun convert(holder: BaseViewHolder, item: DataX) {
    val tvHasAwarded = holder.getView<TextView>(R.id.tv_award)
    val underline: TextView = holder.getView(R.id.tv_underlined_price)
    val paint: Paint = underline.paint
    // Assigning flags replaces all paint flags with strike-through, so anti-aliasing is switched
    // back on in the next line.
    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    paint.isAntiAlias = true
    MyAppGlideModule.loadUrlRoundImage(
        context,
        item.imageUrl,
        8,
        holder.getView<ImageView>(R.id.iv_product_bg)
    )
    holder.setText(R.id.tv_product_name, item.spuName)
    // Cleared first because a recycled holder may still show the label from an earlier item.
    tvHasAwarded.visibility = View.GONE
    if (item.maxScore >= 0.01f && item.scoreType == 1) {
      tvHasAwarded.visibility = View.VISIBLE
      // Each BigDecimal is built from the float's string form, so 0.1f becomes exactly 0.1 rather
      // than its binary expansion.
      tvHasAwarded.text =
        if (BigDecimal2OneScaleFloor(BigDecimal(item.minScore.toString())) == BigDecimal2OneScaleFloor(
                BigDecimal(
                    item.maxScore.toString()
                )
            )
        )
          ZApplication.instance.getString(
              R.string.goods_award, item.minScore.toDouble().to1DecimalDown().subStr0()
          )

        else
          ZApplication.instance.getString(
              R.string.goods_award_section, item.minScore.toDouble().to1DecimalDown().subStr0(),
              item.maxScore.toDouble().to1DecimalDown().subStr0()
          )
    } else if (item.maxScore >= 0.01f && item.scoreType == 2) {
      tvHasAwarded.visibility = View.VISIBLE
      // Here the raw floats are compared and printed as Kotlin renders them; for example, min 3.0
      // and max 5.0 give the range text with 3.0 and 5.0.
      tvHasAwarded.text =
        if (item.minScore == item.maxScore)
          ZApplication.instance.getString(
              R.string.goods_ride,
              "${item.minScore}"
          )
        else
          ZApplication.instance.getString(
              R.string.goods_car_ride,
              "${item.minScore}", "${item.maxScore}"
          )
    }

    val newPrice = item.currentPrice?.toDouble()?.to2Decimal()
    newPrice?.subStr0()
    val newPriceText = ZApplication.instance.getString(
        R.string.rmb_double, newPrice
    )
    holder.setText(
        R.id.tv_new_price, moneyFlagSize(decimalSize(newPriceText, 12), 12)
    )

    holder.setText(
        R.id.tv_underlined_price, ZApplication.instance.getString(
        R.string.rmb_double, item.originalPrice?.toDouble()?.to2Decimal()?.subStr0()
    )
    )
    // The label is a fixed prefix followed by saleVolume as text.
    holder.setText(
        R.id.tv_already_sold, "已售 " + item.saleVolume.toString()
    )
  }
}
