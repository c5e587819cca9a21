package org.bridato.zhx.args

import android.content.Context
import android.content.Intent

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

/**
 * Opens the login screen. loginSuStartMain: after logging in (or backing out) the login screen
 * opens the main screen instead of returning a result to its caller.
 */
data class LoginArgs(var loginSuStartMain: Boolean = false) : ActivityArgs {

    override fun intent(activity: Context) = Intent().setClassName(activity, LOGIN_SELECT_ACTIVITY).apply {
        putExtra("login_su_start_main", loginSuStartMain)
    }

    fun isLoginSuStartMain() = loginSuStartMain

    companion object {
        private const val LOGIN_SELECT_ACTIVITY = "org.bridato.zhx.mvvm.view.activity.LoginSelectActivity"

        fun deserializeFrom(intent: Intent): LoginArgs {
            return LoginArgs(intent.getBooleanExtra("login_su_start_main", false))
        }
    }
}
