package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Test support for the pay screens (sign-in and waiting: AccountTestSupport's signIn and waitFor). */
object PaySupport {

    /** A lifecycle that stays resumed, for view models used outside a screen. */
    private val resumed = object : LifecycleOwner {
        // The registry is set straight to RESUMED; it is never lowered, so observers bound to it
        // stay active for the whole run.
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }.apply { registry.currentState = Lifecycle.State.RESUMED }

    fun <V : BaseViewModel> bound(vm: V): V = vm.apply { bind2Life(resumed.lifecycle) }

    /**
     * This object is static: the list spans tests until closeAll clears it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Starts a screen as the system would for [intent] (null: its plain launch intent). */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** Destroys the screens a test opened, so their requests and observers end with it (the app's state is static). */
    fun closeAll() {
        // Each step is wrapped on its own, so a screen that has already finished or failed to
        // close does not keep the others open.
        opened.forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        opened.clear()
    }

    /** A call to the server stand-in; with [token], as the signed-in user (setup that has no screen here). */
    private fun call(method: String, path: String, token: String?, vararg params: Pair<String, String>): String {
        // Only values are URL-encoded, as UTF-8; keys are sent as written, so they must stay plain
        // ASCII.
        val query = params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
        // trimEnd drops the server URL's trailing slash, so a path starting with "/" gives exactly
        // one slash.
        val c = URL(BuildConfig.SERVER_URL.trimEnd('/') + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("app-token", it) }
        // doOutput sends the parameters as a form body, not in the query string.
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(query.toByteArray()) }
        // HttpURLConnection throws on reading an error status, so a failed setup call fails the
        // test right here.
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The bank signs [payMethod] for [mobile] (001 wallet, 003 face pay), as the stand-in's own call. */
    fun bankSigns(mobile: String, payMethod: String) {
        call("POST", "/standin/payaccount", null, "mobile" to mobile, "payMethod" to payMethod)
    }

    /** The signed-in user's real name is on record (set through the user center, as the real-name screens do). */
    fun certify(name: String = "张三", certNo: String = "610102199001011231") {
        call("POST", "/platform/usercenter/realname", UserManager.instance.appToken, "certName" to name, "certNo" to certNo, "certType" to "0")
    }

    /** Face pay is opened on the platform with [faceImage] (Base64), as the face screens send it. */
    fun opensFace(faceImage: String) {
        call("POST", "/platform/users/face/open", UserManager.instance.appToken, "faceImage" to faceImage)
    }

    /** [mobile] enters a station with a ride code drawn on [payMethod]: a trip stays open on it. */
    fun entersAStation(mobile: String, payMethod: String) {
        call("POST", "/platform/users/qrcode/seed", UserManager.instance.appToken, "payMethod" to payMethod)
        // Only an entry at station 0101 is made, never an exit, which leaves the trip open.
        call("POST", "/standin/gate", null, "mobile" to mobile, "stationNo" to "0101")
    }

    /** A JPEG as a capture screen hands it back under "pic". */
    fun picture(): ByteArray {
        val out = ByteArrayOutputStream()
        // A 40×30 blank bitmap, compressed as JPEG at quality 90.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }
}
