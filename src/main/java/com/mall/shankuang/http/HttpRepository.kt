package com.mall.shankuang.http

import com.google.gson.GsonBuilder
import com.mall.shankuang.constants.Constants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 商城模块的网络仓库，接口地址为宿主设置的商城域名 [Constants.DOMAIN]
 */
class HttpRepository private constructor() {

    companion object {
        val instance: HttpRepository by lazy { HttpRepository() }
    }

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private var domain: String? = null
    private lateinit var api: Api

    /**
     * 域名改变后重新创建接口
     */
    val apiClass: Api
        @Synchronized get() {
            if (domain != Constants.DOMAIN || !::api.isInitialized) {
                api = Retrofit.Builder()
                    .baseUrl(Constants.DOMAIN)
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                    .build()
                    .create(Api::class.java)
                domain = Constants.DOMAIN
            }
            return api
        }
}
