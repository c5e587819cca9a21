/*
 * ScrollView that forwards every scroll offset change to a single OnScrollChangeListener and calls
 * its onScrollCancel when a touch gesture ends, after the view has handled the event.
 * getOverScroller exposes the platform's internal fling scroller through reflection.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 * ScrollView that reports its scroll position and the end of a touch scroll.
 */
public class CcbScrollView extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollCancel();
    }

    /** read by name (reflection) in CcbCollapsingLayout */
    public OnScrollChangeListener mScrollChangeListener;

    public CcbScrollView(Context context) {
        super(context);
    }

    public CcbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This method takes this class's own listener type, so it overloads
     * View.setOnScrollChangeListener rather than replacing it, and the two listeners work
     * independently. Passing null stops the callbacks.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so View's own scroll handling still happens before the listener is
        // told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first, so by the time onScrollCancel fires on UP, any fling from this gesture
        // has already started.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // CANCEL is included so a gesture taken over by a parent is reported too. The call happens
        // even when super did not handle the event.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScrollChangeListener != null) {
            mScrollChangeListener.onScrollCancel();
        }
        return handled;
    }

    /** the scroller that runs this view's flings */
    public OverScroller getOverScroller() {
        try {
            // mScroller is ScrollView's private field, read by name. The object returned is the
            // live scroller, so calls on it act on this view's scrolling.
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            return (OverScroller) field.get(this);
        } catch (Exception e) {
            // On any failure, such as a missing field or refused access, a new OverScroller is
            // returned that belongs to no view.
            return new OverScroller(getContext());
        }
    }
}
