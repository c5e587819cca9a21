/*
 * Always returns false when invoked, for a Boolean back-press hook.
 */
package org.bridato.zhx.mvvm.view.fragment

object OnMBackPressUnhandled : () -> Boolean {
    override fun invoke(): Boolean = false
}
