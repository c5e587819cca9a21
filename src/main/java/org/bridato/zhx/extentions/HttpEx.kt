/*
 * Extension helpers for the HTTP layer. They hand out the Retrofit-style Api proxy only while a
 * network is connected; otherwise they run a callback and/or show a shared error toast and return
 * null. Observable helpers catch login-expiry response codes and report them through a
 * MutableLiveData. They also subscribe with callbacks that split success, failure and error. All
 * getApiClass overloads share the top-level errorToast and call isNetWorkIsConnected first.
 */
package org.bridato.zhx.extentions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.logE
import com.sydalin.android.base.extentions.logI
import com.sydalin.android.base.extentions.transformThread
import com.google.gson.JsonSyntaxException
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.net.UnknownHostException
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.http.Api
import org.bridato.zhx.http.ErrorConsumer
import org.bridato.zhx.http.MConsumer
import org.bridato.zhx.http.OnHttpListener
import org.bridato.zhx.http.ResponseData

/**
 * Shared by every getApiClass overload and created at most once. Later offline calls reuse and
 * reshow this same toast instead of stacking new ones.
 */
var errorToast: Toast? = null

/**
 * 获取接口
 * networkErrorHandle：网络异常时候的处理
 */
fun <T> T.getApiClass(networkErrorHandle: () -> Unit) = when {
    // Returns null when offline, so callers must handle a nullable Api.
    isNetWorkIsConnected() -> com.sydalin.android.base.http.HttpRepository.getInstance().apiClass(Api::class.java)
    else -> {
        networkErrorHandle.invoke()
        null
    }
}

/**
 * The toast is on by default here, unlike the two-argument overload below.
 */
fun <T> T.getApiClass(showErrorToast: Boolean = true) = when {
    isNetWorkIsConnected() -> com.sydalin.android.base.http.HttpRepository.getInstance().apiClass(Api::class.java)
    else -> {
        if (showErrorToast && errorToast == null) {
            errorToast = Toast.makeText(
                ZApplication.getInstance(),
                getString(R.string.error_network),
                Toast.LENGTH_SHORT
            )
            errorToast?.show()
        }
        // The toast is reshown only when its view exists and is not showing. A null view makes the
        // comparison false, so nothing is shown.
        if (errorToast?.view?.isShown == false) {
            errorToast?.show()
        }
        null
    }
}

/**
 * The callback always runs when offline. A toast made by an earlier call is still reshown at the
 * check below, even with showErrorToast false.
 */
fun <T> T.getApiClass(networkErrorHandle: () -> Unit,showErrorToast: Boolean = false) = when {
    isNetWorkIsConnected() -> com.sydalin.android.base.http.HttpRepository.getInstance().apiClass(Api::class.java)
    else -> {
        networkErrorHandle.invoke()
        if (showErrorToast && errorToast == null) {
            errorToast = Toast.makeText(
                ZApplication.getInstance(),
                getString(R.string.error_network),
                Toast.LENGTH_SHORT
            )
            errorToast?.show()
        }
        if (errorToast?.view?.isShown == false) {
            errorToast?.show()
        }
        null
    }
}


/**
 * 是否网络连接
 */
fun <T> T.isNetWorkIsConnected(): Boolean {
    // Any exception, such as a failed cast or service lookup, is reported as not connected.
    return try {
        val connectivity = ZApplication.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivity.activeNetworkInfo
        if (info != null && info.isConnected && info.state == NetworkInfo.State.CONNECTED) {
            true
        } else false
    } catch (e: Exception) {
        false
    }
}

/**
 * 线程变换，并拦截登录过期
 */
fun <T> Observable<T>.transformThreadAndFlatMapLogin(loginOverTime: MutableLiveData<Int>): Observable<T> {
    // The check runs before transformThread, so it runs on the upstream thread.
    return flatMap {
        if (it is ResponseData<*>) {
            val data = it
            // These three codes are treated as login expiry. postValue is used, so this works off
            // the main thread. The throw turns the item into an error downstream, so the item is
            // never emitted.
            if (data.code == 1005 || data.code == 1004||data.code==1002) {
                logI("拦截到登录过期")
                loginOverTime.postValue(data.code)
                throw Throwable(ZApplication.getInstance().getString(R.string.error_login_over_time))
            }
            // Other items, including non-ResponseData values, pass through unchanged.
            Observable.just(it)
        } else {
            Observable.just(it)
        }
    }.transformThread()
}

/**
 * 订阅并分别回调完成、成功、业务错误和网络错误
 */
fun <T : Any> Observable<T>?.result(
    onCompleteAction: () -> Unit,
    onSuccess: ((data: T) -> Unit),
    onBusinessError: (errorCode: Int, errorMsg: String?) -> Unit,
    onHttpError: ((t: Throwable) -> Unit)
) = this?.subscribe(object : MConsumer<T>() {

    // A null receiver subscribes nothing and makes result return null. Each override only forwards
    // to the matching lambda.
    override fun onSuccess(data: T) {
        onSuccess.invoke(data)
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        onBusinessError.invoke(errorCode,errorMsg)
    }

    override fun onComplete() {
        onCompleteAction.invoke()
    }
}, object : ErrorConsumer {
    override fun error(t: Throwable) {
        onHttpError.invoke(t)
    }
})

/**
 *  常用 subscribe
 */
fun <T : Any> Observable<ResponseData<T>>.subscribeUsual(
    listener: OnHttpListener<T>,
    loginOverTime: MutableLiveData<Int>? = null
): Disposable = this
    .subscribe(Consumer<ResponseData<T>> {
        // Code 0 is success. onComplete at the end runs after every item, whichever branch was
        // taken.
        if (it.code == 0) {
            listener.onSuccess(it.data)
        } else {
            // With a LiveData given, only its value is set and onFailure is skipped. setValue
            // requires the main thread.
            if (it.code == 1005 || it.code == 1004||it.code==1002) {
                loginOverTime?.let { loginOverTime ->
                    loginOverTime.value = it.code
                } ?: run {
                    listener.onFailure(it.code, it.msg)
                }

            } else
                listener.onFailure(it.code, it.msg)
        }
        listener.onComplete()
    }, Consumer<Throwable> {
        // Exceptions are reduced to short tags: "json", "network", or the raw message, which may
        // be null.
        logE(it.toString())
        listener.onError(
            when (it) {
                is JsonSyntaxException -> "json"
                is UnknownHostException -> "network"
                else -> it.message
            }
        )
        listener.onComplete()
    })!!
