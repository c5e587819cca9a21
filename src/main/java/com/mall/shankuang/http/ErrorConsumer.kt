/*
 * RxJava error consumer that logs each failure's message with logE and then hands the same
 * Throwable to the implementer's error().
 */
package com.mall.shankuang.http

import com.mall.shankuang.extentions.logE
import io.reactivex.functions.Consumer

interface ErrorConsumer : Consumer<Throwable> {

    abstract fun error(t: Throwable)

    override fun accept(t: Throwable) {
        logE("请求失败：" + t.message)
        error(t)
    }
}
