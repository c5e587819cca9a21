/*
 * Generic empty-state row inflated from item_list_no_data. bind sets tv_tips from tips when tips
 * is non-null, through a nested holder that stores only the item view.
 */
package org.bridato.zhx.mall.epoxy

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R

/**
 * 列表无数据；未设 tips 时用布局里的文字
 */
@EpoxyModelClass(layout = R.layout.item_list_no_data)
abstract class NoDataModel : EpoxyModelWithHolder<NoDataModel.NoMoreHolder>() {

    @EpoxyAttribute
    @JvmField
    var tips: String? = null

    override fun bind(holder: NoMoreHolder) {
        super.bind(holder)
        // The lookup runs on each bind because the holder caches no child views.
        tips?.let { holder.mItemView.findViewById<TextView>(R.id.tv_tips).text = it }
    }

    class NoMoreHolder : EpoxyHolder() {
        lateinit var mItemView: View
        override fun bindView(itemView: View) {
            mItemView = itemView
        }
    }
}
