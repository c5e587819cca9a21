/*
 * Exposes the riding screen's state as LiveData. getStateParams reads the login status from the
 * UserManager singleton, then, guarded by that status, the default payment method and the
 * face-scan payment flag. loadNotices fetches home notices through a lazily built HomePageModel.
 * It publishes notices only when the returned list has items; an empty list, an error response or
 * a thrown error all set notices to null, so observers treat null as nothing to show.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.HomePageModel

/**
 * 骑行数据model
 */
class RideViewModel(application: Application) : MallViewModel(application) {

    /**
     * Built on the first call to loadNotices, passing the inherited loginOverTime to the model.
     */
    private val mHomeModel: HomePageModel by lazy {
        HomePageModel(
            loginOverTime
        )
    }

    val hasLogin = MutableLiveData<Boolean>()
    val defaultPayMethod = MutableLiveData<String>()
    val hasOpenFace = MutableLiveData<Boolean>()
    /**
     * 首页通知
     */
    val notices = MutableLiveData<HomeNotices>()

    /**
     * 获取骑行标签参数
     */
    fun getStateParams() {
        val loggedIn = UserManager.getInstance().hasLogin()
        hasLogin.value = loggedIn
        //首先获取登陆状态，再加载其他的数据
        loggedIn.thenNoResult {
            defaultPayMethod.value = UserManager.getInstance().defaultPaymentMethod
            hasOpenFace.value = UserManager.getInstance().hasOpenScanFacePay()
        }
    }


    /**
     * 加载通知
     */
    fun loadNotices() {
        val disposable = result(
            mHomeModel.getHomeNotices { },
            { },
            { data ->
                logI("加载首页通知成功")
                val notices = data.data?.list
                // The elvis turns a missing data or list into 0 before the comparison, so a null
                // list gives 0 > 0, which is false, and null is posted.
                if (notices?.size ?: 0 > 0) {
                    this.notices.value = data.data
                } else {
                    this.notices.value = null
                }
            },
            { code, msg ->
                logI("加载首页通知失败$msg")
                this.notices.value = null
            },
            { t ->
                logI("加载失败${t.message}")
                this.notices.value = null
            })
        // The request is added to autoDisposable so it is cleared together with the view model; a
        // null disposable is skipped.
        disposable?.addTo(autoDisposable)
    }

}
