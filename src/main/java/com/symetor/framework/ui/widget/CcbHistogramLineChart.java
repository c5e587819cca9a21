/*
 * Custom Android view that draws a value chart from a list of labelled values: Y tick labels with
 * horizontal grid lines, one column per value with its X label, and optionally a vertical bar, a
 * dot and a connecting line (straight or a natural cubic spline) per value. Styling comes from XML
 * attributes read in the constructor or from the public setters, while data and the Y scale arrive
 * through drawChart, which stores them and triggers a redraw. onDraw derives every screen position
 * from the measured width, the label sizes and the data, and stores the dot centers in points.
 * onTouchEvent hit-tests those stored points, so taps do nothing until a first draw has run. A
 * tapped point is reported to the listener, remembered, and marked with a white inner dot on later
 * draws until removeTapPoint clears it.
 */
package com.symetor.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.cloudauthentication.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class CcbHistogramLineChart extends View {

    /**
     * 一个完美的手指大小的触摸精度
     */
    public final int oneFingerTap = 48;

    /**
     * Column width per value and row height per grid step, in pixels; both stay 0 when the view is
     * built from code without attributes, and then columns and rows have no size.
     */
    public float xLableWidth = 0;
    public float yLableHeight = 0;
    public float lableTextSize = 30;
    public int lableTextColor = Color.BLACK;
    public float lableLineSize = 1;
    public int lableLineColor = Color.BLACK;

    public float chartLineSize = 1;
    public int chartLineColor = Color.BLACK;
    public float chartPointRadius = 5;
    public int chartPointColor = Color.BLACK;
    /**
     * Data to plot, one entry per column; null makes onDraw draw nothing and the measure methods
     * return the given spec sizes, and an empty list also stops onDraw.
     */
    public List<ChartLable> chartLables = null;

    public int chartHistogramColor = Color.parseColor("#08B1FD");
    /**
     * A width of 0 turns bars off, and then dots and the hit box use the point's own y instead of
     * lifting it by chartPointRadius.
     */
    public float chartHistogramWidth = 0;

    /**
     * Dot centers from the most recent onDraw, one per label in list order; rebuilt on every draw
     * and null before the first, which onTouchEvent treats as nothing to hit.
     */
    public Point[] points;
    /**
     * 被点击的point
     */
    public Point mTapPoint = null;
    /**
     * maxYLable is the value mapped to the top grid line; oneYLable is the per-row step stored by
     * drawChart, while onDraw computes its own step from maxYLable and scaleYCount.
     */
    public float maxYLable = 0;
    public float oneYLable = 0;
    /**
     * Number of grid rows between 0 and maxYLable; onDraw replaces 0 with the label count and
     * writes that back.
     */
    public int scaleYCount = 0;

    public boolean drawPoint = true;

    public ICcbChartTapListener mListener;

    public boolean isCubic = false;

    public CcbHistogramLineChart(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbHistogramLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public CcbHistogramLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        xLableWidth = ta.getDimension(R.styleable.Ccb_Custom_xLableWidth, -1);
        yLableHeight = ta.getDimension(R.styleable.Ccb_Custom_yLableHeight, -1);
        // At least one of the two sizes must be set in XML or construction fails.
        if (-1 == xLableWidth && -1 == yLableHeight) {
            throw new RuntimeException("must initialize xLableWidth or yLableHeight");
        }
        // A missing size is derived from the given one: only xLableWidth = 90 gives yLableHeight =
        // 60; only yLableHeight = 60 gives xLableWidth = 60 and yLableHeight stays 60.
        xLableWidth = -1 == xLableWidth ? yLableHeight : xLableWidth;
        yLableHeight = -1 == yLableHeight ? xLableWidth * 2 / 3 : yLableHeight;
        lableTextSize = ta.getDimension(R.styleable.Ccb_Custom_lableTextSize, 30);
        lableTextColor = ta.getColor(R.styleable.Ccb_Custom_lableTextColor, Color.BLACK);
        lableLineSize = ta.getDimension(R.styleable.Ccb_Custom_lableLineSize, 1);
        lableLineColor = ta.getColor(R.styleable.Ccb_Custom_lableLineColor, Color.BLACK);
        chartLineSize = ta.getDimension(R.styleable.Ccb_Custom_chartLineSize, 1);
        chartLineColor = ta.getColor(R.styleable.Ccb_Custom_chartLineColor, Color.BLACK);
        // From XML the bar width defaults to 1, so bars show unless the attribute is 0; from code
        // the field default 0 leaves them off.
        chartHistogramWidth = ta.getDimension(R.styleable.Ccb_Custom_chartHistogramWidth, 1);
        chartHistogramColor = ta.getColor(R.styleable.Ccb_Custom_chartHistogramColor, Color.parseColor("#08B1FD"));
        chartPointRadius = ta.getDimension(R.styleable.Ccb_Custom_chartPointRadius, 5);
        chartPointColor = ta.getColor(R.styleable.Ccb_Custom_chartPointColor, Color.BLACK);
        isCubic = ta.getBoolean(R.styleable.Ccb_Custom_isCubic, false);

        ta.recycle();
    }

    /**
     * These setters only store values, with no invalidate or requestLayout, so changes show on the
     * next measure or draw pass.
     */
    public void setxLableWidth(float xLableWidth) {
        this.xLableWidth = xLableWidth;
    }

    public void setyLableHeight(float yLableHeight) {
        this.yLableHeight = yLableHeight;
    }

    public void setLableTextSize(float lableTextSize) {
        this.lableTextSize = lableTextSize;
    }

    public void setLableTextColor(int lableTextColor) {
        this.lableTextColor = lableTextColor;
    }

    public void setLableLineSize(float lableLineSize) {
        this.lableLineSize = lableLineSize;
    }

    public void setLableLineColor(int lableLineColor) {
        this.lableLineColor = lableLineColor;
    }

    public void setChartLineSize(float chartLineSize) {
        this.chartLineSize = chartLineSize;
    }

    public void setChartLineColor(int chartLineColor) {
        this.chartLineColor = chartLineColor;
    }

    public void setChartPointRadius(float chartPointRadius) {
        this.chartPointRadius = chartPointRadius;
    }

    public void setChartPointColor(int chartPointColor) {
        this.chartPointColor = chartPointColor;
    }

    public void setChartHistogramColor(int chartHistogramColor) {
        this.chartHistogramColor = chartHistogramColor;
    }

    public void setChartHistogramWidth(float chartHistogramWidth) {
        this.chartHistogramWidth = chartHistogramWidth;
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is hit-tested; other actions go straight to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float xVals = event.getX();
            float yVals = event.getY();
            // Hit box in pixels from oneFingerTap: 24 left, 48 right, 24 above and 24 below the
            // touch.
            Rect rect = new Rect((int) (xVals - oneFingerTap / 2), (int) (yVals - oneFingerTap / 2), (int) (xVals + oneFingerTap), (int) (yVals + oneFingerTap / 2));
            if (mListener == null) {
                return super.onTouchEvent(event);
            }
            if (points == null || points.length == 0) {
                return super.onTouchEvent(event);
            }
            // Points are tried in list order and the first dot inside the box wins, so overlapping
            // dots report the lower index.
            final int n = points.length;
            for (int i = 0; i < n; i++) {
                Point point = points[i];
                int pY = point.y;
                if (0 != chartHistogramWidth) {
                    //有柱形图时点绘制在柱顶上方
                    pY = (int) (pY - chartPointRadius);
                }
                if (rect.contains(point.x, pY)) {
                    // The tapped Point is remembered for the white marker that invalidate lets
                    // onDraw paint.
                    mTapPoint = point;
                    mListener.onTap(point, i);
                    invalidate();
                    break;
                }

            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores data and scale and redraws without requesting layout, so the measured size still
     * reflects earlier data.
     */
    public void drawChart(List<ChartLable> chartLables, float maxYIndex, int scaleYCount) {
        this.chartLables = chartLables;
        this.scaleYCount = scaleYCount;
        maxYLable = maxYIndex;
        // With scaleYCount 0 this float division yields Infinity or NaN instead of throwing.
        oneYLable = maxYIndex / scaleYCount;
        invalidate();
    }

    public void setCubic(boolean isCubic) {
        this.isCubic = isCubic;
        requestLayout();
    }

    /**
     * Like the three-argument drawChart, but also requests layout, so the measure methods see the
     * new label count and scaleYCount.
     */
    public void drawChart(List<ChartLable> chartLables, float maxYIndex, int scaleYCount, boolean isCubic) {
        this.chartLables = chartLables;
        this.scaleYCount = scaleYCount;
        maxYLable = maxYIndex;
        oneYLable = maxYIndex / scaleYCount;
        this.isCubic = isCubic;
        invalidate();
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing is drawn and points keeps its previous value.
        if (this.chartLables == null || this.chartLables.isEmpty()) {
            return;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Style.FILL);
        textPaint.setTextSize(lableTextSize);
        textPaint.setColor(lableTextColor);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lableLineSize);
        paint.setColor(lableLineColor);
        paint.setStyle(Style.FILL);

        // Top offset of the chart from the y14 dimension resource; every vertical position below
        // is measured from it.
        float y = this.getResources().getDimension(R.dimen.y14);
        // maxControlWHeight becomes the right end x of the grid lines and maxControlHWidth the
        // bottom y of the Y axis. Overflowing columns are narrowed by integer division and the
        // field is overwritten: measured width 1080, xAxisWidth 70 and line size 1 give a 1009 px
        // limit, so 12 columns of 90 px become 1009 / 12 + 2 = 86 px and the grid ends at 1079.
        float maxControlWHeight = 0;
        float maxControlHWidth = 0;
        // Left edge of the plot: widest Y tick text plus a 10 px gap.
        float xAxisWidth = getMaxYlableWidth() + 10;
        //X坐标实际长度
        maxControlWHeight = this.chartLables.size() * xLableWidth + xAxisWidth;
        //规定X坐标最大边界
        int xBoundaryMax = (int) (getMeasuredWidth() - xAxisWidth - chartLineSize);

        //判断实际长度是否已经超出边界
        if (xLableWidth * this.chartLables.size() > xBoundaryMax) {
            //添加一点误差值
            xLableWidth = xBoundaryMax / this.chartLables.size() + 2;
            //修改y坐标
            yLableHeight = -1 == yLableHeight ? xLableWidth * 2 / 3 : yLableHeight;
            //X坐标实际长度
            maxControlWHeight = xBoundaryMax + xAxisWidth;

        }
        //实际控件高度
        maxControlHWidth = y + (this.scaleYCount + 1) * yLableHeight;
        //Y坐标
        float[] yAxis = {xAxisWidth, y, xAxisWidth, maxControlHWidth};
        // The Y axis uses this.scaleYCount before the zero fallback below.
        canvas.drawLines(yAxis, paint);

        // The fallback writes the field, so later measures and draws keep the label count as the
        // row count.
        if (scaleYCount == 0) {
            scaleYCount = this.chartLables.size();
        }
        // Four floats per grid line (start x, start y, end x, end y), one line per value from 0 to
        // the maximum.
        float[] xAxis = new float[4 * (this.scaleYCount + 1)];

        points = new Point[this.chartLables.size()];

        float oneLableY = maxYLable / scaleYCount;
        for (int i = scaleYCount; i >= 0; i--) {
            // maxYLable 100 with 4 rows gives tick texts 0.0, 25.0, 50.0, 75.0 and 100.0; value i
            // sits on row scaleYCount - i from the top, lowered by half a text size to center it
            // on the line.
            String lableText = String.valueOf(i * oneLableY);
            //Y坐标刻度
            canvas.drawText(lableText, xAxisWidth - textPaint.measureText(lableText) - 10,
                    yLableHeight * (scaleYCount - i + 1) + textPaint.getTextSize() / 2 + y, textPaint);
            //X坐标y坐标均已坐标下面的值为准
            xAxis[4 * i] = xAxisWidth;
            // Grid line i lies at y + (i + 1) * yLableHeight; filled in the opposite order from
            // the tick text, but over the same rows.
            xAxis[4 * i + 1] = i * yLableHeight + y + yLableHeight;
            xAxis[4 * i + 2] = maxControlWHeight;
            xAxis[4 * i + 3] = i * yLableHeight + y + yLableHeight;
        }
        //X坐标刻度
        for (int i = this.chartLables.size() - 1; i >= 0; i--) {
            ChartLable chartLable = this.chartLables.get(i);
            // Each X label is centered at xAxisWidth + (i + 0.5) * xLableWidth, one text size
            // below the bottom grid line.
            canvas.drawText(chartLable.xLable, i * xLableWidth + xLableWidth / 2 + xAxisWidth - textPaint.measureText(chartLable.xLable) / 2,
                    yLableHeight * (this.scaleYCount + 1) + textPaint.getTextSize() + y,
                    textPaint);

            int cY;
            int cX = (int) (i * xLableWidth + xLableWidth / 2 + xAxisWidth);
            if (maxYLable == 0) {
                // With a zero maximum every point gets this one height, the bottom grid line.
                cY = (int) ((this.scaleYCount + 1) * yLableHeight + y);
            } else {
                // Rows down from the top line: with maxYLable 100, 4 rows, yLableHeight 60 and top
                // offset 20, value 75 gives oneH 1 and cY 140 (the 75 line), and value 0 gives
                // oneH 4 and cY 320 (the bottom line). Values above the maximum land above the top
                // line.
                double oneH = (1 - this.chartLables.get(i).yLable / maxYLable) * this.scaleYCount;
                cY = (int) (oneH * yLableHeight + y + yLableHeight);
            }

            points[i] = new Point(cX, cY);
        }
        //绘制线
        canvas.drawLines(xAxis, paint);

        //绘制点和柱形图
        paint.setColor(chartPointColor);
        paint.setStyle(Style.FILL);

        Path p = new Path();
        // onDraw returned earlier for empty data, so points[0] exists.
        p.moveTo(points[0].x, points[0].y);

        // Bars are lines stroked to chartHistogramWidth with their own paint.
        Paint hPaint = new Paint();
        hPaint.setAntiAlias(true);
        hPaint.setStrokeWidth(chartHistogramWidth);
        hPaint.setColor(chartHistogramColor);
        hPaint.setStyle(Style.FILL);

        //曲线lin
        if (isCubic && chartLables.size() > 1) {
            // x and y each get their own spline over the point index; the size check above
            // guarantees the two points calculate needs.
            List<Integer> xList = Collections.synchronizedList(new LinkedList<Integer>());
            List<Integer> yList = Collections.synchronizedList(new LinkedList<Integer>());
            for (int i = 0; i < points.length; i++) {
                xList.add(points[i].x);
                yList.add(points[i].y);
            }
            List<Cubic> calculateX = calculate(xList);
            List<Cubic> calculateY = calculate(yList);
            p.moveTo(calculateX.get(0).eval(0), calculateY.get(0).eval(0));
            for (int i = 0; i < calculateX.size(); i++) {
                // Each segment is sampled at 24 parameter steps; the curve uses the points' own y,
                // without the radius lift applied to straight lines and dots.
                for (int j = 1; j <= 24; j++) {
                    float u = j / 24.0f;
                    p.lineTo(calculateX.get(i).eval(u), calculateY.get(i).eval(u));
                }
            }
        }
        final int n = points.length;
        for (int i = 0; i < n; i++) {
            Point point = points[i];
            // The first lineTo goes to the start point itself; in cubic mode with one label the
            // path holds only its start and shows nothing.
            if (!isCubic) {
                p.lineTo(point.x, 0 == chartHistogramWidth ? point.y : point.y - chartPointRadius);
            }
            // Dots are skipped when the line width is 0 as well as when drawPoint is false.
            if (0 != chartLineSize && drawPoint) {
                // With bars, the dot is lifted by its radius so its bottom touches the bar top.
                canvas.drawCircle(point.x, 0 == chartHistogramWidth ? point.y : point.y - chartPointRadius, chartPointRadius, paint);
            }
            // Bars rise from the bottom grid line to the point's y.
            if (0 != chartHistogramWidth) {
                //柱形图
                canvas.drawLine(point.x, maxControlHWidth, point.x, point.y, hPaint);
            }

        }

        // The line is stroked after bars and dots, so it lies over them.
        if (0 != chartLineSize) {
            //曲线
            paint.setStrokeWidth(chartLineSize);
            paint.setColor(chartLineColor);
            paint.setStyle(Style.STROKE);
            canvas.drawPath(p, paint);
        }

        //在选中的节点上绘制白色的圆圈
        for (Point point : points) {
            // Matched by coordinates, since points holds new objects each draw; the white disc of
            // radius chartPointRadius - chartLineSize is drawn last, inside the colored dot.
            if (mTapPoint != null && point.equals(mTapPoint.x, mTapPoint.y)) {
                paint.setColor(Color.WHITE);
                paint.setStyle(Style.FILL);
                canvas.drawCircle(point.x, 0 == chartHistogramWidth ? point.y : point.y - chartPointRadius, chartPointRadius - chartLineSize, paint);
            }
        }
    }

    /**
     * Redraws at once, unlike the style setters.
     */
    public void setDrawPoint(boolean drawPoint) {
        this.drawPoint = drawPoint;
        invalidate();
    }

    /**
     * Clears the marker without calling the listener.
     */
    public void removeTapPoint() {
        this.mTapPoint = null;
        invalidate();
    }

    /**
     * Taps are ignored while no listener is set.
     */
    public void setOnTapListener(ICcbChartTapListener l) {
        this.mListener = l;
    }

    /**
     * Receives the tapped dot center from the last draw and its index in the label list.
     */
    public interface ICcbChartTapListener extends Serializable {
        void onTap(Point clickPoint, int position);
    }

    /**
     * One column of data: xLable is the text under the column, yLable the value placed against
     * maxYLable.
     */
    public static class ChartLable {

        public String xLable;
        public float yLable;

        public String getxLable() {
            return xLable;
        }

        public void setxLable(String xLable) {
            this.xLable = xLable;
        }

        public float getyLable() {
            return yLable;
        }

        public void setyLable(float yLable) {
            this.yLable = yLable;
        }
    }

    // 求y值最大的刻度文本所占的宽度
    private float getMaxYlableWidth() {
        // Width of the maximum value's text at label size, such as 100.0 for maxYLable 100; both
        // onDraw and measureWidth size the Y label area from it.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(lableTextSize);
        return textPaint.measureText(String.valueOf(maxYLable));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @SuppressWarnings("SuspiciousNameCombination") private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Without data the given size is used in any mode.
        if (this.chartLables == null) {
            return specSize;
        }

        // Wanted width is one column per label plus padding plus Y text width, e.g. 12 columns of
        // 90 px, no padding and 50 px text give 1130; AT_MOST caps it at the spec size.
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text
            result = (int) (this.chartLables.size() * xLableWidth + getPaddingLeft() + getPaddingRight() + getMaxYlableWidth());
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (this.chartLables == null) {
            return specSize;
        }
        // Wanted height is (scaleYCount + 1) rows plus padding plus three text sizes, e.g. 4 rows
        // of 60 px with text size 30 give 390.
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text
            result = (int) ((this.scaleYCount + 1) * yLableHeight + getPaddingTop() + getPaddingBottom() + 3 * lableTextSize);
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Builds a natural cubic spline through the values at parameters 0, 1, 2 and so on, returning
     * one Cubic per gap that runs from one value at u = 0 to the next at u = 1. Derivatives D
     * solve 2D0 + D1 = 3(x1 - x0), D[i-1] + 4D[i] + D[i+1] = 3(x[i+1] - x[i-1]) and D[n-1] + 2D[n]
     * = 3(x[n] - x[n-1]) by forward elimination and back substitution. Fewer than two values fail
     * with an index exception.
     */
    private List<Cubic> calculate(List<Integer> x) {
        int n = x.size() - 1;
        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] D = new float[n + 1];
        // gamma holds elimination factors and delta the eliminated right-hand sides.
        gamma[0] = 0.5f;
        for (int i = 1; i < n; i++) {
            gamma[i] = 1 / (4 - gamma[i - 1]);
        }
        gamma[n] = 1 / (2 - gamma[n - 1]);

        delta[0] = 3 * (x.get(1) - x.get(0)) * gamma[0];

        for (int i = 1; i < n; i++) {
            delta[i] = (3 * (x.get(i + 1) - x.get(i - 1)) - delta[i - 1]) * gamma[i];
        }
        delta[n] = (3 * (x.get(n) - x.get(n - 1)) - delta[n - 1]) * gamma[n];

        D[n] = delta[n];
        for (int i = n - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

        List<Cubic> cubics = new LinkedList<Cubic>();
        Cubic c;
        for (int i = 0; i < n; i++) {
            // Coefficients match x[i] and D[i] at u = 0 and x[i+1] and D[i+1] at u = 1; values 0
            // and 10 give gamma 0.5 and 2/3, delta 15 and 10, D 10 and 10, and the straight
            // segment 10u.
            c = new Cubic(x.get(i), D[i], 3 * (x.get(i + 1) - x.get(i)) - 2 * D[i] - D[i + 1],
                    2 * (x.get(i) - x.get(i + 1)) + D[i] + D[i + 1]);
            cubics.add(c);
        }
        return cubics;
    }

    /**
     * One spline segment over u from 0 to 1, an inner class, so it is created through a chart
     * instance.
     */
    public class Cubic {

        public float a, b, c, d; // a + b*u + c*u^2 +d*u^3

        public Cubic(float a, float b, float c, float d)
        {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        /** evaluate cubic */
        public float eval(float u)
        {
            // Horner form of the field's polynomial.
            return (((d*u) + c)*u + b)*u + a;
        }
    }
}
