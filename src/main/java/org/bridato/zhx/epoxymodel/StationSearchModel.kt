/*
 * Shows one station search result with the station name and a line label tinted by line number.
 * StationHolder caches the views once, and bind fills them and sets the click handler.
 */
package org.bridato.zhx.epoxymodel

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.data.Station
import org.bridato.zhx.extentions.getLineColor

@EpoxyModelClass(layout = R.layout.item_station_search)
abstract class StationSearchModel : EpoxyModelWithHolder<StationSearchModel.StationHolder>() {

    @EpoxyAttribute
    lateinit var station: Station

    /**
     * Not hashed, so a new listener alone does not rebind; being lateinit, it must be set before
     * bind.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var listener: View.OnClickListener

    override fun bind(holder: StationHolder) {
        holder.mItemView.setOnClickListener(listener)
        holder.mStationName.text = station.stationName
        // Next, the label's background is cast to GradientDrawable, so the layout must give it one
        // or the cast throws; its colour comes from getLineColor on lineNo.
        holder.mLine.text = station.lineName
        (holder.mLine.background as GradientDrawable).setColor(station.lineNo.getLineColor())
    }

    class StationHolder : EpoxyHolder() {
        lateinit var mItemView: View
        lateinit var mStationName: TextView
        lateinit var mLine: TextView

        override fun bindView(itemView: View) {
            mItemView = itemView
            mStationName = itemView.findViewById(R.id.tv_station_search_name)
            mLine = itemView.findViewById(R.id.iv_station_search_line)
        }
    }
}
