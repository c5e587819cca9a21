/*
 * A Scroller that takes the place of a ViewPager's own and makes every page animation last
 * mScrollDuration. That is 250 ms unless setScrollDuration changes it, and both startScroll
 * overloads ignore the duration they receive.
 */
package org.bridato.zhx.utils.animation

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * 控制 ViewPager 翻页动画的时长：initViewPagerScroll 把它装进 ViewPager
 */
class ViewPagerScroller(context: Context, interpolator: Interpolator? = null) : Scroller(context, interpolator) {

    private var mScrollDuration = 250

    fun setScrollDuration(duration: Int) {
        mScrollDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration)
    }

    /**
     * ViewPager 的滚动器是私有字段 mScroller，只能反射替换
     */
    fun initViewPagerScroll(viewPager: ViewPager?, interpolator: Interpolator?) {
        viewPager ?: return
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            // startScroll reads mScrollDuration on each call, so setScrollDuration works before or
            // after this. If the field can't be found or set, the exception is printed and the
            // pager keeps its own scroller.
            field.set(viewPager, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
