/*
 * ListView that measures itself tall enough for every row, so a scrolling parent scrolls the whole
 * list instead of the list scrolling inside a fixed box.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that shows all of its rows, for use inside a scrolling parent.
 */
public class CcbNoScrollListView extends ListView {

    public CcbNoScrollListView(Context context) {
        super(context);
    }

    public CcbNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbNoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound makes ListView add up the heights of all rows. MAX_VALUE >> 2
        // fits the size bits left beside a MeasureSpec's two mode bits, and the parent's height
        // spec is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
