/*
 * Turns a list of notices into one Epoxy item per notice, keyed by notice id. Tapping an item
 * opens its url in a web screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.view.View
import com.airbnb.epoxy.TypedEpoxyController
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.data.HomeNotice
import org.bridato.zhx.epoxymodel.NoticeListItemModel_

class NoticeListController(
    private val activity: NoticeListActivity
) : TypedEpoxyController<List<HomeNotice>>() {

    override fun buildModels(data: List<HomeNotice>?) {
        // Null data builds no models, so the list is empty.
        data?.forEach { notice ->
            NoticeListItemModel_()
                .id(notice.id)
                .notice(notice)
                .listener(View.OnClickListener {
                    val url = notice.url
                    // A notice with an empty url ignores taps.
                    if (url.isNotEmpty()) {
                        // The web screen shows a title only when the notice has a non-empty title.
                        val isShare = notice.title.isNotEmpty()
                        val title = notice.title
                        WebArgs(url, stringTitle = title, showTitle = isShare).launch(activity)
                    }
                })
                .addTo(this)
        }
    }
}
