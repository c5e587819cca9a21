/*
 * RelativeLayout that first draws normally and then paints two filled light-grey discs of radius
 * 16 at the vertical middle of its left and right edges.
 */
package org.bridato.zhx.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class MyView extends RelativeLayout {
    public Paint paint;

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The parent draws first, so the discs land on top of the view's own background.
        super.onDraw(canvas);
        paint = new Paint();
        paint.setColor(Color.parseColor("#F5F5F5"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8);
        // 左右两侧的半圆缺口
        canvas.drawCircle(2, getHeight()/2, 16, paint);
        // Both centres sit 2 px inside an edge. For a 300 by 100 view they fall at (2, 50) and
        // (298, 50), and the canvas clips each disc at the edge.
        canvas.drawCircle(getWidth()-2, getHeight()/2, 16, paint);
    }
}
