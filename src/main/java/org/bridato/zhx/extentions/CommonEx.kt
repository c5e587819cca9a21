/*
 * Small Kotlin helpers, most with a Java-callable twin named through @JvmName. They cover Boolean
 * conditionals that chain a then branch into an else branch, RxJava thread switching, disposable
 * registration, the current time in seconds, logging, date-pattern properties, string resources,
 * fen-to-yuan formatting and enlarging the amount after ¥.
 */
package org.bridato.zhx.extentions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import com.sydalin.android.base.extentions.changeF2Y as changeF2YOfBase
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.mvvm.viewmodel.base.AutoDisposable

/**
 * 条件为真时执行 action，返回条件本身，可接 elseNoResult
 */
infix fun Boolean.thenNoResult(action: () -> Unit): Boolean {
    if (this) action.invoke()
    // Returning the receiver lets cond thenNoResult { a } elseNoResult { b } run exactly one
    // branch: true runs a, false runs b.
    return this
}

infix fun Boolean.elseNoResult(action: () -> Unit) {
    if (!this) action.invoke()
}

@JvmName("thenNoResultOf")
fun thenNoResult(condition: Boolean, action: () -> Unit): Boolean = condition.thenNoResult(action)

@JvmName("elseNoResultOf")
fun elseNoResult(condition: Boolean, action: () -> Unit) = condition.elseNoResult(action)

/**
 * 条件为假时返回 null，由 elseWithReturn 给出另一值
 */
infix fun <T> Boolean.thenWithReturn(action: () -> T): T? = if (this) action.invoke() else null

/**
 * Because thenWithReturn gives null for false, this else branch also runs when the then branch
 * itself returns null. For example, true thenWithReturn { null } elseWithReturn { 5 } gives 5.
 */
infix fun <T> T?.elseWithReturn(action: () -> T): T = this ?: action.invoke()

@JvmName("thenWithReturnOf")
fun <T> thenWithReturn(condition: Boolean, action: () -> T): T? = condition.thenWithReturn(action)

@JvmName("elseWithReturnOf")
fun <T> elseWithReturn(value: T?, action: () -> T): T = value.elseWithReturn(action)

/**
 * io 线程订阅，主线程回调
 */
fun <T> Observable<T>.transformThread(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Same switch as the Observable version: upstream work runs on the io scheduler, and results
 * arrive on the Android main thread.
 */
fun <T> Flowable<T>.transformThread(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Maybe<T>.transformThread(): Maybe<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@JvmName("transformThreadOf")
fun <T> transformThread(observable: Observable<T>): Observable<T> = observable.transformThread()

fun Disposable.addTo(autoDisposable: AutoDisposable) = autoDisposable.add(this)

/**
 * If the CompositeDisposable is already disposed, add disposes this disposable at once and returns
 * false.
 */
fun Disposable.addTo(compositeDisposable: CompositeDisposable) = compositeDisposable.add(this)

@JvmName("addToOf")
fun addTo(disposable: Disposable, autoDisposable: AutoDisposable) = disposable.addTo(autoDisposable)

/**
 * 当前时间，单位：秒
 */
fun <T> T.getCurrentTime(): Long = System.currentTimeMillis() / 1000

/**
 * The receiver is ignored, so any object can call this. Integer division truncates, for example
 * 12999 ms gives 12 s.
 */
@JvmName("getCurrentTimeOf")
fun <T> getCurrentTime(o: T): Long = o.getCurrentTime()

/**
 * A null msg logs the text "null", because toString here is the extension on Any?.
 */
@JvmName("logEOf")
fun logE(msg: Any?, tag: String = "bridato") = Log.e(tag, msg.toString())

/**
 * Hands off to the Any?.logI extension with the same tag.
 */
@JvmName("logIOf")
fun logI(msg: Any?, tag: String = "bridato") = msg.logI(tag)

/**
 * Each property is a getter that runs again on every read and returns the result of the matching
 * get function.
 */
val YM: String @JvmName("ym") get() = getYM()

val YMDHMS: String @JvmName("ymdhms") get() = getYMDHMS()

val YMDHMS_C: String @JvmName("ymdhmsC") get() = getYMDHMS_C()

/** 字符串资源带参数：R.string.x.getString(args) **/
@JvmName("getStringOfRes")
fun Int.getString(vararg args: Any?): String = ZApplication.instance.getString(this, *args)

/** 金额分转元，同基础库的 changeF2Y **/
fun Int.changeF2Y(): String = changeF2YOfBase()

@JvmName("changeF2YOf")
fun changeF2Y(amount: Int): String = amount.changeF2Y()

/**
 * 金额文字中“¥”之后的数字放大到 size dp
 */
fun String.changeRMBTextSize(size: Int): SpannableString = SpannableString(this).apply {
    // With no ¥, indexOf gives -1, so start is 0 and the whole text is enlarged. With ¥ as the
    // last character, start equals length and no span is set. For "¥12.50", start is 1 and "12.50"
    // is enlarged; size is in dp because the span's dip flag is true.
    val start = indexOf('¥') + 1
    if (start < length) setSpan(AbsoluteSizeSpan(size, true), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

@JvmName("changeRMBTextSizeOf")
fun changeRMBTextSize(text: String, size: Int): SpannableString = text.changeRMBTextSize(size)
