/*
 * Gates access to the Retrofit Api proxy on device connectivity and routes RxJava response streams
 * into callbacks. Every getApiClass variant calls isNetWorkIsConnected. When offline it may run a
 * handler and show the shared errorToast; when online it asks HttpRepository.instance for the
 * proxy, which throws unless init has run. result and subscribeUsual split each item by its code.
 * The flatMap helpers post login-expiry codes to a LiveData and turn them into stream errors.
 */
package org.bridato.zhx.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonSyntaxException
import com.mall.shankuang.data.MallResponseData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.extentions.getString
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.transformThread

inline fun <T> getApiClass(
    o: T,
    networkErrorHandle: () -> Unit,
    showErrorToast: Boolean = false
): Api? {
    // apply on the Boolean runs the offline side effects and still yields the Boolean, which then
    // picks between the proxy and null; o is never read.
    return if (isNetWorkIsConnected().apply {
            if (!this) {
                networkErrorHandle()
                // The toast is built only the first time; later offline calls reuse that instance.
                if (showErrorToast && errorToast == null) {
                    errorToast =
                        Toast.makeText(ZApplication.instance, getString(R.string.error_network), Toast.LENGTH_SHORT).apply { show() }
                }

                // A null view makes this check true, so the toast is shown again; otherwise it is
                // reshown only when not already on screen.
                errorToast?.apply {
                    // view comes from the deprecated Toast.view property.
                    if (view?.isShown != true)
                        errorToast!!.show()
                }
            }
        }) HttpRepository.instance.apiClass(Api::class.java) else null
}

/**
 * Here the toast defaults to on, unlike the three-argument overload above where it defaults to
 * off.
 */
inline fun <T> T.getApiClass(showErrorToast: Boolean = true): Api? {
    return if (isNetWorkIsConnected().apply {
            if (!this) {
                if (showErrorToast && errorToast == null) {
                    errorToast = Toast.makeText(
                        ZApplication.instance,
                        getString(R.string.error_network),
                        Toast.LENGTH_SHORT
                    ).apply { show() }
                }

                errorToast?.apply {
                    if (view?.isShown != true)
                        errorToast!!.show()
                }
            }
        }) HttpRepository.instance.apiClass(Api::class.java) else null
}

/**
 * Reports offline only through networkErrorHandle and never shows a toast.
 */
inline fun <T> getApiClass(
    o: T,
    networkErrorHandle: () -> Unit
): Api? {
    return if (isNetWorkIsConnected().apply { if (!this) networkErrorHandle() }) HttpRepository.instance.apiClass(
        Api::class.java
    ) else null
}

/**
 * Extension and receiver-first forms of the getApiClass overloads above.
 */
@JvmName("getApiClassWithHandle")
inline fun <T> T.getApiClass(noinline networkErrorHandle: () -> Unit, showErrorToast: Boolean): Api? =
    getApiClass(this, networkErrorHandle, showErrorToast)

/**
 * This receiver form would compile to the same JVM signature as the two-argument overload above,
 * so JvmName keeps them apart; the Boolean pair below is split the same way.
 */
@JvmName("getApiClassOnError")
inline fun <T> T.getApiClass(noinline networkErrorHandle: () -> Unit): Api? = getApiClass(this, networkErrorHandle)

@JvmName("getApiClassOf")
inline fun <T> getApiClass(o: T, showErrorToast: Boolean = true): Api? = o.getApiClass(showErrorToast)

/**
 * Any exception from the lookup yields false, as does a missing network or one not both connected
 * and in state CONNECTED.
 */
fun isNetWorkIsConnected(): Boolean {
    try {
        val connectivityManager = ZApplication.instance
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return mNetworkInfo != null && mNetworkInfo.isConnected && mNetworkInfo.state == NetworkInfo.State.CONNECTED
    } catch (e: Exception) {
    }
    return false
}

var errorToast: Toast? = null
inline fun <T : Any> result(
    b: Observable<T>?,
    crossinline onCompleteAction: () -> Unit,
    crossinline onSuccess: (code: T) -> Unit,
    crossinline onBusinessError: (code: Int, errorMsg: String?) -> Unit,
    crossinline onHttpError: (e: Throwable) -> Unit
): Disposable? {
    // Returns null without subscribing when b is null. MConsumer calls onCompleteAction before
    // checking the code, so it runs ahead of onSuccess or onBusinessError on each item, and not at
    // all when the stream fails.
    return b?.subscribe(object : MConsumer<T>() {
        override fun onSuccess(data: T) {
            onSuccess.invoke(data)
        }

        override fun onComplete() {
            onCompleteAction.invoke()
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            onBusinessError.invoke(errorCode, errorMsg)
        }
    }, object : ErrorConsumer {
        override fun error(t: Throwable) {
            // A timeout gets its own toast and still reaches onHttpError.
            if (t is SocketTimeoutException) {
                Toast.makeText(ZApplication.instance, "链接超时，请重试", Toast.LENGTH_SHORT).show()
            }
            onHttpError.invoke(t)
        }
    })
}

/**
 * Extension form of result: complete, success, business error, http error.
 */
@JvmName("resultOf")
inline fun <T : Any> Observable<T>?.result(
    crossinline result: () -> Unit,
    crossinline success: (data: T) -> Unit,
    crossinline interceptError: (code: Int, errorMsg: String?) -> Unit,
    crossinline error: (e: Throwable) -> Unit
): Disposable? = result(this, { result() }, { success(it) }, { code, msg -> interceptError(code, msg) }, { error(it) })

inline fun <T : Any> Observable<ResponseData<T>>.subscribeUsual(
    listener: OnHttpListener<T>,
    loginOverTime: MutableLiveData<Int>? = null
): Disposable {
    // Only onNext and onError handlers are given, so listener.onComplete runs once per item or
    // once on error, not on stream completion.
    return subscribe({
        // login-expiry codes go to loginOverTime when it is given
        when (it.code) {
            0 -> listener.onSuccess(it.data)
            1005 -> if (loginOverTime != null) loginOverTime.value = it.code else listener.onFailure(
                it.code,
                it.msg
            )
            1004 -> if (loginOverTime != null) loginOverTime.value = it.code else listener.onFailure(
                it.code,
                it.msg
            )
            1002 -> if (loginOverTime != null) loginOverTime.value = it.code else listener.onFailure(
                it.code,
                it.msg
            )

            else -> listener.onFailure(it.code, it.msg)
        }
        listener.onComplete()
    }, {
        it.toString().logE()
        // The throwable is reduced to a tag that OnHttpListener.onError maps to a code and
        // message: "json" for parse errors, "network" for unresolved hosts, otherwise the raw
        // message.
        listener.onError(
            when (it) {
                is JsonSyntaxException -> "json"
                is UnknownHostException -> "network"
                else -> it.message
            }
        )
        listener.onComplete()
    })
}

/**
 * postValue is used because it can be called from any thread. Throwing inside flatMap ends the
 * stream with onError, so subscribers never see the expired item. This set also includes 9103,
 * which subscribeUsual does not single out.
 */
fun <T : Any> Observable<T>.transformThreadAndFlatMapLogin(loginOverTime: MutableLiveData<Int>): Observable<T> {
    return flatMap {
        if (it is ResponseData<*>) {
            if (it.code == 1005 || it.code == 1004 || it.code == 1002 || it.code == 9103) {
                "拦截到登录过期".logI()
                loginOverTime.postValue(it.code)
                throw Throwable(ZApplication.instance.getString(R.string.error_login_over_time))
            }
        }
        Observable.just(it)
    }.transformThread()
}

/**
 * Same interception for MallResponseData with codes 401 and 1004; items of other types pass
 * through unchanged.
 */
inline fun <T : Any> Observable<T>.transformThreadAndFlatMapMallLogin(loginOverTime: MutableLiveData<Int>): Observable<T> {
    return flatMap {
        if (it is MallResponseData<*>) {
            if (it.code == 401 || it.code == 1004) {
                "拦截到商城登录过期".logE()
                loginOverTime.postValue(it.code)
                throw Throwable(ZApplication.instance.getString(R.string.error_login_over_time))
            }
        }
        Observable.just(it)
    }.transformThread()
}
