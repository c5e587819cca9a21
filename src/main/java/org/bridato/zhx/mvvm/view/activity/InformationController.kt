/*
 * Builds one news row per item, keyed by list index, and sends a tap to the activity's openPage
 * with that item's url and title.
 */
package org.bridato.zhx.mvvm.view.activity

import com.airbnb.epoxy.TypedEpoxyController
import org.bridato.zhx.data.HomeInformation
import org.bridato.zhx.epoxymodel.HomeNewsModel_

class InformationController(private val activity: InformationActivity) : TypedEpoxyController<List<HomeInformation>>() {

    override fun buildModels(data: List<HomeInformation>?) {
        // A null list builds no rows; index ids tie each row's id to its position, not its
        // content.
        data?.forEachIndexed { index, information ->
            HomeNewsModel_()
                    .id(index)
                    .information(information)
                    .listener { _, _, _, _ ->
                        activity.openPage(information.url, strTitle = information.title)
                    }
                    .addTo(this)
        }
    }

}
