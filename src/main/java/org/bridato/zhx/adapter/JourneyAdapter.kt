/*
 * Shows a mixed list of header rows and journey rows in a RecyclerView. getItemViewType returns a
 * layout resource id as the view type, so onCreateViewHolder inflates viewType directly into a
 * plain holder. onBindViewHolder picks the row kind by type check: JourneyHeader rows get only
 * their text, journey rows get stations, time, amount, payment status and a click listener.
 */
package org.bridato.zhx.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.data.journey.Journey
import org.bridato.zhx.data.journey.JourneyHeader
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.getYMDHMS
import org.bridato.zhx.widget.stickyheader.stickyData.HeaderData
import org.bridato.zhx.widget.stickyheader.stickyData.StickyMainData

/**
 * 我的行程列表：分组头（按其布局）与行程两种条目
 */
class JourneyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mData: List<StickyMainData> = emptyList()

    private var mListener: ItemOnClickListener? = null

    /**
     * 持有同一个列表，调用方改动列表后只需 notifyDataSetChanged
     */
    fun setHeaderAndData(data: List<StickyMainData>) {
        mData = data
    }

    fun setOnClickListener(listener: ItemOnClickListener) {
        mListener = listener
    }

    fun isHeader(position: Int): Boolean = mData[position] is HeaderData

    override fun getItemCount(): Int = mData.size

    /**
     * A HeaderData row uses its own headerLayout as its type. Every other row uses
     * R.layout.item_journey, so each distinct header layout gets its own view type.
     */
    override fun getItemViewType(position: Int): Int =
        (mData[position] as? HeaderData)?.headerLayout ?: R.layout.item_journey

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mData[position]
        val view = holder.itemView
        if (item is JourneyHeader) {
            view.findViewById<TextView>(R.id.tv_journey_head).text = item.headText
            return
        }
        val journey = item as Journey
        val context = view.context
        view.findViewById<View>(R.id.tv_time_section).visibility = View.GONE
        // An empty in or out station name shows R.string.station_empty instead of a blank.
        view.findViewById<TextView>(R.id.tv_start).text =
            journey.inStationName.ifEmpty { context.getString(R.string.station_empty) }
        view.findViewById<TextView>(R.id.tv_end).text =
            journey.outStationName.ifEmpty { context.getString(R.string.station_empty) }
        view.findViewById<TextView>(R.id.tv_time).text = journey.tradeTime.formatDate(getYMDHMS())
        // payAmount goes through changeF2Y (fen to yuan) and the result fills the rmb_double
        // string.
        view.findViewById<TextView>(R.id.tv_price).text =
            context.getString(R.string.rmb_double, journey.payAmount.changeF2Y())
        view.findViewById<TextView>(R.id.tv_status).setText(
            when (journey.payStatus) {
                // Status codes 0, 3 and 4 map to uncompleted, paid and pay failed. Any other
                // value, including unknown codes, shows as processing.
                0 -> R.string.journey_un_completed
                3 -> R.string.journey_paid
                4 -> R.string.journey_pay_failed
                else -> R.string.journey_processing
            }
        )
        view.setOnClickListener {
            // adapterPosition is read at click time rather than captured at bind time, so it still
            // points at the right row after items shift. It can be RecyclerView.NO_POSITION while
            // the row is being removed.
            mListener?.onClick(holder.adapterPosition)
        }
    }

    /**
     * Only journey rows get a click listener, because headers return before it is set. The
     * reported positions count header rows but never point at one.
     */
    interface ItemOnClickListener {
        fun onClick(itemPosition: Int)
    }
}
