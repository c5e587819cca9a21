/*
 * Consumes every touch event it receives by returning true.
 */
package org.bridato.zhx.mvvm.view.activity

import android.view.MotionEvent
import android.view.View

object NoticeListTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }
}
