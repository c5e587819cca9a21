package org.bridato.zhx.mvvm.view.activity

import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView

@RunWith(RobolectricTestRunner::class)
class LoginExpiredTest {

    /** The account signs in on another device: the next call on this one answers 1004, and the screen sends the user to login. */
    @Test
    fun signInElsewhereLeadsToTheLoginScreen() {
        val mobile = signIn()
        val oldToken = SpHelper.instance.token
        signIn(mobile)
        SpHelper.instance.saveToken(oldToken)

        val screen = start(DestroyAccountEnsureActivity::class.java)
        click(screen, R.id.tv_button_common)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(UserManager.instance.hasLogin())
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_tips).text.toString()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_over_time), text)

        clickInLatestDialog(R.id.tv_ensure)
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals("org.bridato.zhx.mvvm.view.activity.LoginSelectActivity", intent.component!!.className)
        assertFalse(LoginArgs.deserializeFrom(intent).isLoginSuStartMain())
    }
}
