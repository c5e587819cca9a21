/*
 * Text label whose static align method gives every label inside a container the width of the
 * widest one, so a column of labels lines up. findLabels walks the view tree collecting labels
 * into a set, and align measures each one and writes the widest width into every label's layout
 * params.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class CcbLabel extends CcbTextView {
    public CcbLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CcbLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbLabel(Context context) {
        super(context);
    }

    /**
     * 对根容器内的所有Label进行对齐
     *
     * @param root
     *            根容器
     */
    public static void align(ViewGroup root) {

        if (root == null)
            return; // 根容器不存在

        // 查找需要对齐的控件
        Set<CcbLabel> labels = new HashSet<CcbLabel>();
        CcbLabel.findLabels(root, labels);

        // 计算最大宽度
        int maxWidth = 0;
        // UNSPECIFIED specs let each label measure its natural width; e.g. labels of 80, 120 and
        // 95 px all end up 120 px.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // With no labels found both loops do nothing.
        for (CcbLabel l : labels) {
            l.measure(w, h);
            int width = l.getMeasuredWidth();
            if (width > maxWidth)
                maxWidth = width;
        }

        // 设置宽度
        for (CcbLabel l : labels) {
            ViewGroup.LayoutParams lp = l.getLayoutParams();
            // The width is fixed in pixels, so a label whose text later grows is not widened until
            // align runs again.
            lp.width = maxWidth;
            l.setLayoutParams(lp);
        }
    }

    /**
     * 递归查找需要对齐的控件
     *
     * @param view
     *            父控件
     * @param labels
     *            控件集合
     */
    public static void findLabels(View view, Set<CcbLabel> labels) {
        if (view == null)
            return;

        // The set keeps each label once.
        if (view instanceof CcbLabel) {
            labels.add((CcbLabel) view);
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            final int n = parent.getChildCount();
            // Descends depth-first into every child, so labels nested at any depth are found.
            for (int i = 0; i < n; i++) {
                View child = parent.getChildAt(i);
                findLabels(child, labels);
            }
        }
    }
}
