/*
 * Holds paging state only. No request here advances page or fills goodsList.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.mall.data.GoodsList
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * 分页商品列表的 ViewModel 基类：page 为下一次请求的页码（从 1 开始），goodsList 为已加载的全部商品
 */
open class BaseGoodsListViewModel(application: Application) : BaseViewModel(application) {

    var page = 1

    val goodsList = MutableLiveData<GoodsList>()
}
