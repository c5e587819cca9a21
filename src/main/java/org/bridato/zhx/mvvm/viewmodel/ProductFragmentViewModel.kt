/*
 * Fetches a page of products of a given type and exposes the list through productItemData. It
 * calls the API through HttpRepository, switches threads with transformThread, and handles
 * outcomes with mallRequest. Every path writes with postValue. Failures post an empty list.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.data.mall.DataX
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.mvvm.viewmodel.base.BaseUserInfoViewModel
import org.bridato.zhx.extentions.mallRequest

class ProductFragmentViewModel(application: Application) : BaseUserInfoViewModel(application) {
    /**
     * 商品列表
     */
    val productItemData: MutableLiveData<ArrayList<DataX>> by lazy { MutableLiveData<ArrayList<DataX>>() }

    /**
     * 获取商品详情
     */
    fun getProductDetailsByType(type: String, page: String, size: String = "10", productId: String) {
        // The chain is null-safe throughout. If getApiClass or any step yields null, no request is
        // made and productItemData is left untouched.
        HttpRepository.instance.getApiClass { }
            ?.getProductDetailsByType(type, page, size, productId)
            ?.transformThread()
            ?.mallRequest({
            }, {
                // This can post null when the response has no data, which is different from the
                // empty list posted on failure.
                productItemData.postValue(it.data?.datas)
            }, { code, msg ->
                productItemData.postValue(arrayListOf())
                logE("获取商品列表异常== $code, $msg")
                toastMsg.postValue(msg)
            }, {
                productItemData.postValue(arrayListOf())
                logE("获取商品列表异常= ${it.message}")
            })
            ?.addTo(autoDisposable)
    }

}
