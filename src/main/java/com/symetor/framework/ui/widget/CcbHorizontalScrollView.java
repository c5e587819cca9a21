/*
 * HorizontalScrollView subclass with no behaviour of its own. Its three constructors pass straight
 * to the platform ones, so it works from code, from XML, and with a style attribute.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CcbHorizontalScrollView extends HorizontalScrollView {

    public CcbHorizontalScrollView(Context context) {
        super(context);
    }

    public CcbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
