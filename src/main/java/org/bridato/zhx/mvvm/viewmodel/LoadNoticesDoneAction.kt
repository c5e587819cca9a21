package org.bridato.zhx.mvvm.viewmodel

/**
 * No-op callback for when notice loading finishes.
 */
internal object LoadNoticesDoneAction : () -> Unit {
    override fun invoke() {
        // Nothing to do
    }
}
