/*
 * Holds the data and drawing settings for one line in a line chart: the series values, colours,
 * the radius of the dot at each point, the stroke width, and the size and spacing of the text,
 * circle and short line drawn below the x-axis. Every field is public and has a default where one
 * is given, so a caller can set fields directly or through the matching setters.
 */
package com.symetor.framework.ui.widget.CcbLineChart;

import android.graphics.Color;

import java.util.List;

public class CcbLineInfo {

    public String name;
    public int lineColor = Color.BLACK;
    /**
     * No initializer, so it defaults to 0, which as an Android colour int is fully transparent.
     */
    public int pointColor;
    public int pointRadius = 10; //代表线的端点，此数为小圆的半径
    public int lineWidth = 5; //代表点之间的连线的线宽
    /**
     * Null until assigned; setPoints stores the given list itself, so later changes to that list
     * show through getPoints.
     */
    public List<Double> points;
    public int bottomTextColor = Color.BLACK;
    public int bottomTextSize = 17;
    public int bottomCircleRadius = 5;
    public int bottomLineLength = 15;
    /**
     * A float, unlike the other sizes, so fractional stroke widths such as the default 1.5 are
     * kept.
     */
    public float bottomLineWidth = 1.5f;
    public int bottomTextMarginBottom = 80; //x轴下方文字与x轴的距离

    public int getBottomTextMarginBottom() {
        return bottomTextMarginBottom;
    }

    public void setBottomTextMarginBottom(int bottomTextMarginBottom) {
        this.bottomTextMarginBottom = bottomTextMarginBottom;
    }

    public int getBottomCircleRadius() {
        return bottomCircleRadius;
    }

    public void setBottomCircleRadius(int bottomCircleRadius) {
        this.bottomCircleRadius = bottomCircleRadius;
    }

    public int getBottomLineLength() {
        return bottomLineLength;
    }

    public void setBottomLineLength(int bottomLineLength) {
        this.bottomLineLength = bottomLineLength;
    }

    public float getBottomLineWidth() {
        return bottomLineWidth;
    }

    public void setBottomLineWidth(float bottomLineWidth) {
        this.bottomLineWidth = bottomLineWidth;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }

    public int getBottomTextSize() {
        return bottomTextSize;
    }

    public void setBottomTextSize(int bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
    }

    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPointColor() {
        return pointColor;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }


    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public List<Double> getPoints() {
        return points;
    }

    public void setPoints(List<Double> points) {
        this.points = points;
    }
}
