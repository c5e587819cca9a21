/*
 * Swaps each response body for a ProgressResponseBody so that reading it reports progress to the
 * given listener.
 */
package app.http.progress

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(private val callBack: ProgressListener) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    //拿到我们的请求
    val originalResponse = chain.proceed(chain.request())
    //包装响应体并返回,注册进度提示的监听器
    val progressResponseBody =
      ProgressResponseBody(originalResponse.body, callBack)
    // A length of zero or below, including the -1 OkHttp uses for an unknown length, throws
    // instead of returning a response.
    return if (progressResponseBody.contentLength() > 0) {
      originalResponse.newBuilder()
        .body(progressResponseBody)
        .build()
    } else {
      throw Exception("the length of the content can't download because it's less than zero")
    }
  }
}
