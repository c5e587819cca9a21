/*
 * RxJava consumer for ResponseHolder results. onComplete runs before the code check, so it fires
 * for both outcomes. Any code other than 250 goes to onError with the message, and all remaining
 * values, including non-ResponseHolder ones, reach onSuccess.
 */
package com.mall.shankuang.http

import app.http.ResponseHolder
import io.reactivex.functions.Consumer

abstract class MWeChatConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
        onComplete()
        if (t is ResponseHolder<*>) {
            // 250 is the success code for WeChat responses
            if (t.code != 250) {
                onError(t.code, t.message)
                return
            }
        }

        onSuccess(t)
    }

    abstract fun onError(errorCode: Int, errorMsg: String?)

    abstract fun onComplete()

    abstract fun onSuccess(data: T)
}
