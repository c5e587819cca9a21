package org.bridato.zhx.http

import android.annotation.SuppressLint
import io.reactivex.functions.Consumer

/**
 * Calls onComplete first on every item. It then sends ResponseData with code 0 or 200, and any
 * non-ResponseData item, to onSuccess, and sends other codes to onError.
 */
abstract class MConsumer<T : Any>: Consumer<T> {
    @SuppressLint("CheckResult")
    override fun accept(t: T) {
        onComplete()
        if (t is ResponseData<*>) {
            when(t.code) {
                0 -> {}
                200 -> {}
                else -> {
                    onError(t.code, t.msg)
                    return
                }
            }
        }
        onSuccess(t)
    }

    abstract fun onSuccess(data: T)

    abstract fun onComplete()

    abstract fun onError(errorCode: Int, errorMsg: String?)
}
