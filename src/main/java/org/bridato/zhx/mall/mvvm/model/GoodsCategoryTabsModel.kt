/*
 * Supplies the category-tab and award-day requests, each taken from the shared HttpRepository's
 * API object and passed through transformThread. Both methods return null, without throwing, when
 * getApiClass yields null. getDays makes the same call as DaysGoodsModel.getDays.
 */
package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel

import io.reactivex.Observable

import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.AwardDayTab
import org.bridato.zhx.mall.data.GoodsCategoryTab

class GoodsCategoryTabsModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getDaysGoodsCategoriesFilter(): Observable<ResponseData<List<GoodsCategoryTab>>>? {
        return HttpRepository.getInstance().getApiClass()?.getCategoryTabs()?.transformThread()
    }

    fun getDays(): Observable<ResponseData<List<AwardDayTab>>>? {
        return HttpRepository.getInstance().getApiClass()?.getAwardDayTabs()?.transformThread()
    }
}
