/*
 * Shows one notice as a list row with its title, description, time and an arrow that appears only
 * when its url is non-empty. It uses NoticeListItemHolder, which keeps only the root view, so
 * every child is found with findViewById on each bind.
 */
package org.bridato.zhx.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.data.HomeNotice
import org.bridato.zhx.extentions.formatDate

@EpoxyModelClass(layout = R.layout.item_list_notice)
abstract class NoticeListItemModel : EpoxyModelWithHolder<NoticeListItemHolder>() {
    @EpoxyAttribute
    lateinit var notice: HomeNotice

    /**
     * lateinit with no default, so it must be set before bind or binding the row throws.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var listener: View.OnClickListener

    override fun bind(holder: NoticeListItemHolder) {
        super.bind(holder)

        holder.mItemView.setOnClickListener(listener)
        holder.mItemView.findViewById<TextView>(R.id.tv_item_title).text = notice.title
        holder.mItemView.findViewById<TextView>(R.id.tv_item_desc).text = notice.description
        holder.mItemView.findViewById<TextView>(R.id.tv_item_time).text =
            notice.createdAt.formatDate("yyyy-MM-dd HH:mm")
        // INVISIBLE rather than GONE keeps the arrow's space in the layout whether or not a url is
        // present.
        if (notice.url.isNotEmpty()) {
            holder.mItemView.findViewById<ImageView>(R.id.iv_icon_right_arrow).visibility = View.VISIBLE
        } else {
            holder.mItemView.findViewById<ImageView>(R.id.iv_icon_right_arrow).visibility = View.INVISIBLE
        }
    }
}
