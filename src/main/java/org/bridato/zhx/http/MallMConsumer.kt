package org.bridato.zhx.http

import android.annotation.SuppressLint
import com.mall.shankuang.data.MallResponseData
import io.reactivex.functions.Consumer
import org.bridato.zhx.extentions.logE

/**
 * Works like MConsumer but for MallResponseData. onComplete runs first on each item, and only code
 * 0 counts as success. Other codes are logged and sent to onError, while non-mall items go
 * straight to onSuccess.
 */
abstract class MallMConsumer<T>: Consumer<T> {
    @SuppressLint("CheckResult")
    override fun accept(t: T) {
        onComplete()
        if (t is MallResponseData<*>) {
            if (t.code != 0) {
                "mallCode = ${t.code}".logE()
                onError(t.code, t.msg)
                return
            }
        }
        "mallCode2 = $t".logE()
        onSuccess(t)
    }

    abstract fun onSuccess(data: T)

    abstract fun onComplete()

    abstract fun onError(errorCode: Int, errorMsg: String?)
}
