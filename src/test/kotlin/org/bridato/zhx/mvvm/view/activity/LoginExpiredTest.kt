package org.bridato.zhx.mvvm.view.activity

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import android.widget.TextView

@RunWith(RobolectricTestRunner::class)
class LoginExpiredTest {

    /** The account signs in on another device: the next call on this one answers 1004, and the screen sends the user to login. */
    @Test
    fun signInElsewhereLeadsToTheLoginScreen() {
        val mobile = signIn()
        // Signing in again on the same account gives the server a new token. The old one is kept
        // to restore below.
        val oldToken = UserManager.instance.appToken
        signIn(mobile)
        UserManager.instance.user!!.token = oldToken // this device still holds the token of its own sign-in

        val screen = start(DestroyAccountEnsureActivity::class.java)
        click(screen, R.id.tv_button_common)
        // The 1004 answer logs this device out before the dialog shows.
        waitFor { !UserManager.instance.hasLogin() }
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        val text = first.findViewById<TextView>(R.id.tv_tips).text.toString()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_over_time), text)
        // The dialog has a single button: there is no cancel.
        assertEquals(View.GONE, first.findViewById<View>(R.id.tv_cancel).visibility)

        // closed with back, the next expiry shows the dialog again
        first.cancel()
        // Let the dismissal finish before the next expiry.
        shadowOf(Looper.getMainLooper()).idle()
        click(screen, R.id.tv_button_common)
        // Wait for a new dialog, not the first one. The tv_tips check tells it apart from other
        // dialogs.
        waitFor { ShadowDialog.getLatestDialog().let { it !== first && it.isShowing && it.findViewById<View>(R.id.tv_tips) != null } }

        clickInLatestDialog(R.id.tv_ensure)
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals("org.bridato.zhx.mvvm.view.activity.LoginSelectActivity", intent.component!!.className)
        // Opened from an expiry, a successful login does not start the main screen.
        assertFalse(LoginArgs.deserializeFrom(intent).isLoginSuStartMain())
    }
}
