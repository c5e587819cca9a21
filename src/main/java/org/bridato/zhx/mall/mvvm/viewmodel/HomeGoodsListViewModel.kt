/*
 * Loads a home tab's paged goods list by type and tabId, merging the pages into goodsList.
 * isLoading reports when a load ends.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo

import org.bridato.zhx.R
import org.bridato.zhx.http.result
import org.bridato.zhx.mall.mvvm.model.GoodsListModel

/**
 * 商品列表ViewModel
 */
class HomeGoodsListViewModel(application: Application) : BaseGoodsListViewModel(application) {

    private val mModel: GoodsListModel by lazy {
        GoodsListModel(loginOverTime)
    }

    /**
     * This class only ever posts false here, on completion or on failure.
     */
    val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * 获取首页级商品列表数据
     * @param refresh 是否重置页码
     */
    fun getHomeGoodsList(type: Int, tabId: String, refresh: Boolean = false) {
        if (refresh) page = 1
        // The extra lambda shows the network error string. GoodsListModel decides when it runs.
        mModel.getGoodsList(type, tabId, page, {
            toastResId.value = R.string.net_work_error
        }).result({ isLoading.postValue(false) }, { data ->
            data.data?.run {
                // Earlier results are put in front of the new page's results. On page one or an
                // empty list, the new page replaces the list.
                if (goodsList.value != null && page != 1) {
                    goodsList.value?.let { pre ->
                        results.addAll(0, pre.results)
                        goodsList.postValue(this)
                    }
                } else {
                    goodsList.postValue(this)
                }
                // The page number advances only after data arrives, so errors keep the same page
                // for the next call.
                page++
            }
        }, { _, errMsg ->
            errMsg?.let { toastMsg.value = errMsg }
            isLoading.postValue(false)
        }, {
            isLoading.postValue(false)
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }
}
