/*
 * RxJava consumer that calls onComplete first, then sends ResponseHolder values with a nonzero
 * code to onError, and passes every other value, including non-ResponseHolder ones, to onSuccess.
 */
package com.mall.shankuang.http

import app.http.ResponseHolder
import io.reactivex.functions.Consumer

abstract class MConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
        onComplete()
        if (t is ResponseHolder<*>) {
            if (t.code != 0) {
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
