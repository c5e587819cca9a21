/*
 * Collects RxJava disposables in a CompositeDisposable that is disposed when the bound Lifecycle
 * reaches ON_DESTROY, so bindTo must run before add.
 */
package org.bridato.zhx.mvvm.viewmodel.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 以便在LifeCycle onDestroy的时候，disposable能够自动释放掉
 */
class AutoDisposable : LifecycleObserver {

    private lateinit var compositeDisposable: CompositeDisposable

    fun add(disposable: Disposable) {
        // The composite exists only after bindTo, so calling add before binding throws instead of
        // failing later.
        if (!::compositeDisposable.isInitialized) {
            throw UninitializedPropertyAccessException("must bind AutoDisposable to a Lifecycle first")
        }
        compositeDisposable.add(disposable)
    }

    fun bindTo(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        compositeDisposable = CompositeDisposable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After dispose, the composite disposes straight away any disposable added to it later.
        compositeDisposable.dispose()
    }
}
