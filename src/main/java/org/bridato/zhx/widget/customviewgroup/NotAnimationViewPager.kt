/*
 * A ViewPager that blocks swiping while noScroll is true, the default: both touch hooks return
 * false, so neither interception nor dragging happens. Pages then change only through code.
 */
package org.bridato.zhx.widget.customviewgroup

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NotAnimationViewPager : ViewPager {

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

    /**
     * Turns the one-argument call into an instant jump with smooth scrolling off; the two-argument
     * overload is left as ViewPager defines it.
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
