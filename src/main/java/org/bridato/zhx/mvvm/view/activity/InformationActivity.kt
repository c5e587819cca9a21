/*
 * Lists training news items. refresh and loadData both request the first page from
 * HomePageViewModel, and loadMore requests the next one. Every emission of informations is passed
 * to setDatas. InformationController draws the rows and calls openPage when one is tapped.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import org.bridato.zhx.R
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.data.HomeInformation
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.mvvm.model.HomePageViewModel
import org.bridato.zhx.mvvm.view.activity.base.BaseListActivity

class InformationActivity : BaseListActivity<HomePageViewModel, HomeInformation>() {

    override fun providerViewModel(): Class<HomePageViewModel> = HomePageViewModel::class.java

    override fun providerTitle(): Int = R.string.zhx_home_train_news

    override fun providerController(): TypedEpoxyController<List<HomeInformation>> {
        return InformationController(this)
    }

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    override fun setListViewBackGroundColor(): Int = R.color.line

    /**
     * Base refresh handling runs first, then the first page is requested again.
     */
    override fun refresh() {
        super.refresh()
        mViewModel?.loadInfomations()
    }

    override fun loadMore() {
        mViewModel?.getMoreInformations()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            informations.observe(this@InformationActivity, Observer {
                logI("${it?.size},size", "mArticles")
                setDatas(it)
            })
        }
    }

    /**
     * Empties mData before the request, so the reload starts from no items.
     */
    override fun loadData() {
        mData.clear()
        mViewModel?.loadInfomations()
    }


    /**
     * Empty URLs are ignored. A title bar is shown when a positive resource id or a non-empty
     * string is given; for example, the defaults -1 and "" give showTitle false.
     */
    fun openPage(url: String, resTitle: Int = -1, strTitle: String = "") {
        if (url.isEmpty()) return
        val showTitle = (resTitle > 0) || (strTitle.isNotEmpty())
        WebArgs(url, resTitle, strTitle, showTitle).launch(this)
    }

}
