package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel

import io.reactivex.Observable

import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.getApiClass
import org.bridato.zhx.extentions.transformThreadAndFlatMapLogin
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.data.AddressList
import org.bridato.zhx.mall.data.Area

/**
 * Every method returns null when getApiClass yields no client, so callers must handle a null
 * Observable.
 */
class AddressModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /**
     * Calls that read or change the user's addresses go through transformThreadAndFlatMapLogin
     * with loginOverTime; detail and area lookups only switch threads.
     */
    fun getAddressList(userId: String, start: Int): Observable<ResponseData<AddressList>>? {
        return HttpRepository.instance.getApiClass(true)?.getAddressList(userId, start)
            ?.transformThreadAndFlatMapLogin(loginOverTime)
    }

    fun getAddressDetail(id: String): Observable<ResponseData<Address>>? {
        return HttpRepository.instance.getApiClass(true)?.getAddressDetail(id)
            ?.transformThread()
    }

    fun getProvince(): Observable<ResponseData<ArrayList<Area>>>? {
        return HttpRepository.instance.getApiClass(true)?.getProvince()?.transformThread()
    }

    fun getSubArea(parentId: String): Observable<ResponseData<ArrayList<Area>>>? {
        return HttpRepository.instance.getApiClass(true)?.getSubArea(parentId)
            ?.transformThread()
    }

    fun addNewAddr(address: Address): Observable<ResponseData<Any>>? {
        return HttpRepository.instance.getApiClass(true)?.addNewAddr(address)
            ?.transformThreadAndFlatMapLogin(loginOverTime)
    }

    fun removeAddr(id: String): Observable<ResponseData<Any>>? {
        // The owner id comes from UserManager at call time, not from the caller.
        return HttpRepository.instance.getApiClass(true)?.removeAddr(id, UserManager.instance.userId)
            ?.transformThreadAndFlatMapLogin(loginOverTime)
    }

    fun updateNewAddr(address: Address): Observable<ResponseData<Any>>? {
        return HttpRepository.instance.getApiClass(true)?.updateAddr(address)
            ?.transformThreadAndFlatMapLogin(loginOverTime)
    }
}
