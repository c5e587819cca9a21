/*
 * Loads the app configuration and publishes it through mAppConfigData, after storing its service
 * number on MainModel and caching its city list in UserManager and SpHelper. The request's
 * subscription is added to autoDisposable, and when a user is logged in without a cached mall
 * sign, a sign request starts right after it. preLogin runs the JVerification pre-login and only
 * logs the outcome, while log blocks its caller until a toast is posted.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.PreLoginListener
import com.google.gson.Gson
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.AppConfigData
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.http.OnHttpListener
import org.bridato.zhx.http.subscribeUsual
import org.bridato.zhx.mvvm.model.MainModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseUserInfoViewModel

class MainViewModel(application: Application) : BaseUserInfoViewModel(application) {
    /**
     * Built on first use, sharing the base class's loginOverTime.
     */
    private val mModel: MainModel by lazy { MainModel(loginOverTime) }

    /**
     * Only set by getAppConfig, and only on success with non-null data, so a failed request leaves
     * the last value in place.
     */
    val mAppConfigData = MutableLiveData<AppConfigData>()

    fun getAppConfig() {
        mModel.getAppConfig().subscribeUsual(object : OnHttpListener<AppConfigData> {
            override fun onSuccess(data: AppConfigData?) {
                data?.run {
                    serviceMobile.isNotEmpty().thenNoResult {
                        MainModel.serviceMobile = serviceMobile
                    }
                    if(cityList.isNotEmpty()){
                        val mCities = UserManager.mCities
                        // The city list is cached and persisted when no list is cached yet or its
                        // size differs; an equal-sized cached list is kept, as its isCurCity marks
                        // the chosen city, which the server list does not carry.
                        if(mCities == null || mCities.size != cityList.size) {
                            cityList.logI("UserManager  size")
                            SpHelper.instance.upateCities(Gson().toJson(cityList))
                            UserManager.mCities = cityList
                        }
                    }
                    // The config is published after the caches above are updated, so observers see
                    // the new city list.
                    mAppConfigData.value = this
                }
            }

            // Failures are ignored: nothing is published or cached.
            override fun onFailure(code: Int, msg: String) {

            }
        }).addTo(autoDisposable)

        // This check runs as soon as the config request is subscribed, without waiting for its
        // response, so it does not depend on whether the config loads.
        if(UserManager.instance.hasLogin()){
            if(UserManager.mMallSign.isNullOrEmpty())getMallUserSign()
        }
    }

    @ObsoleteCoroutinesApi
    @Throws(InterruptedException::class)
    fun log() {
        // runBlocking waits for the launched job, so the calling thread blocks until the toast has
        // been posted to the main thread from the new thread.
        runBlocking {
            // A new single thread named "t" is created on each call to run the job.
            launch(newSingleThreadContext("t")) {
                val threadInfo = "当前线程:" + Thread.currentThread().name
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(getApplication<Application>(), "test", Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    /**
     * 获取手机号
     */
    fun preLogin() {
        // When verification is unavailable, the method returns silently and nothing is logged.
        if (!JVerificationInterface.checkVerifyEnable(getApplication<Application>())) {

            return
        }
        // The 5000 passed here is the pre-login timeout in milliseconds. Every result is only
        // logged, with the message under the label token, and no state is changed.
        JVerificationInterface.preLogin(
            getApplication<Application>(),
            5000,
            object : PreLoginListener {
                override fun onResult(code: Int, message: String) {
                    "获取手机号：code[$code],token=$message".logI("preLogin")
                }
            }
        )
    }


}
