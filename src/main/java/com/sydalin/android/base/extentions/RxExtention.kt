/*
 * Kotlin helpers: infix if/else chains over Boolean with and without a result, Java-callable
 * wrappers for them, a Disposable helper and a thread-switching operator for Observables.
 */
package com.sydalin.android.base.extentions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.bridato.zhx.mvvm.viewmodel.base.AutoDisposable

/**
 * 条件为真时执行 action，返回条件本身，可接 elseNoResult
 */
infix fun Boolean.thenNoResult(action: () -> Unit): Boolean {
    if (this) action.invoke()
    // Returning the receiver lets elseNoResult test the same condition, so flag thenNoResult { a()
    // } elseNoResult { b() } runs exactly one of the two.
    return this
}

infix fun Boolean.elseNoResult(action: () -> Unit) {
    if (!this) action.invoke()
}

/**
 * JvmName gives Java callers static names that differ from the infix extensions.
 */
@JvmName("thenNoResultOf")
fun thenNoResult(condition: Boolean, action: () -> Unit): Boolean = condition.thenNoResult(action)

@JvmName("elseNoResultOf")
fun elseNoResult(condition: Boolean, action: () -> Unit) = condition.elseNoResult(action)

/**
 * 条件为假时返回 null，由 elseWithReturn 给出另一值
 */
infix fun <T> Boolean.thenWithReturn(action: () -> T): T? = if (this) action.invoke() else null

/**
 * If the then branch itself returned null, the else action also runs, because a null result looks
 * the same as a false condition.
 */
infix fun <T> T?.elseWithReturn(action: () -> T): T = this ?: action.invoke()

fun Disposable.addTo(autoDisposable: AutoDisposable) = autoDisposable.add(this)

/**
 * io 线程订阅，主线程回调
 */
fun <T> Observable<T>.transformThread(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@JvmName("transformThreadOf")
fun <T> transformThread(observable: Observable<T>): Observable<T> = observable.transformThread()
