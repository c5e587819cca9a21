/*
 * Shows one invoice journey row with its trade time, entry and exit station names and total
 * amount. The nested holder looks up the child views once in bindView, and bind then only sets
 * values on them. mIsChecked sets the selected state of the flag view, and bind sets that view to
 * GONE every time.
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

@EpoxyModelClass(layout = R.layout.item_invoice_choose)
abstract class InvoiceDetailJourneyModel :
    EpoxyModelWithHolder<InvoiceDetailJourneyModel.InvoiceDetailJourneyHolder>() {

    @EpoxyAttribute
    lateinit var detail: InvoiceJourney

    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var listener: View.OnClickListener? = null

    /**
     * This attribute is hashed, so toggling it makes Epoxy rebind the row and reapply the flag's
     * selected state.
     */
    @EpoxyAttribute
    var mIsChecked = false

    override fun bind(holder: InvoiceDetailJourneyHolder) {
        with(holder) {
            mFlag.visibility = View.GONE
            // With a null listener, the handler from a previous bind is cleared.
            listener?.also {
                mItem.setOnClickListener(it)
            } ?: mItem.setOnClickListener(null)
            mFlag.isSelected=mIsChecked
            mTvTime.text = detail.tradeTime.formatDate(YMDHMS)
            mTvStart.text = detail.inStationName
            mTvEnd.text = detail.outStationName
            // The total amount passes through changeF2Y and is formatted with rmb_double; the
            // result then goes through changeRMBTextSize with 28.
            mTvCost.text =
                getString(R.string.rmb_double, detail.totalAmount.changeF2Y())
                    .changeRMBTextSize(28)
        }
    }

    /**
     * A holder is filled once for each created view and then reused across binds, so bind never
     * calls findViewById.
     */
    class InvoiceDetailJourneyHolder : EpoxyHolder() {
        lateinit var mItem: View
        lateinit var mFlag: TextView
        lateinit var mTvTime: TextView
        lateinit var mTvStart: TextView
        lateinit var mTvEnd: TextView
        lateinit var mTvCost: TextView

        /**
         * Each id must exist in item_invoice_choose. Otherwise findViewById returns null and the
         * assignment to the non-null lateinit field throws.
         */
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
