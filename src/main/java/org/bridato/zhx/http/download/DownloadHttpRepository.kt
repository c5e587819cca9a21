/*
 * Builds one Retrofit ApiService per instance. Its OkHttp client reports response-body progress to
 * the given listener, and each download is exposed as a Flowable of the raw ResponseBody.
 */
package org.bridato.zhx.http.download

import app.http.progress.ApiService
import app.http.progress.ProgressInterceptor
import app.http.progress.ProgressListener
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.bridato.zhx.BuildConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * 文件下载：响应体经 ProgressInterceptor 报告进度；请求在订阅的线程上执行
 */
class DownloadHttpRepository(listener: ProgressListener) {

    /**
     * Connecting times out after 30 s and each read after 60 s. The one listener is shared by
     * every download made through this instance.
     */
    private val mApiService: ApiService = Retrofit.Builder()
        .baseUrl(BuildConfig.SERVER_URL)
        .client(
            OkHttpClient.Builder()
                .addInterceptor(ProgressInterceptor(listener))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        )
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * Each subscription starts its own request, because Retrofit's Rx call adapters are cold.
     */
    fun download(url: String): Flowable<ResponseBody> = mApiService.downloadFile(url)
}
