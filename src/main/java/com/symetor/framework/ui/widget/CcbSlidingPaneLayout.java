/*
 * SlidingPaneLayout whose drag can be switched off with setCanSlide(false). Both touch hooks then
 * return false without calling super.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * The drawer of every framework screen; sliding it by touch can be switched off.
 */
public class CcbSlidingPaneLayout extends SlidingPaneLayout {

    /**
     * Public, so assigning it directly has the same effect as setCanSlide. A change applies from
     * the next touch event.
     */
    public boolean canSlide = true;

    public CcbSlidingPaneLayout(Context context) {
        super(context);
    }

    public CcbSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canSlide false the layout neither intercepts nor consumes events, so children still
        // get every touch. The && keeps super from seeing those events at all.
        return canSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSlide && super.onTouchEvent(ev);
    }
}
