/*
 * Renders one HomeNotice as a row of item_list_notice: bind writes the notice's title, description
 * and creation time into the row, and shows a right arrow only when the notice has a URL.
 */
package org.bridato.zhx.mall.epoxy

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.sydalin.android.base.extentions.formatDate

import org.bridato.zhx.R
import org.bridato.zhx.data.HomeNotice

@EpoxyModelClass(layout = R.layout.item_list_notice)
abstract class NoticeListItemModel : EpoxyModelWithHolder<NoticeListItemHolder>() {

    @EpoxyAttribute
    lateinit var notice: HomeNotice

    /**
     * DoNotHash keeps the listener out of the model's equality, so a new listener instance alone
     * does not count as a change when Epoxy diffs models.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var listener: View.OnClickListener

    override fun bind(holder: NoticeListItemHolder) {
        super.bind(holder)

        holder.mItemView.setOnClickListener(listener)

        val title = holder.mItemView.findViewById<TextView>(R.id.tv_item_title)
        title.text = notice.title

        val desc = holder.mItemView.findViewById<TextView>(R.id.tv_item_desc)
        desc.text = notice.description

        val time = holder.mItemView.findViewById<TextView>(R.id.tv_item_time)
        time.text = notice.createdAt.formatDate("yyyy-MM-dd HH:mm")

        // url
        if (notice.url.isNotEmpty()) {
            holder.mItemView.findViewById<ImageView>(R.id.iv_icon_right_arrow).visibility = View.VISIBLE
        } else {
            // Both branches set visibility because rows are reused. INVISIBLE keeps the arrow's
            // space, so a notice with an empty URL keeps the same layout.
            holder.mItemView.findViewById<ImageView>(R.id.iv_icon_right_arrow).visibility = View.INVISIBLE
        }
    }
}
