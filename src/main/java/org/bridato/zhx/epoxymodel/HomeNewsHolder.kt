/*
 * Holds only the row's root view, so HomeNewsModel looks up its children on each bind.
 */
package org.bridato.zhx.epoxymodel

import android.view.View
import com.airbnb.epoxy.EpoxyHolder

class HomeNewsHolder : EpoxyHolder() {
    lateinit var itemView: View
    override fun bindView(itemView: View) {
        this.itemView = itemView
    }
}
