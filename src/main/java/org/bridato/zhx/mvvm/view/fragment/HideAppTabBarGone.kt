/*
 * Returns View.GONE each time it is invoked, as a visibility value.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.view.View

object HideAppTabBarGone : () -> Int {
    override fun invoke(): Int {
        return View.GONE
    }
}
