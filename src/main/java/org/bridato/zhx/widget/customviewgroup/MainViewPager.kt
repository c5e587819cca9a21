/*
 * A ViewPager with a noScroll flag, true by default, under which both touch hooks return false and
 * swiping is disabled. It also redirects the one-argument setCurrentItem to the two-argument form
 * with smooth scrolling off, so page changes from code jump straight to the target. Callers of the
 * two-argument form still choose animation themselves.
 */
package org.bridato.zhx.widget.customviewgroup

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class MainViewPager : ViewPager {

    var noScroll = true

    constructor(context: Context) : super(context)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (noScroll) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (noScroll) {
            false
        } else {
            super.onTouchEvent(ev)
        }
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
