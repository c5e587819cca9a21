package org.bridato.zhx.mvvm.view.activity

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.gson.JsonParser
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Test support for the pay screens: the app's own login against the server stand-in, and the stand-in's own calls. */
object PaySupport {

    /** A lifecycle that stays resumed, for view models used outside a screen. */
    private val resumed = object : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }.apply { registry.currentState = Lifecycle.State.RESUMED }

    fun <V : BaseViewModel> bound(vm: V): V = vm.apply { bind2Life(resumed.lifecycle) }

    /** Runs the main looper until [done] holds (server calls answer on other threads). */
    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** A call to the server stand-in outside the app (captcha session, SMS inbox, bank signing a pay method). */
    fun standIn(method: String, path: String, vararg params: Pair<String, String>): String = call(method, path, null, *params)

    /** A platform call made with the logged-in user's token (test setup that has no screen here). */
    fun asUser(method: String, path: String, vararg params: Pair<String, String>): String =
        call(method, path, UserManager.instance.appToken, *params)

    private fun call(method: String, path: String, token: String?, vararg params: Pair<String, String>): String {
        val query = params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
        val get = method == "GET"
        val c = URL(BuildConfig.SERVER_URL.trimEnd('/') + path + if (get && query.isNotEmpty()) "?$query" else "").openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("app-token", it) }
        if (!get) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(query.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Logs [mobile] in (registering it) the way the login screens do: captcha, SMS code, code login. */
    fun login(mobile: String) {
        val vm = bound(LoginViewModel(ZApplication.instance))
        val captcha = JsonParser.parseString(standIn("GET", "/platform/op/h5/verification/session")).asJsonObject
        vm.getCodeOperate(mobile, "login", captcha["sessionId"].asString, captcha["sig"].asString, captcha["token"].asString)
        await("the SMS code") { vm.codeSendSuccess.value != null }
        val code = standIn("GET", "/standin/sms", "mobile" to mobile)
        vm.login(mobile, "", code, "", "2")
        await("the login") { vm.loginResult.value?.first == true && UserManager.instance.hasLogin() }
    }

    /** The bank signs [payMethod] for [mobile] (001 wallet, 003 face pay), as the stand-in's own call. */
    fun bankSigns(mobile: String, payMethod: String) {
        standIn("POST", "/standin/payaccount", "mobile" to mobile, "payMethod" to payMethod)
    }

    /** The user's real name is on record (set through the user center, as the real-name screens do). */
    fun certify(name: String = "张三", certNo: String = "610102199001011231") {
        asUser("POST", "/platform/usercenter/realname", "certName" to name, "certNo" to certNo, "certType" to "0")
    }

    /** A JPEG as a capture screen hands it back under "pic". */
    fun picture(): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }
}
