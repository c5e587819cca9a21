/*
 * Top-level extension helpers shared across the app: Boolean and nullable branching, debug-only
 * logging, toasts, view visibility, phone formatting, file-to-Base64 and big-endian decoding, plus
 * RxJava glue. The Rx helpers chain in order: transformThreadAndFlatMapLogin turns expired-login
 * responses into errors and applies transformThread, which subscribes on the IO scheduler and
 * delivers on the main thread. Then request, mallRequest or result adapt the consumer callbacks
 * into lambdas or a ResultCallback. addTo hands the returned Disposable to an AutoDisposable.
 */
package com.mall.shankuang.extentions

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import android.util.Base64OutputStream
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.http.ResponseHolder
import app.http.ResultCallback
import com.mall.shankuang.BuildConfig
import com.mall.shankuang.MallApplication
import com.mall.shankuang.http.ErrorConsumer
import com.mall.shankuang.http.MConsumer
import com.mall.shankuang.http.MallMConsumer
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Returns the receiver unchanged so it can chain into elseNoResult, e.g. cond.thenNoResult { a()
 * }.elseNoResult { b() } runs exactly one branch.
 */
fun Boolean.thenNoResult(
        action: () -> Unit
): Boolean {
    return if (this) {
        action.invoke()
        this
    } else {
        this
    }
}

fun Boolean.elseNoResult(action: () -> Unit) {
    if (!this) {
        action.invoke()
    }
}

/**
 * Returns null when false so elseWithReturn can supply the false branch; if action itself returns
 * null, elseWithReturn's action also runs.
 */
fun <T> Boolean.thenWithReturn(action: () -> T): T? {
    return if (this) {
        action.invoke()
    } else {
        null
    }
}

fun <T> T?.elseWithReturn(action: () -> T): T {
    return if (this != null) {
        this
    } else {
        action.invoke()
    }
}

/**
 * Ignores the receiver and returns epoch seconds, truncated by integer division, e.g. 12345678 ms
 * gives 12345.
 */
fun <T> T?.getCurrentTime(): Long {
    return System.currentTimeMillis() / 1000
}

fun showLog(): Boolean {
    return BuildConfig.DEBUG
}

/**
 * 检查网络状态
 * @return Boolean
 */
fun <T> T?.isNetWorkIsConnected(): Boolean {
    // activeNetworkInfo is null when there is no active network, and the elvis then yields false.
    return (MallApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isAvailable
            ?: false
}

fun <T> T?.toastShort(msg: String, context: Context) {
    Toast.makeText(
            context,
            msg, Toast.LENGTH_SHORT
    ).show()
}

fun <T> T?.toastShort(@StringRes msg: Int, context: Context) {
    Toast.makeText(
            context, msg, Toast.LENGTH_SHORT
    ).show()
}

/**
 * 11 位手机号按 3-4-4 用空格分段，长度不是 11 位时原样返回
 */
fun String.formatPhoneWithSpace(): String{
    // Example: "13812345678" becomes "138 1234 5678", because the characters at index 3 and 7 get
    // a leading space.
    return if (this.length != 11) {
        this
    } else {
        val stringBuilder = StringBuilder()
        var index = 0

        this.toCharArray().forEach { s ->
            if (index == 3 || index == 7) {
                stringBuilder.append(" $s")
            } else {
                stringBuilder.append(s.toString())
            }
            index++
        }
        stringBuilder.toString()
    }
}

/**
 * 读取文件内容并转成不换行的 Base64 字符串
 */
@Throws(IOException::class)
fun File?.convertImageFileToBase64(): String {
    return FileInputStream(this).use { inputStream ->
        ByteArrayOutputStream().use { outputStream ->
            Base64OutputStream(outputStream, Base64.NO_WRAP).use { base64FilterStream ->
                inputStream.copyTo(base64FilterStream)
                // Closing the Base64 stream writes out its final encoded block; reading
                // outputStream before this would drop trailing characters.
                base64FilterStream.close()
                // Uses the platform default charset, which is fine here because NO_WRAP Base64
                // output is plain ASCII.
                outputStream.toString()
            }
        }
    }
}

/**
 * 按大端序把前 4 个字节拼成 Int
 */
fun ByteArray.toInt(): Int {
    // Needs at least 4 bytes, otherwise indexing throws; masking with 0xff stops sign extension,
    // e.g. [0, 0, 1, 2] gives 258.
    val low = (this[3].toInt() and 0xff) or ((this[2].toInt() and 0xff) shl 8) or ((this[1].toInt() and 0xff) shl 16)
    return ((this[0].toInt() and 0xff) shl 24) or low
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

@SuppressLint("CommitPrefEdits")
fun <T> T?.handleAsync(block: () -> Unit) {
    // Creates a separate IO worker for each call and disposes it after block finishes on that
    // worker.
    val createWorker = Schedulers.io().createWorker()
    createWorker.schedule(object : Runnable {
        override fun run() {
            block.invoke()
            createWorker.dispose()
        }
    })
}


fun <T: Any> T?.mLet(notNull: (T) -> Unit, isNull: () -> Unit) {
    // let returns Unit, which is non-null, so isNull runs only when the receiver is null.
    this?.let {
        notNull.invoke(this)
    }
            ?: kotlin.run {
                isNull.invoke()
            }
}

fun <T> T?.logE() {
    // Writes only in debug builds, as reported by showLog.
    if (showLog()) {
        Log.e("metro", "$this")
    }
}

fun <T> T?.logE(tag: String) {
    if (showLog()) {
        Log.e(tag, "$this")
    }
}

inline fun <reified T> Observable<T>.request(
        noinline onCompleteAction: () -> Unit,
        noinline onSuccess: (T) -> Unit,
        noinline onBusinessError: (code: Int, msg: String?) -> Unit,
        noinline onHttpError: (Throwable) -> Unit
): Disposable {
    // Business results and codes go through the MConsumer overrides; stream errors are logged and
    // passed to onHttpError. The returned Disposable is usually registered with addTo.
    return this.subscribe(object : MConsumer<T>() {
        override fun onSuccess(data: T) {
            onSuccess.invoke(data)
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            onBusinessError.invoke(errorCode, errorMsg)
        }

        override fun onComplete() {
            onCompleteAction.invoke()
        }
    }, object : ErrorConsumer {
        override fun error(t: Throwable) {
            "请求失败:${t.message}".logE()
            onHttpError.invoke(t)
        }
    }
    )
}

fun <T> Observable<T>.result(listener: ResultCallback<T>): Disposable {
    // Same adaptation as request, but it reports to a ResultCallback and does no logging.
    return this.subscribe(object : MConsumer<T>() {
        override fun onSuccess(data: T) {
            listener.onSuccess(data)
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            listener.onFailure(errorCode, errorMsg)
        }

        override fun onComplete() {
            listener.onComplete()
        }
    }, object : ErrorConsumer {
        override fun error(t: Throwable) {
            listener.onError(t)
        }
    }
    )
}


inline fun <reified T> Observable<T>.mallRequest(
        noinline onCompleteAction: () -> Unit,
        noinline onSuccess: (T) -> Unit,
        noinline onBusinessError: (code: Int, msg: String?) -> Unit,
        noinline onHttpError: (Throwable) -> Unit
): Disposable {
    // Identical to request except that MallMConsumer interprets the emitted values.
    return subscribe(object : MallMConsumer<T>() {
        override fun onSuccess(data: T) {
            onSuccess.invoke(data)
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            onBusinessError.invoke(errorCode, errorMsg)
        }

        override fun onComplete() {
            onCompleteAction.invoke()
        }
    }, object : ErrorConsumer {
        override fun error(t: Throwable) {
            "请求失败:${t.message}".logE()
            onHttpError.invoke(t)
        }
    })
}


fun Disposable.addTo(autoDisposable: AutoDisposable) {
    autoDisposable.add(this)
}

inline fun <T> Observable<T>.transformThread(): Observable<T> {
    // Upstream work runs on IO; everything downstream, including subscriber callbacks, runs on the
    // Android main thread.
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

inline fun <T> Maybe<T>.transformThread(): Maybe<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}


inline fun <T> Flowable<T>.transformThread(): Flowable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * 业务码为 1 或 1004 时视为登录过期，通知 loginOverTime 并以错误结束
 */
fun <T> Observable<T>.transformThreadAndFlatMapLogin(loginOverTime: MutableLiveData<Int>): Observable<T> {
    // Runs on the IO thread, before the main-thread switch, so postValue is needed. Codes 1 and
    // 1004 post the code and throw; the throw ends the stream with an error, which request routes
    // to onHttpError.
    return flatMap {
        if (it is ResponseHolder<*> && (it.code == 1 || it.code == 1004)) {
            "拦截到登录过期".logE("transformThreadAndFlatMapLogin")
            loginOverTime.postValue(it.code)
            throw Throwable("登录失败")
        } else {
            Observable.just(it)
        }
    }.transformThread()
}
