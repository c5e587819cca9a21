/*
 * Keeps one process-wide HTTP stack. init builds an OkHttpClient with the given interceptors and
 * timeouts, passes it through RetrofitUrlManager, and builds a Retrofit on host with RxJava2
 * adapters and lenient Gson. apiClass then creates service proxies from that Retrofit, so init
 * must run first.
 */
package com.sydalin.android.base.http

import android.content.Context
import com.google.gson.GsonBuilder
import com.sydalin.android.base.utils.PreferencesUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class HttpRepository private constructor() {

    companion object {
        @JvmField
        val instance: HttpRepository = EHttpClientHolder.holder

        fun getInstance() = instance
    }

    private object EHttpClientHolder {
        val holder = HttpRepository()
    }

    private lateinit var okHttpClient: OkHttpClient

    private lateinit var businessRetrofit: Retrofit

    fun init(
        context: Context,
        timeOut: Long,
        host: String,
        mallHost: String,
        interceptors: ArrayList<Interceptor>
    ) {
        var builder = OkHttpClient.Builder()

        interceptors.forEach { builder.addInterceptor(it) }

        // The same timeout, in seconds, applies to connect, read and write.
        // RetrofitUrlManager.with hooks the builder so that requests can have their host swapped
        // by domain name.
        okHttpClient =
            RetrofitUrlManager.getInstance()
                .with(builder.connectTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .writeTimeout(timeOut, TimeUnit.SECONDS))
                .build()

        businessRetrofit = Retrofit.Builder()
            .baseUrl(host)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().setLenient().create()
                )
            )
            .build()

        // Registers the "mall" domain, using a saved BASE_URL preference when present and mallHost
        // otherwise, so requests tagged with that domain go there instead of host.
        RetrofitUrlManager.getInstance()
            .putDomain(
                "mall",
                PreferencesUtils.getString(context, "BASE_URL", mallHost)
            )
    }

    fun <T> apiClass(c: Class<T>): T {
        // Throws a Throwable if init has not run yet.
        if (!::businessRetrofit.isInitialized) {
            throw Throwable("HttpRepository not init")
        }

        return businessRetrofit.create(c)
    }
}
