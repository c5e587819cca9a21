package org.bridato.zhx.mvvm.view.activity

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.UserInfo
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * A rider of the server stand-in: logs in as the app does (SMS code, token saved, user kept), signs a pay method,
 * and rides through the stand-in's gates to make trips.
 */
class StandInRider(val mobile: String) {
    /**
     * Set by login. Requests made before login go out without the token header.
     */
    lateinit var token: String

    fun login(): StandInRider {
        // The captcha session is fetched first; its sessionId, token and sig must go with the SMS
        // request.
        val captcha = call("GET", "/platform/op/h5/verification/session").asJsonObject
        envelope("POST", "/platform/usercenter/sms/send-code-with-afs", "mobile" to mobile, "type" to "login",
            "sessionId" to captcha["sessionId"].asString, "token" to captcha["token"].asString, "sig" to captcha["sig"].asString)
        val code = text("GET", "/standin/sms", "mobile" to mobile)
        val user = Gson().fromJson(envelope("POST", "/platform/usercenter/auth/login", "type" to "2", "mobile" to mobile, "code" to code), UserInfo::class.java)
        token = user.token!!
        // Saved and kept so the app's own requests then go out as this rider.
        SpHelper.instance.saveToken(token)
        UserManager.instance.updateUserInfo(user)
        return this
    }

    /** Signs the bank's face pay (003) and takes a ride code on it. */
    fun signPayMethod(payMethod: String = "003"): StandInRider {
        envelope("POST", "/standin/payaccount", "mobile" to mobile, "payMethod" to payMethod)
        envelope("POST", "/platform/users/qrcode/seed", "payMethod" to payMethod)
        return this
    }

    /** Enters at one station and, when given, leaves at another; declined: the channel refuses the charge. */
    fun ride(inStation: String, outStation: String? = null, declined: Boolean = false): StandInRider {
        envelope("POST", "/standin/gate", "mobile" to mobile, "stationNo" to inStation)
        // Only the exit gate takes "declined"; with no exit station the rider stays inside.
        outStation?.let { envelope("POST", "/standin/gate", "mobile" to mobile, "stationNo" to it, "declined" to if (declined) "1" else "0") }
        return this
    }

    fun payAccounts(): JsonObject = envelope("GET", "/platform/users/payaccount/list").asJsonObject

    fun journeys(): List<JsonObject> =
        envelope("GET", "/platform/orders/trip/index", "page" to "1", "pageSize" to "50").asJsonObject["list"].asJsonArray.map { it.asJsonObject }

    /**
     * Any code other than 0 fails with the path and the whole response; otherwise this returns
     * only "data".
     */
    fun envelope(method: String, path: String, vararg params: Pair<String, String>): JsonElement {
        val response = call(method, path, *params).asJsonObject
        check(response["code"].asInt == 0) { "$path: $response" }
        return response["data"]
    }

    private fun call(method: String, path: String, vararg params: Pair<String, String>) = JsonParser.parseString(text(method, path, *params))

    private fun text(method: String, path: String, vararg params: Pair<String, String>): String {
        // Parameters always go in the query string, POST included. Values are URL-encoded, names
        // are not.
        val query = params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
        // The zhx.server.url system property must be set. Trailing '/' is stripped so the path's
        // leading '/' is not doubled.
        val connection = URL(System.getProperty("zhx.server.url").trimEnd('/') + path + "?" + query).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (::token.isInitialized) connection.setRequestProperty("token", token)
        // HttpURLConnection throws an IOException here for an error status, so a failing call
        // stops the test.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    companion object {
        /** Runs the main looper until the condition holds (the app's requests answer on it), at most 10 s. */
        fun waitUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }
}
