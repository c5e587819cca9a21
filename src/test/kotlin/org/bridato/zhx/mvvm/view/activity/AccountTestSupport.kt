package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.mvvm.view.fragment.VerificationData
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.utils.JsonUtil
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The server stand-in's own calls: what a phone receives, and the captcha page's session. */
object StandIn {
    private val base get() = System.getProperty("zhx.server.url")

    fun sms(mobile: String): String = URL(base + "standin/sms?mobile=" + mobile).readText()

    fun captcha(): VerificationData =
        JsonUtil.getInstance().gson().fromJson(URL(base + "platform/op/h5/verification/session").readText(), VerificationData::class.java)
}

/** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The looper is idled before each check, so the condition is tried at least once even when the
    // time is already up.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        // The pause gives background work time to post its answer to the main looper.
        Thread.sleep(20)
    }
}

/** A new mobile for each call, so tests do not share accounts on the stand-in. */
private var mobileSeq = (System.nanoTime() / 1000 % 90_000_000).toInt()
/**
 * Always 8 digits after "139": 10_000_000 plus a value below 89_999_999. With mobileSeq at 5 this
 * gives "13910000005". The seed comes from the clock, so separate runs start at different numbers.
 */
fun newMobile(): String = "139" + (10_000_000 + mobileSeq++ % 89_999_999).toString()

/** The app's login view model, bound to a lifecycle of its own (as a screen binds it). */
fun loginViewModel(): LoginViewModel {
    // Each call gets its own owner, so a view model is never bound to another test's lifecycle.
    val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }
    owner.registry.currentState = Lifecycle.State.RESUMED
    return LoginViewModel(RuntimeEnvironment.getApplication()).apply { bind2Life(owner.lifecycle) }
}

/** Signs in with an SMS code through the app's own view model (a new mobile registers, with the password if given). */
fun signIn(mobile: String = newMobile(), password: String = ""): String {
    UserManager.instance.logOut() // the user state is static: an earlier test may have left one signed in
    // The token may be cleared after logOut returns; the captcha and code are requested only once
    // it is empty.
    waitFor { SpHelper.instance.token.isEmpty() }
    val vm = loginViewModel()
    val captcha = StandIn.captcha()
    vm.getCodeOperate(mobile, "login", captcha.sessionId, captcha.sig, captcha.token)
    waitFor { vm.codeSendSuccess.value != null }
    // The message carries the whole result, so a refused send shows the server's answer.
    assertTrue(vm.codeSendSuccess.value.toString(), vm.codeSendSuccess.value!!.first)
    // The SMS is read only after the send succeeded.
    vm.login(mobile, password, StandIn.sms(mobile), type = "2")
    waitFor { vm.loginResult.value != null }
    assertTrue(vm.loginResult.value.toString() + " " + UserManager.instance.hasLogin(), vm.loginResult.value!!.first && UserManager.instance.hasLogin())
    vm.dispose()
    waitUntilStored()
    return mobile
}

/** The user is stored and read back on worker threads: let that end before a later logOut clears it. */
fun waitUntilStored() {
    // blockingFirst holds the test thread until the DAO's first emission; the 30 s bound covers
    // the user row being written on a worker thread.
    waitFor(30_000) { AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userDao().getUser().blockingFirst().isNotEmpty() }
    // A further 300 ms of looper idling lets the read-back that follows the write finish.
    val settled = System.currentTimeMillis() + 300
    waitFor { System.currentTimeMillis() > settled }
}

/** Logs in with the password through the app's own view model, signed out first as on the login screens; true when the server takes it. */
fun passwordLogin(mobile: String, password: String): Boolean {
    UserManager.instance.logOut()
    waitFor { SpHelper.instance.token.isEmpty() }
    val vm = loginViewModel()
    vm.login(mobile, password, type = "1")
    waitFor { vm.loginResult.value != null }
    // False for a refused password and for any other failed login alike; the second part of the
    // result is not looked at.
    return vm.loginResult.value!!.first
}

/** Types a code into the code boxes, one digit a box. */
fun typeCode(codeView: ViewGroup, code: String) {
    val boxes = ArrayList<EditText>()
    fun collect(v: View) {
        // Depth first in child order, so boxes are filled in the order they sit in the view tree.
        if (v is EditText) boxes.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
    }
    collect(codeView)
    // A code longer than the number of boxes throws IndexOutOfBoundsException; a shorter one
    // leaves the last boxes empty.
    code.forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
    shadowOf(Looper.getMainLooper()).idle()
}

fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent).setup().get()

/** Starts the screen the given one opened last, from the intent it sent. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    // nextStartedActivity takes the intent off the queue, so a second call yields the one after
    // it, or null.
    val intent = shadowOf(from).nextStartedActivity
    // The safe calls let a missing start fail here with "got null" instead of a
    // NullPointerException.
    assertTrue("expected ${cls.simpleName}, got ${intent?.component}", intent?.component?.className == cls.name)
    return start(cls, intent)
}

fun click(activity: Activity, id: Int) {
    // performClick is true only when a click listener ran, so a view without one fails here.
    assertTrue(activity.findViewById<View>(id).performClick())
    shadowOf(Looper.getMainLooper()).idle()
}

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** Taps a button of the dialog shown last. */
fun clickInLatestDialog(id: Int) {
    // Unlike click, the result of performClick is not checked.
    ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
