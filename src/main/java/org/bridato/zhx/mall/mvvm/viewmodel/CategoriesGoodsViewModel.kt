package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * 分类商品列表页的 ViewModel；列表和筛选由页面里的 FilterGoodsListFragment 自己请求
 */
class CategoriesGoodsViewModel(application: Application) : BaseViewModel(application)
