/*
 * Logs each failure's message, then hands the Throwable to error, which implementers supply.
 */
package org.bridato.zhx.http

import io.reactivex.functions.Consumer
import org.bridato.zhx.extentions.logI

interface ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        "请求失败：${t.message}".logI()
        error(t)
    }

    fun error(t: Throwable)
}
