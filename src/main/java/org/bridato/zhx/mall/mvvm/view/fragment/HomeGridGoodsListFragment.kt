/*
 * One tab of goods on the mall home. The classify type and tab id from the arguments select what
 * the view model loads. loadData starts with a refresh, and loadMore asks for more of the same
 * tab.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.os.Bundle
import org.bridato.zhx.mall.mvvm.viewmodel.HomeGoodsListViewModel

/**
 * The goods of one tab (a category or an award day) on the mall's home.
 */
class HomeGridGoodsListFragment : BaseGridGoodsListFragment<HomeGoodsListViewModel>() {

    /**
     * requireArguments throws if there are no arguments, and newInstance always sets them.
     */
    private val type by lazy { requireArguments().getInt("classify_type") }

    private val tabId by lazy { requireArguments().getString("tab_id", "") }

    override fun providerViewModel(): Class<HomeGoodsListViewModel>? = HomeGoodsListViewModel::class.java

    override fun loadData() {
        super.loadData()
        refresh()
    }

    override fun refresh() {
        // refresh = true lets the view model start over, while loadMore leaves it at the default.
        mViewModel?.getHomeGoodsList(type, tabId, refresh = true)
    }

    override fun loadMore() {
        mViewModel?.getHomeGoodsList(type, tabId)
    }

    companion object {
        fun newInstance(type: Int, title: String, tabId: String) = HomeGridGoodsListFragment().apply {
            arguments = Bundle().apply {
                putInt("classify_type", type)
                putString("title", title)
                putString("tab_id", tabId)
            }
        }
    }
}
