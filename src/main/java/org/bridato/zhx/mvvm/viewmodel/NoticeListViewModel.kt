/*
 * Loads the home-page notices through HomePageModel and publishes them to views via the notices
 * and loading LiveData. Each outcome handler sets loading back to false, and failures show a
 * toast. The subscription is added to autoDisposable.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.HomePageModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class NoticeListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Lazy, so the model is only built, with loginOverTime, on the first loadNotices call.
     */
    private  val mHomeModel by lazy { HomePageModel(loginOverTime) }
    val notices = MutableLiveData<HomeNotices>()
    val loading = MutableLiveData<Boolean>()

    fun loadNotices() {
        // The lambda passed to getHomeNotices and the last three handlers given to result each set
        // loading to false. Observers therefore see it reset whichever path runs.
        mHomeModel.getHomeNotices({
            toastMsg.value = "加载资讯失败"
            loading.value = false
        }).result({

        }, {
            logI("加载资讯成功")
            loading.value = false
            // it.data is posted as is, so notices can receive null if the response carries no
            // data.
            notices.value = it.data
        }, { code, msg ->
            logI("加载资讯失败$msg")
            loading.value = false
            toastMsg.value = "加载资讯失败"
        }, { t ->
            loading.value = false
            logI("加载资讯失败${t.message}")
            toastMsg.value = "加载资讯失败"
        })?.addTo(autoDisposable)
    }
}
