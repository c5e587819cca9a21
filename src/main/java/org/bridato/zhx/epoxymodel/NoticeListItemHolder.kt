/*
 * Caches only the row's root view, so models using it look up children in bind.
 */
package org.bridato.zhx.epoxymodel

import android.view.View
import com.airbnb.epoxy.EpoxyHolder

class NoticeListItemHolder : EpoxyHolder() {
    lateinit var mItemView: View
    override fun bindView(itemView: View) {
        mItemView = itemView
    }
}
