package org.bridato.zhx.mall

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.UserInfo
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * A user of the server stand-in, logged in the way the app logs in (SMS code), whose token and
 * details the app then keeps, as after its own login screen.
 */
object MallTestUser {
    /**
     * Numbers start at an offset taken from the clock, in 13900000000..13900999999, so each run
     * logs in numbers unused before. next++ gives every login in the JVM its own number, and so a
     * user with no addresses or orders.
     */
    private var next = 13900000000L + (System.nanoTime() % 1_000_000)

    fun login(): UserInfo {
        val mobile = (next++).toString()
        // The SMS send call is accepted only with the sessionId, token and sig this session call
        // returns.
        val session = Gson().fromJson(call("GET", "platform/op/h5/verification/session"), JsonObject::class.java)
        call("POST", "platform/usercenter/sms/send-code-with-afs", "mobile" to mobile, "type" to "login",
            "sessionId" to session["sessionId"].asString, "token" to session["token"].asString, "sig" to session["sig"].asString)
        val code = call("GET", "standin/sms?mobile=$mobile")
        val reply = Gson().fromJson(call("POST", "platform/usercenter/auth/login", "mobile" to mobile, "type" to "2", "code" to code), JsonObject::class.java)
        val user = Gson().fromJson(reply["data"], UserInfo::class.java)
        // The token is stored before the user details, and call() and callJson() read it for every
        // later request.
        SpHelper.instance.saveToken(user.token!!)
        UserManager.instance.updateUserInfo(user)
        return user
    }

    /** Logs the user out again, so no later test starts logged in. */
    fun logout() {
        UserManager.instance.logOut()
        // mMallSign is cleared too, so the next test's user does not start with this one's value.
        UserManager.mMallSign = null
    }

    /** One of the stand-in's own calls, as the pay channel or the merchant would make it. */
    fun standIn(path: String, vararg form: Pair<String, String>) = call("POST", "standin/$path", *form)

    /** A JSON POST as the app's Retrofit calls send it. */
    fun callJson(path: String, json: String): String {
        val connection = URL(BuildConfig.SERVER_URL + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("token", SpHelper.instance.token)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.doOutput = true
        // The token header is sent even when empty, unlike in call().
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Keys go out as written and only values are URL-encoded, so keys must be plain. No token
     * header is sent while none is stored, so the login calls go without one. A GET sends no body
     * and ignores form.
     */
    fun call(method: String, path: String, vararg form: Pair<String, String>): String {
        val connection = URL(BuildConfig.SERVER_URL + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        SpHelper.instance.token.takeIf { it.isNotEmpty() }?.let { connection.setRequestProperty("token", it) }
        if (method == "POST") {
            connection.doOutput = true
            connection.outputStream.use { out ->
                out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
            }
        }
        // For an error status, HttpURLConnection's inputStream throws, so a refused call fails the
        // test right here.
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds. The looper is run once more after the loop, so work posted
        // by the last answer is done before the final check.
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out", condition())
    }
}
