/*
 * Callbacks for WalletOpenSuDialog's two buttons, called after each dismisses.
 */
package org.bridato.zhx.widget.dialog

interface WalletOpenSuDialogListener {
    fun onCancel()
    fun onEnsure()
}
