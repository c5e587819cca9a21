/*
 * Lines up marked views inside a layout by adding to their left margins. Views are found by
 * walking the view tree. Right-aligned ones are CcbTextView instances whose isAlignRight() is
 * true, and left-aligned ones are any view with a public isAlignLeft() returning true. The left
 * and plain right routines post their work so positions are read after layout, while the maxLength
 * and colon variants measure text with each view's Paint at once. The largest edge or width
 * becomes the target, each view's leftMargin grows by its shortfall, and the container gets
 * requestLayout.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.framework.ui.widget.CcbTextView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 文本左对齐和右对齐处理类.
 */
public class CcbAlignTextHandler {

    /**
     * 右对齐, 参数为activity
     * @param act
     */
    public static void textViewAlignRight(Activity act)
    {
        // Starts from the first child of android.R.id.content, so only that subtree is searched.
        View rootView = ((ViewGroup)act.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        textViewAlignRight(rootView);
    }

    /**
     * 右对齐, 参数为activity 和 最大字符串长度.
     * @param act
     */
    public static void textViewAlignRight(Activity act, int maxLength)
    {
        View rootView = ((ViewGroup)act.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        textViewAlignRight(rootView, maxLength);
    }

    /**
     * 右对齐, 参数为activity 和 是否改变字符串(去掉符号  ":" )
     * @param act
     */
    public static void textViewAlignRight(Activity act, boolean isChangeSymbolChar)
    {
        View rootView = ((ViewGroup)act.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        textViewAlignRight(rootView, isChangeSymbolChar);
    }

    /**
     * 左对齐，参数为activity
     */
    public static void viewAlignLeft(Activity act)
    {
        View rootView = ((ViewGroup)act.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        viewAlignLeft(rootView);
    }

    /**
     * 左对齐，参数为含有待对齐View的容器
     * @param viewContainsEt 含有待对齐View的容器
     */
    public static void viewAlignLeft(View viewContainsEt) {
        List<View> alignList = Collections
                .synchronizedList(new LinkedList<View>());
        alignList = findAlignLeftViews(viewContainsEt, alignList);
        final List<View> finalAlignList = alignList;
        // Posting defers the measuring to the view's message queue, so getLocationInWindow reads
        // positions after pending layout rather than before the views are placed.
        viewContainsEt.post(new Runnable() {
            @Override
            public void run() {
                int maxX = 0;

                // 找最靠右的起点
                Iterator<View> itor1 = finalAlignList.iterator();
                while (itor1.hasNext()) {
                    View v = itor1.next();

                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    if (location[0] > maxX) {
                        maxX = location[0];
                    }
                }

                // 设置
                Iterator<View> itor2 = finalAlignList.iterator();
                while (itor2.hasNext()) {
                    View v = itor2.next();

                    int[] location = new int[2];
                    v.getLocationInWindow(location);

                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    // Shifts each view right by its gap to the rightmost start: starts at 100 and
                    // 140 give the first view +40 and the second 0. The layout params must be
                    // MarginLayoutParams, or the cast throws.
                    mlp.leftMargin += (maxX - location[0]);
                }
                viewContainsEt.requestLayout();
            }
        });
    }

    /**
     * 右对齐，参数为含有TextView的容器
     * @param viewContainsEt 含有TextView的容器
     */
    public static void textViewAlignRight(View viewContainsEt) {
        List<CcbTextView> alignList = Collections
                .synchronizedList(new LinkedList<CcbTextView>());
        alignList = findAlignRightViews(viewContainsEt, alignList);
        final List<CcbTextView> finalAlignList = alignList;
        viewContainsEt.post(new Runnable() {
            @Override
            public void run() {
                int maxRight = 0;

                // 找最长的
                Iterator<CcbTextView> itor1 = finalAlignList.iterator();
                while (itor1.hasNext()) {
                    CcbTextView tv = itor1.next();

                    // getRight() is relative to the parent, so this only lines up views whose
                    // parents share the same x position.
                    int right = tv.getRight();
                    if (right > maxRight) {
                        maxRight = right;
                    }
                }

                // 设置
                Iterator<CcbTextView> itor2 = finalAlignList.iterator();
                while (itor2.hasNext()) {
                    CcbTextView tv = itor2.next();

                    int right = tv.getRight();

                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv
                            .getLayoutParams();
                    // Moving the left margin by the shortfall moves the right edge by the same
                    // amount: rights of 300 and 260 give the second view +40.
                    mlp.leftMargin += (maxRight - right);
                }

                viewContainsEt.requestLayout();
            }
        });
    }

    /**
     * Aligns by measured text width rather than view bounds, and does so right away without
     * posting. A maxLength of -1 means no limit, and any text longer than maxLength is left out of
     * both the maximum and the margin change.
     */
    public static void textViewAlignRight(View viewContainsEt, int maxLength) {
        List<CcbTextView> alignList = Collections
                .synchronizedList(new LinkedList<CcbTextView>());
        alignList = findAlignRightViews(viewContainsEt, alignList);
        int maxRight = 0;
        // 找最长的
        Iterator<CcbTextView> itor1 = alignList.iterator();
        while (itor1.hasNext()) {
            CcbTextView tv = itor1.next();
            Paint paint = tv.getPaint();
            // The cast requires the view's text to be a String; other CharSequence types, such as
            // spanned text, throw ClassCastException.
            String contentStr = (String)tv.getText();
            if (-1 != maxLength && contentStr.length() > maxLength) continue;
            int right = (int)paint.measureText(contentStr);
            if (right > maxRight) {
                maxRight = right;
            }
        }
        // 设置
        Iterator<CcbTextView> itor2 = alignList.iterator();
        while (itor2.hasNext()) {
            CcbTextView tv = itor2.next();

            Paint paint = tv.getPaint();
            String contentStr = (String)tv.getText();
            if (-1 != maxLength && contentStr.length() > maxLength) continue;
            int right = (int)paint.measureText(contentStr);
            android.view.ViewGroup.MarginLayoutParams mlp =
                    (android.view.ViewGroup.MarginLayoutParams)
                    tv.getLayoutParams();
            // With widths of 120 and 90 the shorter text gets +30, so the text ends line up when
            // both texts start from the same left edge.
            mlp.leftMargin += (maxRight - right);
        }

        viewContainsEt.requestLayout();
    }

    /**
     * Same width alignment as above, without the length filter. When isChangeSymbolChar is true,
     * one trailing ASCII or full-width colon is left out of the measurement, so the label text
     * before the colon lines up and the colon sits past it.
     */
    public static void textViewAlignRight(View viewContainsEt, boolean isChangeSymbolChar) {
        List<CcbTextView> alignList = Collections
                .synchronizedList(new LinkedList<CcbTextView>());
        alignList = findAlignRightViews(viewContainsEt, alignList);
        int maxRight = 0;
        // 找最长的
        Iterator<CcbTextView> itor1 = alignList.iterator();
        while (itor1.hasNext()) {
            CcbTextView tv = itor1.next();
            Paint paint = tv.getPaint();
            String contentStr = (String)tv.getText();

            if (isChangeSymbolChar) { // 去掉"："
                // Only the last character is checked, so "Name::" still measures as "Name:".
                if (contentStr.endsWith(":") || contentStr.endsWith("：")) {
                    contentStr = contentStr.substring(0, contentStr.length()-1);
                }
            }

            int right = (int)paint.measureText(contentStr);
            if (right > maxRight) {
                maxRight = right;
            }
        }
        // 设置
        Iterator<CcbTextView> itor2 = alignList.iterator();
        while (itor2.hasNext()) {
            CcbTextView tv = itor2.next();

            Paint paint = tv.getPaint();
            String contentStr = (String)tv.getText();

            if (isChangeSymbolChar) { // 去掉"："
                if (contentStr.endsWith(":") || contentStr.endsWith("：")) {
                    contentStr = contentStr.substring(0, contentStr.length()-1);
                }
            }
            int right = (int)paint.measureText(contentStr);
            android.view.ViewGroup.MarginLayoutParams mlp =
                    (android.view.ViewGroup.MarginLayoutParams)
                            tv.getLayoutParams();
            mlp.leftMargin += (maxRight - right);
        }

        viewContainsEt.requestLayout();
    }

    /**
     * Collects into aList and also returns it. A matching view is added without searching its
     * children, so marked views nested inside a marked container are skipped. Order follows a
     * depth-first walk.
     */
    public static List<CcbTextView> findAlignRightViews(View view,
                                                         List<CcbTextView> aList) {
        // 先查自己
        boolean isAlignRight = false;
        if (view instanceof CcbTextView) {
            CcbTextView tv = (CcbTextView) view;
            isAlignRight = tv.isAlignRight();
        }
        if (isAlignRight) {
            aList.add((CcbTextView) view);
            return aList;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                findAlignRightViews(child, aList);
            }
        }
        return aList;
    }

    public static List<View> findAlignLeftViews(View view,
                                                 List<View> aList) {
        // 先查自己
        boolean isAlignLeft = false;

        try {
            // getMethod finds only public methods, including inherited ones. A missing method, a
            // non-Boolean or null return, or any thrown error lands in the catch and counts as not
            // aligned.
            Method method = view.getClass().getMethod("isAlignLeft");
            method.setAccessible(true);
            isAlignLeft = (Boolean) method.invoke(view);
        } catch (Exception e) {
        }

        if (isAlignLeft) {
            aList.add(view);
            return aList;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                findAlignLeftViews(child, aList);
            }
        }
        return aList;
    }
}
