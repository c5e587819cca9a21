/*
 * Epoxy row for one area in the province, city and district picker. bind compares the area's id
 * with selectedId, then uses the result to color the name and to show or hide the check mark. The
 * listener is set on the whole row. Because selectedId is hashed, rows whose selectedId changed
 * bind again.
 */
package org.bridato.zhx.mall.epoxy

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.mall.data.Area

/**
 * 省市区列表中的一项，id 等于 selectedId 时显示为选中
 */
@EpoxyModelClass(layout = R.layout.item_location_list)
abstract class ProvinceModel : EpoxyModelWithHolder<ProvinceModel.LocationListHolder>() {

    @EpoxyAttribute
    lateinit var location: Area

    @EpoxyAttribute
    lateinit var selectedId: String

    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var listener: View.OnClickListener

    override fun bind(holder: LocationListHolder) {
        super.bind(holder)
        // Strings are compared for equality. For example, a selectedId equal to this area's id
        // gives the highlight color and a visible check.
        val selected = location.id == selectedId
        holder.mItemView.findViewById<TextView>(R.id.tv_location_name).apply {
            text = location.name
            setTextColor(ContextCompat.getColor(context, if (selected) R.color.textFF283B else R.color.text1A1A1A))
        }
        // INVISIBLE keeps the check mark's space in the layout.
        holder.mItemView.findViewById<View>(R.id.iv_selected).visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.mItemView.setOnClickListener(listener)
    }

    /**
     * The holder keeps only the root, and bind looks up children by id.
     */
    class LocationListHolder : EpoxyHolder() {
        lateinit var mItemView: View
        override fun bindView(itemView: View) {
            mItemView = itemView
        }
    }
}
