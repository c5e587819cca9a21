/*
 * Swallows every Throwable it receives, so errors reach no handler.
 */
package org.bridato.zhx.mvvm.viewmodel

import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        // Errors are ignored
    }
}
