/*
 * Walks the account-closing screens under Robolectric with the account tests' shared helpers. The
 * first test goes from user info through the prompt, reason and confirm steps, then checks the
 * sign-out and the login screen. The second checks the ID number step on its own, started without
 * a signed-in user.
 */
package org.bridato.zhx.mvvm.view.activity

import android.widget.EditText
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloseAccountTest {

    /** User info -> prompt (server check) -> reason -> confirm: the account is gone and the login screen opens. */
    @Test
    fun closeAccountFromUserInfo() {
        // A fresh mobile, so the account is not certified and the prompt skips the ID step.
        signIn()
        val info = start(UserInfoActivity::class.java)
        click(info, R.id.item_close_account)
        val prompt = next(info, DestroyAccountPromptActivity::class.java)
        click(prompt, R.id.tv_button_common)
        // The prompt's button waits on the server check, so the next screen starts only later.
        waitFor { shadowOf(prompt).peekNextStartedActivity() != null }
        // not certified: no ID number step
        val content = next(prompt, DestroyAccountContentActivity::class.java)
        content.findViewById<EditText>(R.id.close_account_content).setText("不再使用")
        click(content, R.id.tv_button_common)
        val ensure = next(content, DestroyAccountEnsureActivity::class.java)
        // The reason typed earlier reaches the confirm screen through the intents.
        assertEquals("不再使用", ensure.mContent)
        click(ensure, R.id.tv_button_common)
        waitFor { shadowOf(ensure).peekNextStartedActivity() != null }

        assertFalse(UserManager.instance.hasLogin())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success_close_account), latestToast())
        val login = shadowOf(ensure).nextStartedActivity
        assertEquals("org.bridato.zhx.mvvm.view.activity.LoginSelectActivity", login.component!!.className)
        // The login intent is expected to carry the flag that isLoginSuStartMain reads.
        assertTrue(LoginArgs.deserializeFrom(login).isLoginSuStartMain())
        assertTrue(ensure.isFinishing)
    }
    /** Certified users give their ID number first: a wrong check digit or birth date stays on the step, a right one goes on with it. */
    @Test
    fun idNumberIsCheckedBeforeTheReasonStep() {
        val code = start(DestroyAccountCodeActivity::class.java)
        val field = code.findViewById<EditText>(R.id.edt_card_num)
        // Three wrong numbers, each paired with the toast it must cause.
        mapOf("110105194912310021" to "身份证号码校验位错误", "110105194913310024" to "身份证号码出生日期错误",
            "1101051949" to "身份证号码应为18位，前17位为数字").forEach { (wrong, message) ->
            field.setText(wrong)
            click(code, R.id.tv_button_common)
            // nextStartedActivity consumes the intent, so null means this input started nothing.
            assertNull(shadowOf(code).nextStartedActivity)
            assertEquals(message, latestToast())
        }

        // A lower-case x as the check digit is accepted.
        field.setText("11010519491231002x")
        click(code, R.id.tv_button_common)
        val content = next(code, DestroyAccountContentActivity::class.java)
        assertEquals("11010519491231002x", content.intent.getStringExtra("idCard"))
    }
}
