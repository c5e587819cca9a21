/*
 * Gathers RxJava subscriptions and disposes all of them together when the bound lifecycle reaches
 * ON_DESTROY. bindTo must run before add, because the container exists only after binding.
 */
package com.mall.shankuang.extentions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AutoDisposable : LifecycleObserver {
    private lateinit var compositeDisposable: CompositeDisposable

    fun add(disposable: Disposable) {
        // Calling add before bindTo throws NotImplementedError.
        if (!::compositeDisposable.isInitialized) {
            throw NotImplementedError("must bind AutoDisposable to a Lifecycle first")
        }
        compositeDisposable.add(disposable)
    }

    fun bindTo(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        compositeDisposable = CompositeDisposable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After disposal, anything later added to this container is disposed at once.
        compositeDisposable.dispose()
    }

}
