/*
 * Draws a 4-pixel bar along the bottom edge that slides between equal-width slots, one slot per
 * page of the attached ViewPager. The page-change listener stores the fractional scroll position
 * and invalidates the view. dispatchDraw then turns that position into the left and right edges of
 * the bar, painted in the current skin colour.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.symetor.framework.ui.skin.CcbSkinColorTool;

/**
 * Underline that follows the pages of a ViewPager.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    public ViewPager viewPager;
    public float position;
    public final Paint paint = new Paint();

    public SimpleViewPagerIndicator(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Calling this again adds another listener and does not remove the one on an earlier
        // pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // Example: on page 1, scrolled 30% of the way toward page 2, position becomes 1.3.
                position = pos + positionOffset;
                invalidate();
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no pager, no adapter or no pages, nothing is drawn, which also prevents a division
        // by zero below.
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }
        // Example: a width of 900 and 3 pages give a tabWidth of 300, so position 1.3 draws the
        // bar from x=390 to x=690.
        float tabWidth = getWidth() / (float) viewPager.getAdapter().getCount();
        paint.setColor(CcbSkinColorTool.getInstance().getSkinColor());
        canvas.drawRect(position * tabWidth, getHeight() - 4, (position + 1) * tabWidth, getHeight(), paint);
    }
}
