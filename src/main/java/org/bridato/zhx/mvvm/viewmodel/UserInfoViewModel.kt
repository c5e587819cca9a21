/*
 * Fetches the user's profile from the server and passes it to LiveData and UserManager, and
 * separately reads the stored user from the local database. getUserInfo blocks overlapping
 * requests with a loading flag that its callbacks clear. It reports the result through updateInfo
 * (true or false) and updateUserInfo (the user, or null). getUserInfoFromDb publishes the first
 * stored row to userInfo. Both subscriptions are added to autoDisposable.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.addTo
import com.sydalin.android.base.extentions.elseNoResult
import com.sydalin.android.base.extentions.thenNoResult
import org.bridato.zhx.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.extentions.getApiClass
import org.bridato.zhx.extentions.result
import org.bridato.zhx.extentions.transformThreadAndFlatMapLogin

open class UserInfoViewModel(application: Application) : BaseViewModel(application) {

    val updateInfo = MutableLiveData<Boolean>()           // 刷新用户信息
    val userInfo by lazy { MutableLiveData<UserInfo>() }  // 本地用户信息
    val updateUserInfo by lazy { MutableLiveData<UserInfo?>() }  // 更新用户信息


    //loading是否正在展示中，防止网络请求的重复提交
    private var isLoading = false


    /////////////////////////////////////////////////////////////////////////
    // getUserInfo --- 请求用户信息并更新本地数据
    /////////////////////////////////////////////////////////////////////////
    fun getUserInfo(isShowDialog: Boolean = false) {
        // A call made while a request is still pending returns at once, so only one fetch runs. If
        // isLoading is never cleared, every later call is ignored.
        if (isLoading) {
            return
        }
        isLoading = true
        thenNoResult(isShowDialog) {
            dialogShow = true
        }
        // The block given to getApiClass clears the flag and posts false and null, so observers
        // see a failed refresh and later calls are not blocked.
        HttpRepository.getInstance().getApiClass {
            isLoading = false
            updateInfo.value = false
            updateUserInfo.value = null
        }?.getUserInfo()
            ?.transformThreadAndFlatMapLogin(loginOverTime)
            .result({
                isLoading = false
                thenNoResult(isShowDialog) {
                    dialogShow = false
                }
            }, {
                it.data?.let {
                    // A response with a null or empty token takes the app token already held by
                    // UserManager, or "" if there is none.
                    thenNoResult(it.token == null || TextUtils.isEmpty(it.token)) {
                        it.token = UserManager.getInstance().appToken ?: ""
                    }
                    updateUserInfo.value = it
                    UserManager.getInstance().updateUserInfo(it)
                    updateInfo.value = true
                }
            }, { _, _ ->
                updateUserInfo.value = null
            }) {
                // This block reports failure: a null user, the flag cleared, updateInfo false, and
                // the dialog hidden if it was shown.
                updateUserInfo.value = null
                isLoading = false
                updateInfo.value = false
                thenNoResult(isShowDialog) {
                    dialogShow = false
                }
            }?.addTo(autoDisposable)
    }

    /////////////////////////////////////////////////////////////////////////
    // 获取本地数据库中的用户数据
    /////////////////////////////////////////////////////////////////////////
    fun getUserInfoFromDb() {
        AppDatabase.getInstance(ZApplication.getInstance())
            .userDao()
            .getUser()
            .transformThread()
            .subscribe({
                // userInfo gets the first row when the list is non-null and non-empty, and null
                // otherwise. A query error also sets null.
                elseNoResult(thenNoResult(it != null && !it.isEmpty()) {
                    userInfo.value = it[0]
                }) {
                    userInfo.value = null
                }
            }, {
                userInfo.value = null
            }).addTo(autoDisposable)
    }

}
