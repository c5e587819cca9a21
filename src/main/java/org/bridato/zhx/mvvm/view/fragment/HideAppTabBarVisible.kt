/*
 * Returns View.VISIBLE each time it is invoked, as a visibility value.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.view.View

object HideAppTabBarVisible : () -> Int {
    override fun invoke(): Int {
        return View.VISIBLE
    }
}
