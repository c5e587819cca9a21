/*
 * Builds the paged goods-list requests, one per listing source: type/value lookups, per-day
 * filters, category filters and merchant filters. Each method forwards its page number unchanged
 * to the API and passes the stream through transformThread. A null API object yields null.
 */
package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel

import io.reactivex.Observable

import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.CategoriesGoodsFilterParams
import org.bridato.zhx.mall.data.DaysGoodsFilterParams
import org.bridato.zhx.mall.data.GoodsList

class GoodsListModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /**
     * Only this method passes a callback to getApiClass, here networkErrorHandle; the others use
     * the no-argument form.
     */
    fun getGoodsList(type: Int, value: String, page: Int, networkErrorHandle: () -> Unit): Observable<ResponseData<GoodsList>>? {
        return HttpRepository.getInstance().getApiClass(networkErrorHandle)?.getGoodsList(type, value, page)?.transformThread()
    }

    fun getDaysGoodsList(body: DaysGoodsFilterParams, page: Int): Observable<ResponseData<GoodsList>>? {
        return HttpRepository.getInstance().getApiClass()?.getDaysGoodsList(body, page)?.transformThread()
    }

    fun getCategoriesGoodsList(filterParams: CategoriesGoodsFilterParams, page: Int): Observable<ResponseData<GoodsList>>? {
        return HttpRepository.getInstance().getApiClass()?.getCategoriesGoodsList(filterParams, page)?.transformThread()
    }

    /**
     * Takes the same CategoriesGoodsFilterParams type as getCategoriesGoodsList but calls the
     * merchant endpoint.
     */
    fun getMerchantGoodsList(filterParams: CategoriesGoodsFilterParams, page: Int): Observable<ResponseData<GoodsList>>? {
        return HttpRepository.getInstance().getApiClass()?.getMerchantGoodsList(filterParams, page)?.transformThread()
    }
}
