/*
 * Holds the settings a CcbLineChart reads on each onDraw: title style, axis and tick colors,
 * stroke widths, plot padding, the value mapped to the top border, and the axis label lists. When
 * isConfigXYNum is false, the chart takes its y tick count from the size of the left y label list
 * and its x tick count from the first line's point count. When it is true, the chart uses
 * yScaleNum and xScaleNum instead. Label lists are read by tick index, so each list that is given
 * needs at least one entry per tick.
 */
package com.symetor.framework.ui.widget.CcbLineChart;

import android.graphics.Color;

import java.util.List;

public class CcbChartInfo {

    /**
     * 是否配置了x,y坐标轴的数量
     */
    public boolean isConfigXYNum;

    /**
     * 图表标题
     */
    public String title = "";

    /**
     * 图表标题颜色
     */
    public int titleColor = Color.BLACK;

    /**
     * 图表标题尺寸
     */
    public int titleSize = 40;

    /**
     * 是否允许y轴有颜色
     */
    public boolean isYLineColor = true;

    /**
     * y轴颜色
     */
    public int yLineColor = Color.BLACK;

    /**
     * 是否显示y轴零位
     */
    public boolean isShowYStart = true;

    /**
     * Y轴线的画笔宽度
     */
    public int yLineStrokeWidth = 1;

    /**
     * X轴线的画笔宽度
     */
    public int xLineStrokeWidth = 1;

    /**
     * y轴零位提示内容
     */
    public String yStartContent = "0";

    /**
     * 是否显示底部的附加文字
     */
    public boolean isShowBottomText = false;

    /**
     * 图表x零位
     */
    public boolean isShowXStart = true;

    /**
     * x轴文字颜色
     */
    public int xTextColor = Color.BLACK;

    /**
     * x轴文字尺寸
     */
    public int xTextSize = 30;

    /**
     * y轴文字颜色
     */
    public int yTextColor = Color.BLACK;

    /**
     * y轴文字尺寸
     */
    public int yTextSize = 30;

    /**
     * 刻度字体的大小
     */
    public int scaleSize = 5;
    /**
     * 刻度线的颜色
     */
    public int scaleColor = Color.BLACK;

    public int ySplitLineColor = Color.BLACK;
    /**
     * x坐标轴备注
     */
    public List<String> xScaleUpLable;

    /**
     * y轴的最大值
     */
    public double yMaxHeight = 500.0d;


    /**
     * Pixels from the view top to the top border and the top end of the y axis. The plot height is
     * the view height minus this and paddingBottom, so a 600 px tall view with the defaults gets
     * 600 - 150 - 50 = 400 px.
     */
    public int paddingTop = 50;

    /**
     * The x axis sits this many pixels above the view bottom, and the x labels and optional legend
     * are drawn in that band.
     */
    public int paddingBottom = 150;

    /**
     * The x position of the y axis and the left end of the x axis. Left y labels are right-aligned
     * 6 px to the left of it, so this must leave room for them.
     */
    public int paddingLeft = 40;

    /**
     * Plot width is the view width minus paddingLeft and this, e.g. 1000 - 40 - 50 = 910 px, which
     * is then split evenly between the x ticks.
     */
    public int paddingRight = 50;

    /**
     * y轴左右两侧的刻度文字
     */
    public List<String> yScaleLeftLable;
    /**
     * Drawn just right of the y axis, each label centred between its tick and the one below it,
     * the first between the x axis and tick 0. Null skips them; otherwise the list needs one entry
     * per y tick.
     */
    public List<String> yScaleRightLable;


    /**
     * 底部x坐标轴备注
     */
    public List<String> xScaleDownLable;


    /**
     * When false, index 0 of xScaleDownLable, the label at the origin, is not drawn; the other x
     * labels still are.
     */
    public boolean isShowXStart() {
        return isShowXStart;
    }

    /**
     * True takes the tick counts from yScaleNum and xScaleNum; false derives them from the left y
     * labels and the first line's points.
     */
    public boolean isConfigXYNum() {
        return isConfigXYNum;
    }

    public void setConfigXYNum(boolean configXYNum) {
        isConfigXYNum = configXYNum;
    }

    public void setShowXStart(boolean showXStart) {
        isShowXStart = showXStart;
    }

    public int getySplitLineColor() {
        return ySplitLineColor;
    }

    public void setySplitLineColor(int ySplitLineColor) {
        this.ySplitLineColor = ySplitLineColor;
    }

    public int getScaleColor() {
        return scaleColor;
    }

    public void setScaleColor(int scaleColor) {
        this.scaleColor = scaleColor;
    }

    public int getScaleSize() {
        return scaleSize;
    }

    public void setScaleSize(int scaleSize) {
        this.scaleSize = scaleSize;
    }

    public int getxTextColor() {
        return xTextColor;
    }

    public void setxTextColor(int xTextColor) {
        this.xTextColor = xTextColor;
    }

    public int getxTextSize() {
        return xTextSize;
    }

    public void setxTextSize(int xTextSize) {
        this.xTextSize = xTextSize;
    }

    public int getyTextColor() {
        return yTextColor;
    }

    public void setyTextColor(int yTextColor) {
        this.yTextColor = yTextColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public boolean isShowYStart() {
        return isShowYStart;
    }

    public void setShowYStart(boolean showYStart) {
        isShowYStart = showYStart;
    }

    public String getyStartContent() {
        return yStartContent;
    }

    public void setyStartContent(String yStartContent) {
        this.yStartContent = yStartContent;
    }

    /**
     * When true, the y axis is drawn as one colored band per tick interval, with fixed colors for
     * the first six bands and the reset paint color after that. When false, every band uses
     * yLineColor.
     */
    public boolean isYLineColor() {
        return isYLineColor;
    }

    public void setYLineColor(boolean YLineColor) {
        isYLineColor = YLineColor;
    }

    public int getyLineColor() {
        return yLineColor;
    }

    public void setyLineColor(int yLineColor) {
        this.yLineColor = yLineColor;
    }

    public int getyTextSize() {
        return yTextSize;
    }

    public void setyTextSize(int yTextSize) {
        this.yTextSize = yTextSize;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /**
     * The chart divides the plot height by this to get pixels per unit and pins any value at or
     * above it to the top border. For example, 400 px / 500.0 = 0.8, so a value of 250 lands 200
     * px above the x axis.
     */
    public double getyMaxHeight() {
        return yMaxHeight;
    }

    public void setyMaxHeight(int yMaxHeight) {
        this.yMaxHeight = yMaxHeight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Read only when isConfigXYNum is true; the x label list and any y label list must then hold
     * at least this many entries.
     */
    public int getyScaleNum() {
        return yScaleNum;
    }

    public void setyScaleNum(int yScaleNum) {
        this.yScaleNum = yScaleNum;
    }

    public List<String> getyScaleLeftLable() {
        return yScaleLeftLable;
    }

    public void setyScaleLeftLable(List<String> yScaleLeftLable) {
        this.yScaleLeftLable = yScaleLeftLable;
    }

    public List<String> getyScaleRightLable() {
        return yScaleRightLable;
    }

    public void setyScaleRightLable(List<String> yScaleRightLable) {
        this.yScaleRightLable = yScaleRightLable;
    }

    public int getxScaleNum() {
        return xScaleNum;
    }

    public void setxScaleNum(int xScaleNum) {
        this.xScaleNum = xScaleNum;
    }

    public List<String> getxScaleUpLable() {
        return xScaleUpLable;
    }

    public void setxScaleUpLable(List<String> xScaleUpLable) {
        this.xScaleUpLable = xScaleUpLable;
    }

    /**
     * Supplies the label under each x tick and the xInfo reported for each point, so it needs an
     * entry for every tick and every point index. The chart casts it to ArrayList.
     */
    public List<String> getxScaleDownLable() {
        return xScaleDownLable;
    }

    public void setxScaleDownLable(List<String> xScaleDownLable) {
        this.xScaleDownLable = xScaleDownLable;
    }

    /**
     * y轴刻度数量
     */
    public int yScaleNum;

    /**
     * x轴刻度数量
     */
    public int xScaleNum;

    public int getyLineStrokeWidth() {
        return yLineStrokeWidth;
    }

    public void setyLineStrokeWidth(int yLineStrokeWidth) {
        this.yLineStrokeWidth = yLineStrokeWidth;
    }

    /**
     * Stroke width for the x axis, the top border, the first full-height y axis line and the
     * vertical grid lines.
     */
    public int getxLineStrokeWidth() {
        return xLineStrokeWidth;
    }

    public void setxLineStrokeWidth(int xLineStrokeWidth) {
        this.xLineStrokeWidth = xLineStrokeWidth;
    }

    public boolean isShowBottomText() {
        return isShowBottomText;
    }

    public void setShowBottomText(boolean showBottomText) {
        isShowBottomText = showBottomText;
    }


}
