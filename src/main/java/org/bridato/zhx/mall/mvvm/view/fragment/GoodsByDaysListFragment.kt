/*
 * Loads goods into a grid through GoodsByDaysListViewModel, always passing the host
 * GoodsByDaysActivity's default filter params. Pull-to-refresh asks with refresh = true, loadMore
 * asks without it, loadData starts an automatic refresh, and refresh() ends the refresh animation.
 * The host must be a GoodsByDaysActivity or the casts throw.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.bridato.zhx.R
import org.bridato.zhx.mall.mvvm.view.activity.GoodsByDaysActivity
import org.bridato.zhx.mall.mvvm.viewmodel.GoodsByDaysListViewModel

class GoodsByDaysListFragment : BaseGridGoodsListFragment<GoodsByDaysListViewModel>() {

    override fun initWidget() {
        super.initWidget()
        // view!! requires the fragment's view to exist when initWidget runs.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            mViewModel?.getDaysGoodsList(
                (attachActivity as GoodsByDaysActivity).mDefaultFilterParams,
                refresh = true
            )
        }
    }

    override fun refresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    override fun loadData() {
        super.loadData()
        // autoRefresh fires the listener set in initWidget, so the first load goes through the
        // same refresh = true request.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun loadMore() {
        // Leaving refresh out uses the view model's default for it, unlike the pull-to-refresh
        // request.
        mViewModel?.getDaysGoodsList(
            filterParams = (attachActivity as GoodsByDaysActivity).mDefaultFilterParams
        )
    }

    companion object {
        fun newInstance(): GoodsByDaysListFragment {
            return GoodsByDaysListFragment()
        }
    }

    override fun providerViewModel(): Class<GoodsByDaysListViewModel>? =
        GoodsByDaysListViewModel::class.java
}
