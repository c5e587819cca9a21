/*
 * Epoxy model that shows a station's name and makes the whole item view clickable. Both attributes
 * are lateinit, so they must be set before the model is bound, or bind throws.
 */
package org.bridato.zhx.epoxymodel

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.data.Station

/**
 * Describe: 站点列表项的model
 */
@EpoxyModelClass(layout = R.layout.item_station)
abstract class StationModel : EpoxyModelWithHolder<StationModel.StationHolder>() {
    @EpoxyAttribute
    lateinit var station: Station
    /**
     * DoNotHash keeps a new listener instance from making Epoxy treat the model as changed.
     */
    @EpoxyAttribute(DoNotHash)
    lateinit var listener: View.OnClickListener

    override fun bind(holder: StationHolder) {
        // The listener goes on the whole row, not only the name text.
        holder.mItemView.setOnClickListener(listener)
        holder.mStationName.text = station.stationName
    }

    class StationHolder : EpoxyHolder() {
        lateinit var mItemView: View
        lateinit var mStationName: TextView
        override fun bindView(itemView: View) {
            mItemView = itemView
            mStationName = itemView.findViewById(R.id.tv_station_name)
        }
    }
}
