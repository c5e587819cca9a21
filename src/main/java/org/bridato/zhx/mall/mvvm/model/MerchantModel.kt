/*
 * Wraps two merchant lookups keyed by merchant code. Each gets the API object from the shared
 * HttpRepository instance and returns the call's Observable after transformThread, without
 * subscribing to it. loginOverTime goes only to BaseModel. If getApiClass yields null, the safe
 * calls make the result null, so callers must handle a missing Observable.
 */
package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel
import io.reactivex.Observable
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.MerchantBase
import org.bridato.zhx.mall.data.MerchantCategory

class MerchantModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getMerchantBaseInfo(merchantCode: String): Observable<ResponseData<MerchantBase>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.getMerchantBaseInfo(merchantCode)
                    ?.transformThread()

    /**
     * Only this method passes networkErrorHandle to getApiClass; the category request itself
     * receives just the merchant code.
     */
    fun getMerchantCategories(networkErrorHandle: () -> Unit, merchantCode: String): Observable<ResponseData<List<MerchantCategory>>>? =
            HttpRepository.getInstance().getApiClass(networkErrorHandle = networkErrorHandle)
                    ?.getMerchantCategories(merchantCode)
                    ?.transformThread()

}
