/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package org.bridato.zhx.mvvm.view.activity

object FindPwdSetViewCallback3 : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        // no-op
    }
}
