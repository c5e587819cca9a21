/*
 * Sets up the application at start: stores itself as the companion's instance and runs
 * CcbApplication's onCreate with this context. It then points both the app's and the base
 * library's HttpRepository at BuildConfig.SERVER_URL, and saves that URL as H5_BASE_URL in
 * preferences.
 */
package org.bridato.zhx.app

import com.mall.shankuang.MallApplication
import com.symetor.framework.app.CcbApplication
import com.sydalin.android.base.utils.PreferencesUtils
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.http.BaseUrlInterceptor
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.TokenInterceptor

/**
 * 应用入口：保存实例（也作为商城模块的 MallApplication），初始化钱包 SDK 的上下文，
 * 按 BuildConfig.SERVER_URL 初始化平台接口和基础库（商城）接口及商城 H5 地址
 */
class ZApplication : MallApplication() {

    /** 微信开放平台 AppId **/
    val weChatId = "YOUR_WECHAT_APP_ID"

    override fun onCreate() {
        super.onCreate()
        // instance is assigned before the rest of the setup, so code run during that setup can use
        // getInstance. Reading instance before onCreate throws
        // UninitializedPropertyAccessException.
        instance = this
        CcbApplication().onCreate(this)
        // The app's repository gets BaseUrlInterceptor and TokenInterceptor; the base library's
        // repository below gets only TokenInterceptor.
        HttpRepository.instance.init(
            30,
            BuildConfig.SERVER_URL,
            BuildConfig.SERVER_URL,
            arrayListOf(BaseUrlInterceptor(), TokenInterceptor())
        )
        com.sydalin.android.base.http.HttpRepository.instance.init(
            this,
            30,
            BuildConfig.SERVER_URL,
            BuildConfig.SERVER_URL,
            arrayListOf(TokenInterceptor())
        )
        // trimEnd removes every trailing '/', for example "a/b//" is stored as "a/b".
        PreferencesUtils.putString(this, "H5_BASE_URL", BuildConfig.SERVER_URL.trimEnd('/'))
    }

    companion object {
        lateinit var instance: ZApplication

        /** 登录过期弹窗正在显示时为 true，用户确认后置回 false **/
        var showLoginOverDialog = false

        /**
         * The JVM name is changed because the instance property's getter already has the signature
         * getInstance().
         */
        @JvmName("getApplication")
        fun getInstance() = instance
    }
}
