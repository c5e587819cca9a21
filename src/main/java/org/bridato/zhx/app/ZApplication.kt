package org.bridato.zhx.app

import android.app.Application
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.http.BaseUrlInterceptor
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.TokenInterceptor

/**
 * 应用入口：保存实例，按 BuildConfig.SERVER_URL 初始化网络
 */
class ZApplication : Application() {

    /** 微信开放平台 AppId **/
    val weChatId = "YOUR_WECHAT_APP_ID"

    override fun onCreate() {
        super.onCreate()
        instance = this
        HttpRepository.instance.init(
            30,
            BuildConfig.SERVER_URL,
            BuildConfig.SERVER_URL,
            arrayListOf(BaseUrlInterceptor(), TokenInterceptor())
        )
    }

    companion object {
        lateinit var instance: ZApplication

        /** 登录过期弹窗正在显示时为 true，用户确认后置回 false **/
        var showLoginOverDialog = false

        @JvmName("getApplication")
        fun getInstance() = instance
    }
}
