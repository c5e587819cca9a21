package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel

import io.reactivex.Observable

import org.bridato.zhx.extentions.getApiClass
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.Categories

class CategoryGoodsModel(val loginOverTime: MutableLiveData<Int>) :
    BaseModel(loginOverTime) {

    fun getCategories(): Observable<ResponseData<List<Categories>>>? {
        // Unlike AddressModel, getApiClass is called without true and no login handling is
        // applied.
        return HttpRepository.instance.getApiClass()?.getCategories()?.transformThread()
    }
}
