/*
 * End-of-list row for the home list, using the shared NoMoreHolder and item_list_no_more_home.
 */
package org.bridato.zhx.mall.epoxy

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R

/**
 * 首页列表底部“没有更多了”；未设 tips 时用布局里的文字
 */
@EpoxyModelClass(layout = R.layout.item_list_no_more_home)
abstract class HomeNoMoreModel : EpoxyModelWithHolder<NoMoreHolder>() {

    @EpoxyAttribute
    @JvmField
    var tips: String? = null

    override fun bind(holder: NoMoreHolder) {
        super.bind(holder)
        // tv_tips is looked up on every bind; a null tips skips the write.
        tips?.let { holder.mItemView.findViewById<TextView>(R.id.tv_tips).text = it }
    }
}
