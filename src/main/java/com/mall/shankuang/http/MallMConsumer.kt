/*
 * RxJava consumer for the MallResponseData results that Api returns. onComplete runs first. A code
 * other than MallResponseData.STATUS_SU is logged and sent to onError with msg, and every other
 * value is passed to onSuccess.
 */
package com.mall.shankuang.http

import com.mall.shankuang.data.MallResponseData
import com.mall.shankuang.extentions.logE
import io.reactivex.functions.Consumer

abstract class MallMConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
        onComplete()
        if (t is MallResponseData<*>) {
            if (t.code != MallResponseData.STATUS_SU) {
                logE("mallCode = " + t.code)
                onError(t.code, t.msg)
                return
            }
        }

        // This also logs on success, printing the whole value through its toString.
        logE("mallCode2 = $t")
        onSuccess(t)
    }

    abstract fun onError(errorCode: Int, errorMsg: String?)

    abstract fun onComplete()

    abstract fun onSuccess(data: T)
}
