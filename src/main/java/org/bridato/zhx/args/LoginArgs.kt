package org.bridato.zhx.args

import android.content.Context
import android.content.Intent
import org.bridato.zhx.mvvm.view.activity.LoginSelectActivity

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

/**
 * Opens the login screen. loginSuStartMain: after logging in (or backing out) the login screen
 * opens the main screen instead of returning a result to its caller.
 */
data class LoginArgs(var loginSuStartMain: Boolean = false) : ActivityArgs {

    override fun intent(activity: Context) = Intent(activity, LoginSelectActivity::class.java).apply {
        putExtra("login_su_start_main", loginSuStartMain)
    }

    fun isLoginSuStartMain() = loginSuStartMain

    companion object {

        fun deserializeFrom(intent: Intent): LoginArgs {
            // A missing extra reads as false, so the login screen then returns a result to its
            // caller.
            return LoginArgs(intent.getBooleanExtra("login_su_start_main", false))
        }
    }
}
