/*
 * Lazy singleton whose apiClass getter asks the base library's repository for an Api proxy on
 * every access.
 */
package com.mall.shankuang.http

/**
 * 商城模块的接口，由宿主初始化的基础库网络仓库创建（同一客户端、登录凭证和商城域名）
 */
class HttpRepository private constructor() {

    companion object {
        val instance: HttpRepository by lazy { HttpRepository() }
    }

    val apiClass: Api
        get() = com.sydalin.android.base.http.HttpRepository.instance.apiClass(Api::class.java)
}
