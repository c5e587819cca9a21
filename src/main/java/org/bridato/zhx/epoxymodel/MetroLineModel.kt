/*
 * Epoxy model that puts one metro line's name into a TextView. It picks the text colour,
 * background and enabled state from where position falls relative to selectedPosition and size.
 * Epoxy generates the concrete subclass from @EpoxyModelClass, and MetroLineHolder finds the
 * TextView once per item view so bind can restyle it on each recycle.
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
import org.bridato.zhx.data.MetroLineInfo
import org.bridato.zhx.extentions.getColor

/**
 * Describe: 地铁线路的epoxy model
 */
@EpoxyModelClass(layout = R.layout.item_metro_line)
abstract class MetroLineModel : EpoxyModelWithHolder<MetroLineModel.MetroLineHolder>() {
    @EpoxyAttribute
    lateinit var mMetroLineInfo: MetroLineInfo
    @EpoxyAttribute
    var position: Int = 0
    /**
     * Item count; bind uses it only to disable the last item.
     */
    @EpoxyAttribute
    var size: Int = 0
    @EpoxyAttribute
    var selectedPosition: Int = 0
    /**
     * DoNotHash stops a new listener instance from counting as a model change, so rebuilding with
     * fresh lambdas does not rebind items.
     */
    @EpoxyAttribute(DoNotHash)
    var listener: View.OnClickListener? = null

    override fun bind(holder: MetroLineHolder) {
        with(holder.mLineName) {
            // A null listener leaves whatever click listener the recycled view already had.
            listener?.let {
                setOnClickListener(it)
            }
            text = mMetroLineInfo.lineName

            setTextColor(
                getColor(
                    if (position == selectedPosition)
                        R.color.text1A1A1A
                    else R.color.text601A1A1A
                )
            )
            // when takes the first matching branch. With selectedPosition 3, position 2 gets
            // unselected_right_bottom, 3 gets selected, and 4 and 0 get unselected_right_top. With
            // selectedPosition 1, position 0 matches the first branch and gets unselected_right.
            setBackgroundResource(
                when (position) {
                    //被选中的左上方的view
                    selectedPosition - 1 -> {
                        if (position == 0) {
                            R.drawable.bg_metro_line_unselected_right
                        } else {
                            R.drawable.bg_metro_line_unselected_right_bottom
                        }
                    }
                    //被选中的view
                    selectedPosition -> R.drawable.bg_metro_line_selected
                    //被选中的下一个条目,以及index==0的特殊情况
                    selectedPosition + 1, 0 -> R.drawable.bg_metro_line_unselected_right_top
                    else -> R.color.textF5F5F5
                }
            )
            // Only the item at size - 1 is disabled.
            isEnabled = position != size - 1
        }
    }

    class MetroLineHolder : EpoxyHolder() {
        lateinit var mLineName: TextView
        override fun bindView(itemView: View) {
            mLineName = itemView.findViewById(R.id.tv_around_line_name)
        }
    }
}
