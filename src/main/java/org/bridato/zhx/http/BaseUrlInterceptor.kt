/*
 * Rewrites each outgoing OkHttp request so its scheme, host and port come from UserManager's
 * curCityUrl, which is read again for every request. The rewritten request then continues down the
 * chain.
 */
package org.bridato.zhx.http

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.logI
import java.io.IOException

class BaseUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val oldHttpUrl = request.url
        oldHttpUrl.toString().logI("oldHttpUrl")
        val builder = request.newBuilder()
        // If curCityUrl does not parse, toHttpUrlOrNull returns null and the !! below throws a
        // NullPointerException.
        val httpUrl = UserManager.getInstance().curCityUrl.toHttpUrlOrNull()
        httpUrl.logI("newHttpUrl")
        // Keep the path and query, but route to the current city's scheme, host and port
        val newHttpUrl = oldHttpUrl.newBuilder()
                .scheme(httpUrl!!.scheme)
                .host(httpUrl.host)
                .port(httpUrl.port)
                .build()
        return chain.proceed(builder.url(newHttpUrl).build())
    }
}
