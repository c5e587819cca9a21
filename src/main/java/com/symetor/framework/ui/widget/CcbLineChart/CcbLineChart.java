/*
 * Draws a line chart as an Android View: title, axes, vertical grid lines, a banded y axis, tick
 * labels, each line's points joined by segments, and an optional legend. onDraw derives all
 * geometry from the view size and CcbChartInfo, and rebuilds the point and legend hit lists that
 * onTouchEvent tests on ACTION_DOWN. A point hit goes to the tap listener, while a legend hit
 * removes or re-adds that line and redraws. On the first draw lineInfos is copied into allLine, so
 * the legend keeps lines that were later removed; setLineInfos should therefore come before the
 * first draw. Until setCharInfo is called, onDraw does nothing beyond that copy.
 */
package com.symetor.framework.ui.widget.CcbLineChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CcbLineChart extends View{

    /* 所有需要显示的线 */
    public List<CcbLineInfo> lineInfos;

    /**
     * Shared by every drawing step, so a color, size, stroke or alignment set in one step carries
     * into the next unless the paint is reset.
     */
    public Paint paint;

    /**
     * Scratch bounds for measuring text; in drawLineTag its width also places the legend hit
     * targets.
     */
    public Rect rect;

    public CcbChartInfo charInfo;

    /**
     * Pixels per data unit: the plot height divided by the y maximum.
     */
    public double lowStepY;

    /**
     * One entry per drawn point, ordered by line and then by point; the index in this list is the
     * position passed to onTap.
     */
    public List<PointInfo> points;

    /**
     * Legend hit targets appended by drawLineTag in allLine order. The touch handler matches index
     * i to allLine[i] and clears the list after a legend hit.
     */
    public List<Point> bottomPoint;

    public Typeface font = Typeface.create("宋体", Typeface.NORMAL);
    public Typeface blodFont = Typeface.create("宋体", Typeface.BOLD);

    /**
     * 底部直方图宽度
     */
    public float chartHistogramWidth = 0;

    /**
     * Used only in hit testing when chartHistogramWidth is non-zero, where each point is tested
     * this many pixels higher.
     */
    public float chartPointRadius = 5;

    /**
     * Set to the last point hit by a tap.
     */
    public Point mTapPoint=null;

    /**点击区域的宽度*/
    public final int oneFingerTap = 68;

    /**第一次加载数据*/
    public boolean isFirst = true;

    /**底部图例*/
    public CcbLineInfo [] allLine;

    /**
     * Legend taps are also handled only when a listener is set, because onTouchEvent returns early
     * without one.
     */
    public void setOnTapListener(ICcbChartTapListener l){
        this.mListener = l;
    }

    public ICcbChartTapListener mListener;

    public CcbLineChart(Context context) {
        super(context);
        initData();
    }

    public CcbLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData();
    }

    public CcbLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initData();
    }


    /**
     * Creates the per-view buffers and starts lineInfos empty, so that onDraw and addLine can use
     * it before setLineInfos is called.
     */
    private void initData() {
        points = new ArrayList<>();
        bottomPoint = new ArrayList<>();
        rect = new Rect();
        paint = new Paint();
        if (lineInfos == null) {
            lineInfos = new ArrayList<>();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Copies lineInfos once as the legend's fixed list. isFirst is cleared inside the loop, so
        // if there are no lines the copy is retried on the next draw.
        if (isFirst){
            allLine = new CcbLineInfo[lineInfos.size()];
            for (int i =0;i<lineInfos.size();i++){
                allLine[i] = lineInfos.get(i);
                isFirst = false;
            }
        }
        if (charInfo == null) {
            return;
        }

        paint.setColor(charInfo.getTitleColor());
        paint.setTextSize(charInfo.getTitleSize());
        paint.getTextBounds(charInfo.getTitle(), 0, charInfo.getTitle().length(), rect);
        // The title is centred horizontally, with its baseline at its measured height so it sits
        // inside the top edge.
        canvas.drawText(charInfo.getTitle(), getWidth() / 2 - paint.measureText(charInfo.getTitle()) / 2, rect.height(),
                paint);

        int yNum;
        int xNum;

        // With configured counts, the x label list and any y label list must still have that many
        // entries. Otherwise the ticks follow the left y labels and the first line, falling back
        // to one x tick when there are no lines.
        if (charInfo.isConfigXYNum()){
            yNum = charInfo.getyScaleNum();
            xNum = charInfo.getxScaleNum();

        }else {
            yNum =charInfo.getyScaleLeftLable().size();

            if (lineInfos.size() != 0) {
                xNum = lineInfos.get(0).getPoints().size();
            } else {
                xNum = 1;
            }
        }

        // Example with default padding on a 1000 x 600 view: x runs from 40 to 950 (910 px), and
        // the x axis lies at y 450.
        int xStart = charInfo.getPaddingLeft();
        int xEnd = getWidth() - charInfo.getPaddingRight();
        int xSy = getHeight() - charInfo.getPaddingBottom();
        int xEy = xSy;
        int xlength = xEnd - xStart;
        if (charInfo.isShowBottomText()) {
            /* 底部备注说明 */
            drawLineTag(canvas, xlength);
        }

        int ySx = xStart;
        int yEx = xStart;
        int ySy = xSy;
        int yEy = charInfo.getPaddingTop();
        //得到的值可能是负的,  最后取绝对值
        int ylength = 0;
        // With the defaults this is 450 - 50 = 400 px.
        if (ySy > yEy) {
            ylength = ySy - yEy;
        } else {
            ylength = yEy - ySy;
        }



        /* 画坐标轴和边框 */

        paint.setStrokeWidth(charInfo.getxLineStrokeWidth());

        // Draws the x axis, the top border, then the full-height y axis, all with the x stroke
        // width.
        canvas.drawLine(xStart,xSy,xEnd,xEy,paint);
        canvas.drawLine(xStart,yEy,xEnd,yEy,paint);

        canvas.drawLine(ySx,ySy,yEx,yEy,paint);

        paint.setColor(charInfo.getScaleColor());

        charInfo.getScaleSize();


        /* 画x轴刻度  xNum为刻线的数量*/
        Integer [] xPoint = new Integer[xNum];
        // Integer division leaves the remainder at the right edge: 910 / 6 = 151 puts the last
        // grid line at 946. xPoint keeps each position before the step, so xPoint[0] is the y axis
        // and each grid line is drawn one step to the right of it.
        int stepXLength = xlength / xNum;
        int xLine = xStart;

        for (int i = 0; i < xNum; i++) {
            xPoint[i] =xLine;
            xLine += stepXLength;
            canvas.drawLine(xLine, xSy , xLine, yEy , paint);
        }

        // The cast requires the label list to be an ArrayList.
        ArrayList<String> listX = (ArrayList<String>) charInfo.getxScaleDownLable();

        for (int i = 0; i < xPoint.length; i++) {
            paint.setColor(charInfo.getxTextColor());
            paint.setTextSize(charInfo.getxTextSize());
            paint.setTextAlign(Paint.Align.RIGHT);
            // Right-aligned at the tick x plus half the text width, which centres the label on the
            // tick, 15 px below the axis.
            paint.getTextBounds(listX.get(i), 0, listX.get(i).length(), rect);
            if (i == 0) {
                if (charInfo.isShowXStart()) {
                    canvas.drawText(listX.get(i), ySx + rect.width() / 2,
                            xSy + 15 + rect.height() / 2, paint);
                }
            } else {
                canvas.drawText(listX.get(i), xPoint[i]+rect.width()/2, xSy+15+rect.height()/2, paint);
            }

        }


        /* 画y轴刻度 yScaleNum 标示的是标注 yNum表示的刻线 */
        ArrayList<String> yvM = (ArrayList<String>) charInfo.getyScaleLeftLable();
        ArrayList<String> yvMR = (ArrayList<String>) charInfo.getyScaleRightLable();
        Integer [] yPoint = new Integer[yNum];
        // Steps upward from the x axis by integer division, snapping the last tick to the top
        // border so the rounding ends up in the top band. For example, 400 / 6 = 66 gives 384,
        // 318, 252, 186, 120 and then 50.
        int stepY = ylength / yNum;
        int yLine = ySy;
        for (int i = 0; i < yNum; i++) {
            if(i==yNum -1){
                yLine = yEy;
            }else{
                yLine -=stepY;
            }
            yPoint[i] = yLine;
            paint.setColor(charInfo.getySplitLineColor());
        }

        // For each tick, draws the y axis segment from the tick below it (or from the x axis) up
        // to the tick, then draws its labels.
        for (int i = 0; i < yPoint.length; i++) {
            paint.reset();
            //刻线宽度
            paint.setStrokeWidth(charInfo.getyLineStrokeWidth());

            // Bands 0 to 5 get fixed colors; later bands keep the color left by the reset above.
            if (charInfo.isYLineColor()) {
                // 第一次从0开始，不用上一个坐标
                switch (i) {
                    case 0:
                        paint.setColor(Color.GREEN);
                        canvas.drawLine(ySx, xSy, ySx,yPoint[i], paint);
                        if (charInfo.isShowYStart()) {
                            paint.reset();
                            paint.setColor(charInfo.getyTextColor());
                            paint.setTextSize(charInfo.getyTextSize());
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText(charInfo.getyStartContent(), ySx - 6, xSy, paint);
                        }
                        break;
                    case 1:
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(ySx, yPoint[i - 1], ySx, yPoint[i], paint);
                        break;
                    case 2:
                        paint.setColor(0xFFFF7E00);
                        canvas.drawLine(ySx, yPoint[i - 1], ySx, yPoint[i], paint);
                        break;
                    case 3:
                        paint.setColor(Color.RED);
                        canvas.drawLine(ySx, yPoint[i - 1], ySx, yPoint[i], paint);
                        break;
                    case 4:
                        paint.setColor(0xFF8E1752);
                        canvas.drawLine(ySx, yPoint[i - 1], ySx, yPoint[i], paint);
                        break;
                    case 5:
                        paint.setColor(0xFF781631);
                        canvas.drawLine(ySx, yPoint[i - 1], ySx, yPoint[i], paint);
                        break;
                    default:
                        canvas.drawLine(ySx, yPoint[i - 1], ySx, yPoint[i], paint);
                        break;
                }
            } else {
                // 第一次从0开始，不用上一个坐标
                if (i != 0) {
                    paint.setColor(charInfo.getyLineColor());
                    canvas.drawLine(ySx, yPoint[i - 1], ySx, yPoint[i], paint);
                } else {
                    paint.setColor(charInfo.getyLineColor());
                    canvas.drawLine(ySx, ySy, ySx, yPoint[i], paint);
                    if (charInfo.isShowYStart()) {
                        paint.setColor(charInfo.getyTextColor());
                        paint.setTextSize(charInfo.getyTextSize());
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(charInfo.getyStartContent(), ySx - 6, xSy, paint);
                    }

                }

            }

            paint.reset();
            paint.setColor(charInfo.getyTextColor());
            paint.setTextSize(charInfo.getyTextSize());

            paint.setTextAlign(Paint.Align.RIGHT);
            // Left labels sit right-aligned 6 px left of the axis, at the tick's height.
            if(yvM!=null)canvas.drawText(yvM.get(i), ySx - 6, yPoint[i], paint);

            // 右边纵坐标刻度
            paint.setTextAlign(Paint.Align.LEFT);
            if (yvMR != null) {
                if(i==0){
                    // Right labels are centred between this tick and the one below it, so they
                    // name the band rather than the tick.
                    canvas.drawText(yvMR.get(i), ySx + 6, (yPoint[i]+xSy)/2, paint);
                }else{
                    canvas.drawText(yvMR.get(i), ySx + 6, (yPoint[i - 1]+yPoint[i])/2, paint);
                }

            }


        }

        int stepX = xlength / xNum;

        // Example: 400 / 500.0 gives 0.8 px per unit.
        lowStepY = ylength / charInfo.getyMaxHeight();
        // Cleared before rebuilding so taps only see this draw's points. With no lines, the axes
        // stay drawn and no points exist.
        points.clear();
        if (lineInfos.size() <= 0) {
            return;
        }
        for (int n = 0; n < lineInfos.size(); n++) {
            CcbLineInfo lineInfo = lineInfos.get(n);

            // -1 means no earlier point in this line yet, so the first point gets no segment.
            // These are reset for each line, so separate lines are never joined.
            int perStepX = -1;
            int perStepY = -1;
            float chartPointY = 0;
            // Point m is placed at ySx + m * stepX, which equals xPoint[m], so point 0 lies on the
            // y axis.
            for (int m = 0; m < lineInfo.getPoints().size(); m++) {

                // 拐点
                float chartPointX = ySx + m * stepX;

                // Values at or above the maximum are pinned to the top border. Below it, 250
                // becomes 450 - 0.8 * 250 = 250 px.
                if (lineInfo.getPoints().get(m) >= charInfo.getyMaxHeight()) {
                    chartPointY = yEy;
                } else {
                    chartPointY = (float) (ySy - lowStepY * lineInfo.getPoints().get(m));
                }
                // A point color of 0 means the point takes the line's color.
                if (lineInfo.getPointColor() == 0) {
                    paint.setColor(lineInfo.getLineColor());
                } else {
                    paint.setColor(lineInfo.getPointColor());
                }
                canvas.drawCircle(chartPointX, chartPointY, lineInfo.getPointRadius(),
                        paint);
                PointInfo info = new PointInfo();
                info.setPoint(new Point((int)chartPointX,(int)chartPointY));
                info.setyInfo(String.valueOf(lineInfo.getPoints().get(m)));
                // Points are rebuilt on every draw, and the index in this list is the position
                // passed to onTap.
                info.setxInfo(charInfo.getxScaleDownLable().get(m));
                points.add(info);
                if ((perStepX != -1) && (perStepY != -1)) {
                    // 线
                    paint.setColor(lineInfo.getLineColor());
                    paint.setStrokeWidth(lineInfo.getLineWidth());
                    canvas.drawLine(perStepX,perStepY,chartPointX,chartPointY,paint);
                }
                perStepX = (int) chartPointX;
                perStepY = (int) chartPointY;

            }

        }
    }

    /**
     * Gives each legend entry an equal slot of the plot width plus 10 px, e.g. 910 / 3 = 303 puts
     * three entries at 10, 313 and 616. Each entry is a short line with a centred dot and the name
     * after it, and a hit point is recorded about the middle of the name, 10 px further right.
     */
    private void drawLineTag(Canvas canvas, int xlength) {
        for (int i = 0; i < allLine.length; i++) {
            CcbLineInfo lineInfo = allLine[i];
            int startX = xlength / allLine.length * i + 10;
            int startY = getHeight() - lineInfo.getBottomTextMarginBottom();

            paint.reset();
            if (lineInfo.getPointColor() == 0) {
                paint.setColor(lineInfo.getLineColor());
            } else {
                paint.setColor(lineInfo.getPointColor());
            }
            // 中心圆点
            canvas.drawCircle(startX + lineInfo.getBottomLineLength() / 2, startY, lineInfo.getBottomCircleRadius(), paint);

            // 底部线
            paint.setColor(lineInfo.getLineColor());
            paint.setStrokeWidth(lineInfo.getBottomLineWidth());
            canvas.drawLine(startX, startY, startX + lineInfo.getBottomLineLength(), startY, paint);
            paint.reset();
            paint.setColor(lineInfo.getBottomTextColor());
            paint.setTextSize(lineInfo.getBottomTextSize());
            paint.getTextBounds(lineInfo.getName(), 0, lineInfo.getName().length(), rect);
            canvas.drawText(lineInfo.getName(), startX + lineInfo.getBottomLineLength(), startY + rect.height() / 2 - lineInfo.getBottomLineWidth() / 2.0f, paint);
            bottomPoint.add(new Point(startX + lineInfo.getBottomLineLength() + rect.width() / 2 + 10, (int) (startY + rect.height() / 2 - lineInfo.getBottomLineWidth() / 2.0f)));
        }
    }

    public CcbChartInfo getCharInfo() {
        return charInfo;
    }

    public void setCharInfo(CcbChartInfo charInfo) {
        this.charInfo = charInfo;
    }

    public List<CcbLineInfo> getLineInfos() {
        return lineInfos;
    }

    public void setLineInfos(List<CcbLineInfo> lineInfos) {
        this.lineInfos = lineInfos;
    }


    /**
     * Handles only ACTION_DOWN. The hit box reaches 34 px left of, above and below the touch, but
     * 68 px to its right.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("TAG",points.toString()+"长度"+points.size());
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            float x= event.getX();
            float y= event.getY();
            Rect rect=new Rect((int)(x-oneFingerTap/2),(int)(y-oneFingerTap/2),
                    (int)(x+oneFingerTap),(int)(y+oneFingerTap/2));
            if (mListener == null)return super.onTouchEvent(event);
            if (points ==null || points.size()==0)return super.onTouchEvent(event);

            for (int i = 0, length = points.size(); i < length; i++) {
                Point mPoint = points.get(i).getPoint();

                // The first point in list order that falls inside the box wins, so where lines
                // overlap, the line earlier in lineInfos is reported.
                if (rect.contains(mPoint.x, 0 == chartHistogramWidth ? mPoint.y : (int) (mPoint.y - chartPointRadius))) {
                    mTapPoint = mPoint;
                    mListener.onTap(mPoint, i,points.get(i).getyInfo(),points.get(i).getxInfo());
                    invalidate();
                    break;
                }
            }
            // A legend hit toggles that line using equals-based contains, then clears the targets
            // so the next draw rebuilds them.
            for (int i=0;i<bottomPoint.size();i++){
                Point mPoint = bottomPoint.get(i);
                if (rect.contains(mPoint.x, mPoint.y)) {
                    if (lineInfos.contains(allLine[i])) {
                        remove(allLine[i]);
                    } else {
                        addLine(allLine[i]);
                    }
                    bottomPoint.clear();
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void remove(CcbLineInfo info){
        lineInfos.remove(info);
        invalidate();
    }
    public void remove(int index){
        lineInfos.remove(index);
        invalidate();
    }

    /**
     * The line is appended at the end, so a re-added line's points come after the others and their
     * onTap positions shift.
     */
    public void addLine(CcbLineInfo lineInfo){
        lineInfos.add(lineInfo);
        invalidate();
    }

    /**
     * 点击时返回坐标点的回调接口
     */
    public interface ICcbChartTapListener extends Serializable {
        /**
         * position indexes the points of all lines together; yInfo is the value as text, and xInfo
         * is the label at that point's index.
         */
        void onTap(Point point, int position, String yInfo, String xInfo);
    }

    /**
     * 坐标点在图表中的位置
     */

    public class PointInfo{
        /**
         * 坐标点
         */
        public Point point;
        public Point getPoint(){
            return point;
        }

        public void setPoint(Point point){
            this.point = point;
        }

        /**
         * 坐标点的x轴的内容
         */
        public String xInfo;

        public String getxInfo(){
            return xInfo;
        }

        public void setxInfo(String xInfo){
            this.xInfo = xInfo;
        }

        /**
         * 坐标点的y轴的内容
         */
        public String yInfo;

        public String getyInfo(){
            return yInfo;
        }

        public void setyInfo(String yInfo){
            this.yInfo = yInfo;
        }
    }
}
