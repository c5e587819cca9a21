/*
 * Renders one selectable journey for invoicing with its time, entry and exit station, amount and a
 * selection flag. InvoiceJourneyPickHolder caches the views once, and bind fills them from detail
 * and mIsChecked each time the row is shown.
 */
package org.bridato.zhx.epoxymodel

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceJourney
import org.bridato.zhx.extentions.YMDHMS
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.changeRMBTextSize
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.getString

/**
 * 开票行程选择项
 */
@EpoxyModelClass(layout = R.layout.item_invoice_choose)
abstract class InvoiceJourneyPickModel : EpoxyModelWithHolder<InvoiceJourneyPickModel.InvoiceJourneyPickHolder>() {

    @EpoxyAttribute
    lateinit var detail: InvoiceJourney

    /**
     * IgnoreRequireHashCode only lifts Epoxy's demand that the type implement hashCode; the
     * listener still takes part in the model's hashing.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.IgnoreRequireHashCode)
    var listener: View.OnClickListener? = null

    /**
     * Hashed like detail, so toggling it makes Epoxy rebind the row and update the flag's selected
     * state.
     */
    @EpoxyAttribute
    var mIsChecked = false

    override fun bind(holder: InvoiceJourneyPickHolder) {
        listener?.let { holder.mItem.setOnClickListener(it) }

        holder.mFlag.isSelected = mIsChecked
        holder.mTvTime.text = detail.tradeTime.formatDate(YMDHMS)
        holder.mTvStart.text = detail.inStationName
        holder.mTvEnd.text = detail.outStationName
        // The amount passes through changeF2Y and is formatted by rmb_double, then
        // changeRMBTextSize with 28 gives the text the view displays.
        holder.mTvCost.text = R.string.rmb_double.getString(detail.totalAmount.changeF2Y()).changeRMBTextSize(28)
    }

    class InvoiceJourneyPickHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mFlag: TextView
        lateinit var mTvTime: TextView
        lateinit var mTvStart: TextView
        lateinit var mTvEnd: TextView
        lateinit var mTvCost: TextView

        override fun bindView(itemView: View) {
            mItem = itemView
            mFlag = itemView.findViewById(R.id.tv_invoice_choose_flag)
            mTvTime = itemView.findViewById(R.id.tv_invoice_choose_time)
            mTvStart = itemView.findViewById(R.id.tv_invoice_choose_start)
            mTvEnd = itemView.findViewById(R.id.tv_invoice_choose_end)
            mTvCost = itemView.findViewById(R.id.tv_invoice_choose_cost)
        }
    }
}
