package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.mvvm.view.fragment.VerificationDialog
import org.bridato.zhx.utils.JsonUtil
import org.bridato.zhx.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    /**
     * A getter, so each test gets its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Signed out (an earlier test may have left a user in), and agreed on the login screen before (the flag the login screens read). */
    private fun agreed() {
        UserManager.instance.logOut()
        // The stored token clears asynchronously. Without this wait, the next screen can still
        // read the old one.
        waitFor { SpHelper.instance.token.isEmpty() }
        PreferencesUtils.putBoolean(app, PreferencesUtils.USER_AGREEMENT, true)
        LoginSelectActivity.PROTOCOL_CHECKED_STATUS = true
    }

    /** The captcha page in the dialog passes: it hands the stand-in's session to the page's JS bridge; the screen closes the dialog once the code is sent; returns the code the phone got. */
    private fun passCaptcha(screen: AppCompatActivity, mobile: String): String {
        // The dialog is added asynchronously after the code is requested.
        waitFor { screen.supportFragmentManager.findFragmentByTag("VerificationDialog") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("VerificationDialog") as VerificationDialog
        val web = dialog.mDialogView.findViewById<WebView>(R.id.web_verification_dialog)
        val bridge = shadowOf(web).getJavascriptInterface("android") as VerificationDialog.VerificationJsInteraction
        bridge.machineVerificationCallBack(JsonUtil.getInstance().gson().toJson(StandIn.captcha()))
        // StandIn.sms throws until a code has been sent, so runCatching turns it into a poll.
        waitFor { !dialog.isAdded && runCatching { StandIn.sms(mobile) }.isSuccess }
        return StandIn.sms(mobile)
    }

    private fun normalLogin(mobile: String): LoginNormalActivity {
        val screen = start(LoginNormalActivity::class.java)
        screen.findViewById<EditText>(R.id.edt_phone).setText(mobile)
        return screen
    }

    /** First start: the agreement dialog; one-tap login is not available here, so the screen says so and stays; the other entries open. */
    @Test
    fun loginSelectAgreementOneTapAndOtherMethods() {
        // true asks for the main screen after login or back.
        val intent = LoginArgs(true).intent(app)
        val screen = start(LoginSelectActivity::class.java, intent)
        // agreed() is not called here, so the agreement dialog shows on start.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        clickInLatestDialog(R.id.tv_dialog_agreement_ensure)
        assertTrue(screen.findViewById<CheckBox>(R.id.checkbox_protocol).isChecked)
        assertTrue(PreferencesUtils.getBoolean(app, PreferencesUtils.USER_AGREEMENT, false))

        click(screen, R.id.phone_fast_login)
        assertEquals(app.getString(R.string.login_failed), latestToast())
        assertFalse(screen.isFinishing)

        click(screen, R.id.more_method_login)
        // The "go to main" flag is carried to the normal login screen.
        assertTrue(next(screen, LoginNormalActivity::class.java).mIsNeedToMain)
        click(screen, R.id.register_login_select)
        next(screen, RegisterActivity::class.java)

        // opened with "go to main": backing out opens the main screen
        screen.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    /** Phone, then the code screen: captcha, SMS code typed into the boxes; signed in, both screens close with OK. */
    @Test
    fun smsCodeLoginThroughTheCodeScreen() {
        agreed()
        val mobile = newMobile()
        val normal = normalLogin(mobile)
        click(normal, R.id.tv_button_common)
        val code = next(normal, VerifyCodeActivity::class.java)
        typeCode(code.findViewById<ViewGroup>(R.id.codeView), passCaptcha(code, mobile))
        waitFor { code.isFinishing }
        // RESULT_OK is what lets the caller close as well.
        assertEquals(Activity.RESULT_OK, shadowOf(code).resultCode)
        assertTrue(UserManager.instance.hasLogin())
        assertEquals(mobile, UserManager.instance.user!!.mobile)
    }

    /** Password login: a wrong password shows the server's answer under the field; the right one signs in. */
    @Test
    fun passwordLoginRefusesAWrongPassword() {
        // The account is created with a password first. agreed() then signs it out.
        val mobile = signIn(password = "abc12345")
        agreed()
        val screen = normalLogin(mobile)
        click(screen, R.id.pwd_login)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_pwd).visibility)

        screen.findViewById<EditText>(R.id.edt_pwd).setText("abc99999")
        click(screen, R.id.tv_button_common)
        // A wrong password shows the server's text under the field and does not sign in.
        waitFor { screen.findViewById<View>(R.id.error_password).visibility == View.VISIBLE }
        assertFalse(UserManager.instance.hasLogin())
        assertTrue(screen.findViewById<TextView>(R.id.error_password).text.isNotEmpty())

        screen.findViewById<EditText>(R.id.edt_pwd).setText("abc12345")
        click(screen, R.id.tv_button_common)
        waitFor { screen.isFinishing }
        assertTrue(UserManager.instance.hasLogin())
    }

    /** Register: captcha dialog, SMS code, password; the new account signs in and its password works. */
    @Test
    fun registerWithCaptchaAndSmsCode() {
        agreed()
        val mobile = newMobile()
        val screen = start(RegisterActivity::class.java)
        screen.findViewById<EditText>(R.id.edt_phone_register).setText(mobile)
        click(screen, R.id.tv_get_code_register)
        screen.findViewById<EditText>(R.id.edt_verify_code_register).setText(passCaptcha(screen, mobile))
        screen.findViewById<EditText>(R.id.edt_pwd_register).setText("reg12345")
        // The register screen has its own agreement box, which the submit needs.
        screen.findViewById<CheckBox>(R.id.checkbox_protocol).performClick()
        click(screen, R.id.tv_button_common)
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(app.getString(R.string.success_register), latestToast())
        assertTrue(UserManager.instance.hasLogin())
        // Let the login finish storing before logging out, or the two race.
        waitUntilStored()
        UserManager.instance.logOut()
        // Signing in with the new password checks the account on the server.
        assertTrue(passwordLogin(mobile, "reg12345"))
    }

    /** Forgot password: phone check, code screen, then the same find-password screen takes two new passwords; signed in, it and the login screen close with OK (down to the main screen). */
    @Test
    fun findPasswordWithSmsCode() {
        val mobile = signIn(password = "abc12345")
        agreed()
        val normal = normalLogin(mobile)
        click(normal, R.id.pwd_login)
        click(normal, R.id.forget_pwd)
        val intent = shadowOf(normal).nextStartedActivity
        // Built through a controller so the code screen's intent can be delivered as a new intent
        // later.
        val controller = Robolectric.buildActivity(FindPwdActivity::class.java, intent).setup()
        val find = controller.get()
        click(find, R.id.tv_button_common)
        // peek does not consume the intent, which next() takes below.
        waitFor { shadowOf(find).peekNextStartedActivity() != null }
        val code = next(find, VerifyCodeActivity::class.java)
        typeCode(code.findViewById<ViewGroup>(R.id.codeView), passCaptcha(code, mobile))
        waitFor { shadowOf(code).peekNextStartedActivity() != null }

        // singleTask: the code screen's intent comes back to the open find-password screen
        controller.pause().newIntent(shadowOf(code).nextStartedActivity).resume()
        assertEquals(View.VISIBLE, find.findViewById<View>(R.id.layout_pwd_find_pwd).visibility)
        find.findViewById<EditText>(R.id.edt_find_pwd_one).setText("new12345")
        find.findViewById<EditText>(R.id.edt_find_pwd_two).setText("new12345")
        click(find, R.id.tv_button_common)
        waitFor { find.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(find).resultCode)
        assertTrue(UserManager.instance.hasLogin())
        // The login screen's request (receiveResult can't find it: Robolectric keys it by the intent's filter,
        // and the code screen's start of the same screen replaced it)
        ReflectionHelpers.callInstanceMethod<Unit>(normal, "onActivityResult",
            ClassParameter.from(Int::class.java, LoginNormalActivity.REQUEST_CODE_LOGIN_NORMAL_FIND_PWD),
            ClassParameter.from(Int::class.java, shadowOf(find).resultCode), ClassParameter.from(Intent::class.java, null))
        assertTrue(normal.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(normal).resultCode)
        assertTrue(passwordLogin(mobile, "new12345"))
    }

    @Test
    fun newPasswordStepKeepsSubmitEnabledWhenTheUserComesBackWithBothPasswordsTyped() {
        // No start intent. The new-password step is reached through a new intent with a token.
        val controller = Robolectric.buildActivity(FindPwdActivity::class.java).setup()
        val find = controller.get()
        // "t" is never submitted. Only the button state is checked.
        controller.pause().newIntent(Intent(find, FindPwdActivity::class.java).putExtra("fromLogin", false).putExtra("validToken", "t")).resume()
        val submit = find.findViewById<View>(R.id.tv_button_common)
        // Disabled until both password fields are typed.
        assertFalse(submit.isEnabled)
        find.findViewById<EditText>(R.id.edt_find_pwd_one).setText("new12345")
        find.findViewById<EditText>(R.id.edt_find_pwd_two).setText("new12345")
        assertTrue(submit.isEnabled)

        // the user looks at another app and comes back
        controller.pause().resume()
        assertTrue(submit.isEnabled)
    }
}
