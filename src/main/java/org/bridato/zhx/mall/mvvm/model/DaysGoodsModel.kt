/*
 * Wraps the per-day goods endpoints. Each method gets the API object from the shared
 * HttpRepository, calls one request and passes it through transformThread. A method returns null
 * when getApiClass gives null. Callers do the subscribing.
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

class DaysGoodsModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getDaysGoodsFilterTabs(dayId: String) =
        HttpRepository.getInstance().getApiClass()?.getBrandsCategories(dayId)?.transformThread()

    /**
     * The arguments are forwarded in the order code, dayId, type, which differs from the order
     * this method declares them.
     */
    fun refreshDaysGoodsFilterTabs(code: String, type: Int, dayId: String) =
        HttpRepository.getInstance().getApiClass()?.refreshBrandsCategories(code, dayId, type)?.transformThread()

    fun getDays(): Observable<ResponseData<List<AwardDayTab>>>? {
        return HttpRepository.getInstance().getApiClass()?.getAwardDayTabs()?.transformThread()
    }
}
