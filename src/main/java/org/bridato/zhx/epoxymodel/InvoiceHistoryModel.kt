/*
 * Renders one invoice history record as a list row with its time, status and price. Epoxy calls
 * InvoiceHistoryHolder.bindView once per inflated row to cache its views, then bind for each
 * record shown in that row. The status code is mapped separately to text, colour, icon and
 * clickability, so a new status needs all four mappings.
 */
package org.bridato.zhx.epoxymodel

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceHistory
import org.bridato.zhx.extentions.YMDHMS
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.getString

/**
 * 发票历史记录
 */
@EpoxyModelClass(layout = R.layout.item_invoice_history)
abstract class InvoiceHistoryModel : EpoxyModelWithHolder<InvoiceHistoryModel.InvoiceHistoryHolder>() {

    /**
     * Hashed by Epoxy, so a changed record rebinds the row; bind throws if it was never set.
     */
    @EpoxyAttribute
    lateinit var history: InvoiceHistory

    /**
     * Left out of Epoxy's hashing, so passing a new listener instance alone does not rebind the
     * row.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var listener: View.OnClickListener? = null
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var mStatusListener: View.OnClickListener? = null

    override fun bind(holder: InvoiceHistoryHolder) {
        listener?.let { holder.mItem.setOnClickListener(it) }
        // The status click is attached only for statuses 3, 4 and 7, the same ones that get a help
        // icon below; other statuses get no status listener.
        holder.mTvStatus.setOnClickListener(null)
        holder.mTvStatus.isClickable = false
        mStatusListener?.let {
            when (history.historyStatus) {
                3 -> {
                    holder.mTvStatus.setOnClickListener(it)
                }
                4 -> {
                    holder.mTvStatus.setOnClickListener(it)
                }
                7 -> {
                    holder.mTvStatus.setOnClickListener(it)
                }
            }
        }
        holder.mTvTime.text = history.createdAt.formatDate(YMDHMS)
        holder.mTvStatus.setText(history.historyStatus.getStatus())
        // Codes not listed fall back to blue: status 5 gets #0A80FF, while 6 gets the same green
        // as 2.
        holder.mTvStatus.setTextColor(Color.parseColor(history.historyStatus.getColorByStatus()))
        // The price goes through changeF2Y before it fills the rmb_double string resource.
        holder.mTvCost.text = R.string.rmb_double.getString(history.price.changeF2Y())

        val rightIcon = when (history.historyStatus) {
            3 -> R.drawable.svg_ic_help_red
            4 -> R.drawable.svg_ic_help_orange
            7 -> R.drawable.svg_ic_help_orange
            else -> 0
        }

        // Passing 0 removes any icon a recycled row kept from an earlier status; the first
        // argument is the start slot.
        holder.mTvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(rightIcon,0,0,0)
    }

    private fun Int.getColorByStatus(): String {
        return when (this) {
            2 -> "#25C62B"
            3 -> "#FF283B"
            4 -> "#FF5800"
            6 -> "#25C62B"
            7 -> "#FF5800"
            else -> "#0A80FF"
        }
    }

    /**
     * Returns a string resource id for setText; any code outside 1 to 7, such as 0, shows the
     * success text.
     */
    private fun Int.getStatus(): Int {
        return when (this) {
            1 -> R.string.invoice_status_opening
            2 -> R.string.invoice_status_success
            5 -> R.string.invoice_status_reopen_ing
            6 -> R.string.invoice_status_reopen_success
            7 -> R.string.invoice_status_reopen_reopen_exception
            3 -> R.string.invoice_status_fail
            4 -> R.string.invoice_status_exception
            else -> R.string.invoice_status_success
        }
    }

    class InvoiceHistoryHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mTvTime: TextView
        lateinit var mTvStatus: TextView
        lateinit var mTvCost: TextView

        /**
         * Runs once per inflated view, so bind reuses these references instead of searching the
         * view tree on every bind.
         */
        override fun bindView(itemView: View) {
            mItem = itemView
            mTvTime = itemView.findViewById(R.id.tv_invoice_history_time)
            mTvStatus = itemView.findViewById(R.id.tv_invoice_history_status)
            mTvCost = itemView.findViewById(R.id.tv_invoice_history_amount)
        }

    }
}
