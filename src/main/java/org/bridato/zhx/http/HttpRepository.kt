/*
 * Holds one OkHttp client and one Retrofit instance for the process. init must run before
 * apiClass. It registers named domains with RetrofitUrlManager and adds the given interceptors and
 * timeouts. It then builds Retrofit with RxJava2 call adapters and a Gson converter.
 */
package org.bridato.zhx.http

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import me.jessyan.retrofiturlmanager.onUrlChangeListener
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.extentions.logI
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HttpRepository private constructor() {

    companion object {

        /**
         * Created when the JVM initializes the holder object, which yields a single instance
         * without explicit locking.
         */
        @JvmField
        val instance: HttpRepository = EHttpClientHolder.holder

        fun getInstance() = instance
    }

    object EHttpClientHolder {
        val holder = HttpRepository()
    }

    private lateinit var businessRetrofit: Retrofit
    private lateinit var okHttpClient: OkHttpClient

    fun <T> apiClass(c: Class<T>): T {
        // Use before init therefore fails with a plain Throwable carrying a readable message.
        if (!this::businessRetrofit.isInitialized)
            throw Throwable("HttpRepository not init")
        return businessRetrofit.create(c)
    }

    /**
     * timeOut is in seconds and applies to connect, read and write alike; calling init again
     * rebuilds both the client and Retrofit.
     */
    fun init(timeOut: Long, host: String, userSysHost: String, interceptors: ArrayList<Interceptor>) {
        val builder = OkHttpClient.Builder().apply {
            // RetrofitUrlManager swaps the base URL of requests tagged with these domain names;
            // with(builder) below installs that rewriting on the client.
            RetrofitUrlManager.getInstance().putDomain("user_center", userSysHost)
            RetrofitUrlManager.getInstance().putDomain("mall", BuildConfig.SERVER_URL)
            RetrofitUrlManager.getInstance().putDomain("mallOps", BuildConfig.SERVER_URL)
            RetrofitUrlManager.getInstance().registerUrlChangeListener(object :
                onUrlChangeListener {
                override fun onUrlChangeBefore(oldUrl: HttpUrl?, domainName: String?) {
                }

                override fun onUrlChanged(newUrl: HttpUrl?, oldUrl: HttpUrl?) {
                    "用户中心：$newUrl".logI("netlog")
                }
            })
            interceptors.forEach {
                addInterceptor(it)
            }
        }
        okHttpClient = RetrofitUrlManager.getInstance().with(
            builder
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
        ).build()

        // serializeNulls writes null fields into request JSON instead of omitting them.
        val gson = GsonBuilder()
            .serializeNulls()
            .create()
        businessRetrofit = Retrofit.Builder().baseUrl(host)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
}
