package org.bridato.zhx.mvvm.viewmodel

/**
 * No-op callback for when notice loading starts.
 */
internal object LoadNoticesStartAction : () -> Unit {
    override fun invoke() {
        // Nothing to do
    }

}
