package org.bridato.zhx.args

import android.content.Context
import android.content.Intent

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

/**
 * 登录入口的参数：loginSuStartMain 为 true 时登录成功（或返回）后回到主页
 */
data class LoginArgs(var loginSuStartMain: Boolean = false) : ActivityArgs {

    fun isLoginSuStartMain() = loginSuStartMain

    // The login screen is started by class name: it belongs to the account screens, which build
    // on the base classes that use these args.
    override fun intent(activity: Context) = Intent().setClassName(activity, LOGIN_SELECT_ACTIVITY).apply {
        putExtra("login_su_start_main", loginSuStartMain)
    }

    companion object {
        const val LOGIN_SELECT_ACTIVITY = "org.bridato.zhx.mvvm.view.activity.LoginSelectActivity"

        fun deserializeFrom(intent: Intent) = LoginArgs(intent.getBooleanExtra("login_su_start_main", false))
    }
}
