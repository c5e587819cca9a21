/*
 * Keeps only the bound item view; models look up child views on it.
 */
package org.bridato.zhx.mall.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyHolder

class NoMoreHolder : EpoxyHolder() {
    lateinit var mItemView: View
    override fun bindView(itemView: View) {
        mItemView = itemView
    }
}
