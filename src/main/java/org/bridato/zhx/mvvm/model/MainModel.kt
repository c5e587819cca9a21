/*
 * Supplies the main screen's app configuration as a network Observable and keeps a shared service
 * phone number in the companion object.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.data.AppConfigData
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.Api
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mvvm.model.base.BaseModel

/**
 * description : 主页模块的model
 */
class MainModel(loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {
    companion object {
        var serviceMobile="4000000000"

        /**
         * JvmName gives this getter its own JVM name, because the var serviceMobile already
         * generates getServiceMobile and the two signatures would clash.
         */
        @JvmName("serviceMobileOf")
        fun getServiceMobile() = serviceMobile
    }
    fun getAppConfig(): Observable<ResponseData<AppConfigData>> {
       return HttpRepository.instance.apiClass(Api::class.java).getAppConfig().transformThread()
    }

}
