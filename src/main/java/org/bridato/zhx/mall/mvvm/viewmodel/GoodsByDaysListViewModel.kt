/*
 * Loads a paged goods list filtered by DaysGoodsFilterParams and accumulates the pages in
 * goodsList. Each successful load puts earlier results in front of the new page and advances page,
 * so loads must run in order.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import com.sydalin.android.base.extentions.addTo

import org.bridato.zhx.R
import org.bridato.zhx.http.result
import org.bridato.zhx.mall.data.DaysGoodsFilterParams
import org.bridato.zhx.mall.mvvm.model.GoodsListModel

/**
 * 分时段商品列表的ViewModel
 */
class GoodsByDaysListViewModel(application: Application) : BaseGoodsListViewModel(application) {

    private val mModel: GoodsListModel by lazy {
        GoodsListModel(loginOverTime)
    }


    /**
     * 获取分时段商品列表数据
     * @param refresh 是否重置页码
     */
    fun getDaysGoodsList(filterParams: DaysGoodsFilterParams, refresh: Boolean = false) {
        // A refresh restarts at page one, which also makes the success branch replace goodsList
        // instead of merging.
        if (refresh) page = 1
        filterParams.minPrice = filterParams.minPrice
        filterParams.maxPrice = filterParams.maxPrice
        filterParams.brandCode = filterParams.brandCode
        filterParams.categoryCode = filterParams.categoryCode
        filterParams.orderKey = filterParams.orderKey
        filterParams.orderValue = filterParams.orderValue
        mModel.getDaysGoodsList(filterParams, page).result({ dialogShow = false }, { data ->
            data.data?.run {
                // Pages merge only past page one when a list is loaded. For example, page 2 with
                // 20 old and 20 new results posts 40, with the old ones first.
                if (goodsList.value != null && page != 1) {
                    goodsList.value?.let { pre ->
                        results.addAll(0, pre.results)
                        goodsList.postValue(this)
                    }
                } else {
                    goodsList.postValue(this)
                }
                // The page number advances only when the response carries data, so a failed load
                // repeats the same page.
                page++
            }
        }, { _, errMsg -> errMsg?.let { toastMsg.value = errMsg } }, {
            dialogShow = false
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)

    }
}
