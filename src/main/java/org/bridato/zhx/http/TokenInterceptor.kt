/*
 * Adds a "token" header to each outgoing OkHttp request when a token is known.
 */
package org.bridato.zhx.http

import okhttp3.Interceptor
import okhttp3.Response
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager

/**
 * 已登录时在每个请求头带上用户 token
 */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The in-memory appToken wins; when it is null, the stored token is used. An empty token
        // sends the request unchanged.
        val token = UserManager.instance.appToken ?: SpHelper.instance.token
        val request = chain.request()
        return chain.proceed(if (token.isEmpty()) request else request.newBuilder().header("token", token).build())
    }
}
