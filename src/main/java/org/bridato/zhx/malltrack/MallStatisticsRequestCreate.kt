/*
 * Builds and sends one JSON POST per statistics event. createRequest reads the user, token and
 * device values on every call, so the headers reflect state at send time rather than when the
 * event was queued. sendEvent runs the call synchronously on the calling thread, and
 * MallStatisticsHandler reaches it only from a pool task.
 */
package org.bridato.zhx.malltrack

import android.os.Build
import org.bridato.zhx.extentions.logE
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.utils.phone.devicesId
import java.io.IOException

/**
 * 销售分析接口请求
 */
object MallStatisticsRequestCreate {
    const val URL = "https://mall.example/mall/analysis/track/collect/zhx"
    @JvmField
    val mOkHttpClient = OkHttpClient()

    /**
     * token 需要动态加
     */
    private fun createRequest(data: String): Request {
        // The token header falls back to SpHelper's stored token when appToken is null. The vendor
        // header joins manufacturer and model with no separator.
        return Request.Builder()
            .url(URL)
            .addHeader("mall-location", UserManager.instance.location)
            .addHeader("ops-token", SpHelper.instance.mallToken.toString())
            .addHeader("device-id", devicesId)
            .addHeader("source", "XA-METRO-APP")
            .addHeader("system", "Android")
            .addHeader("version", "211")
            .addHeader(
                "token",
                UserManager.instance.appToken ?: SpHelper.instance.token
            )
            .addHeader("vendor", Build.MANUFACTURER + Build.MODEL)
            .addHeader("userid", UserManager.instance.userId)
            .addHeader("system-version", Build.VERSION.RELEASE)//版本
            .post(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    data
                )
            )
            .build()
    }

    @Throws(IOException::class)
    fun sendEvent(data: String) {
        // execute() blocks until a response arrives and throws IOException on network failure.
        // HTTP error statuses do not throw here.
        val response: Response = mOkHttpClient.newCall(createRequest(data)).execute()
        // use closes the response once logging is done. The log prints the Response object's
        // string form, not its body.
        response.use {
            logE(
                "事件上传返回内容:$response",
                MallStatisticsRequestCreate::class.java.simpleName
            )
        }
    }

}
