package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChangePwdTest {

    /**
     * Needs a signed-in user: the phone number extra comes from UserManager, and user!! throws
     * otherwise.
     */
    private fun open(hasPassword: Boolean) = start(ChangePwdActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity::class.java)
            .putExtra("hasPassword", hasPassword).putExtra("phoneNumber", UserManager.instance.user!!.mobile))

    private fun visible(screen: ChangePwdActivity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    private fun requestCode(screen: ChangePwdActivity, mobile: String): String {
        click(screen, R.id.tv_get_code)
        waitFor { screen.mRemainingTime > 0 }
        return StandIn.sms(mobile)
    }

    /** State 0 -> 2: the SMS code is checked, then the new password is set and works for login. */
    @Test
    fun changePasswordWithSmsCode() {
        // Signing in with a password makes the hasPassword = true extra true of the user.
        val mobile = signIn(password = "abc12345")
        val screen = open(true)
        typeCode(screen.findViewById<ViewGroup>(R.id.codeView), requestCode(screen, mobile))
        waitFor { visible(screen, R.id.layout_pwd_find_pwd) }
        screen.findViewById<EditText>(R.id.edt_find_pwd_one).setText("xyz98765")
        screen.findViewById<EditText>(R.id.edt_find_pwd_two).setText("xyz98765")
        click(screen, R.id.tv_button_common)
        waitFor { screen.isFinishing }
        assertTrue(passwordLogin(mobile, "xyz98765"))
    }

    /** A wrong code shows the error under the boxes and the screen stays on the code step. */
    @Test
    fun wrongCodeIsRefused() {
        val mobile = signIn(password = "abc12345")
        val screen = open(true)
        val code = requestCode(screen, mobile)
        // Shifts each digit by one modulo 10, so 1239 becomes 2340. Every digit differs while the
        // length stays the same.
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        typeCode(screen.findViewById<ViewGroup>(R.id.codeView), wrong)
        waitFor { visible(screen, R.id.error_verify_code) }
        assertFalse(visible(screen, R.id.layout_pwd_find_pwd))
        assertEquals(0, screen.mState)
    }

    /** State 1: a user without a password sets one directly; a password not mixing letters and digits is refused first. */
    @Test
    fun setFirstPassword() {
        val mobile = signIn()
        val screen = open(false)
        assertTrue(visible(screen, R.id.layout_pwd))
        // Digits only: the click is refused with the rule's toast and the screen stays open.
        screen.findViewById<EditText>(R.id.edt_pwd).setText("12345678")
        click(screen, R.id.tv_button_common)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_pwd_desc), latestToast())
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.edt_pwd).setText("abc12345")
        click(screen, R.id.tv_button_common)
        waitFor { screen.isFinishing }
        assertTrue(UserManager.instance.user!!.hasPassword)
        assertTrue(passwordLogin(mobile, "abc12345"))
    }
}
