/*
 * A ViewPager whose swiping is switched off while noScroll is true, which is the default. In that
 * state both touch hooks return false, so the pager neither steals nor handles gestures and pages
 * change only from code. Setting noScroll to false restores normal ViewPager dragging.
 */
package org.bridato.zhx.widget.customviewgroup

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class MViewPager : ViewPager {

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

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
