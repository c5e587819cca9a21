/*
 * Custom view that draws count dots in a centred row and highlights the one at currentPage.
 * initData and setCurrentPage store their values and call invalidate, so onDraw repaints with
 * them. Dot size and spacing come only from the view's height, and the row is centred in its
 * width.
 */
package com.symetor.framework.ui.component.xcircleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots; the current page is drawn filled.
 */
public class XCircleIndicator extends View {

    public int count;
    public int currentPage;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XCircleIndicator(Context context) {
        super(context);
    }

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(int count, int currentPage) {
        this.count = count;
        this.currentPage = currentPage;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Each dot's radius is a quarter of the height, and centres are 4 radii apart. Example: a
        // 100x20 view with count 3 gives radius 5, step 20, start (100-40)/2 = 30, and centres at
        // 30, 50 and 70. With count 0 nothing is drawn.
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // The current dot is opaque, and the others use the same white at partial alpha. A
            // currentPage outside 0..count-1 highlights no dot.
            paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
