package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import org.bridato.zhx.R
import org.bridato.zhx.extentions.result
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.AwardDayTab
import org.bridato.zhx.mall.data.GoodsCategoryTab
import org.bridato.zhx.mall.mvvm.model.GoodsCategoryTabsModel

/**
 * 商品种类标签
 */
class CategoryTabsViewModel(application: Application) : BaseViewModel(application) {

    private val mTabsModel by lazy {
        GoodsCategoryTabsModel(loginOverTime)
    }

    /**
     * Set through value, which LiveData allows only on the main thread.
     */
    val categories = MutableLiveData<List<GoodsCategoryTab>>()
    val days = MutableLiveData<List<AwardDayTab>>()

    // 获取商品种类标签
    fun getCategoryTabs() {
        mTabsModel.getDaysGoodsCategoriesFilter().result({}, {
            // A null data field returns early, so the last list stays and observers get no new
            // value.
            categories.value = it.data ?: return@result
        }, { _, errorMsg ->
            errorMsg?.run { toastMsg.value = this }
        }, { dialogShow = false ; toastResId.value = R.string.error_server })?.addTo(autoDisposable)
    }

    /**
     * 获取开奖的天
     */
    fun getDayTabs() {
        mTabsModel.getDays().result({}, {
            // Same as above: null data keeps the previous days list.
            days.value = it.data ?: return@result
        }, { _, errorMsg ->
            errorMsg?.run { toastMsg.value = this }
        }, { dialogShow = false ; toastResId.value = R.string.error_server })?.addTo(autoDisposable)
    }
}
