/*
 * Loads the banner and the tab list for the discount page and posts each result to its own
 * LiveData. Each call runs the HttpRepository API request through transformThread and mallRequest
 * and adds the subscription to autoDisposable. On success the response data is posted, and on a
 * server error or a throwable null is posted, so observers must treat null as a failed load.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.data.mall.Data
import org.bridato.zhx.data.mall.DisCountBanner
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.mallRequest
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.mvvm.viewmodel.base.BaseUserInfoViewModel

class DisCountViewModel(application: Application) : BaseUserInfoViewModel(application) {
    /**
     * The LiveData is created only on first access, so an observer can attach before or after the
     * first load.
     */
    val disCountBanner: MutableLiveData<DisCountBanner> by lazy{
        MutableLiveData<DisCountBanner>()
    }

    fun getDisCountBannData(locationId:String){
        HttpRepository.getInstance()
                .getApiClass {

                }
                ?.getDisCountBannData(locationId)
                ?.transformThread()
                ?.mallRequest({

                },{
                    // postValue lets the callbacks run on any thread, and the value reaches
                    // observers later on the main thread.
                    disCountBanner.postValue(it.data)
                },{ code, message ->
                    disCountBanner.postValue(null)
                    logE("获取优惠界面Banner异常== $code, $message")
                }){
                    disCountBanner.postValue(null)
                    logE("获取优惠界面Banner异常= ${it.message}")
                }?.addTo(autoDisposable)
    }

    val disCountTabData: MutableLiveData<List<Data>> by lazy{
        MutableLiveData<List<Data>>()
    }

    fun getDisCountTab(){
        HttpRepository.getInstance()
                .getApiClass {

                }
                ?.getDisCountTab()
                ?.transformThread()
                ?.mallRequest({

                },{
                    // The list is posted exactly as returned, and it may be null if the response
                    // carries no data.
                    disCountTabData.postValue(it.data)
                },{ code, message ->
                    disCountTabData.postValue(null)
                    logE("获取优惠界面tab异常== $code, $message")
                }){
                    disCountTabData.postValue(null)
                    logE("获取优惠界面tab异常= ${it.message}")
                }?.addTo(autoDisposable)
    }
}
