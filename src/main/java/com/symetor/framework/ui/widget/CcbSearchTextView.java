/*
 * CcbTextView subclass with no behaviour of its own. Only the code and XML-attribute constructors
 * exist, so no style argument can be passed.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text of a search box.
 */
public class CcbSearchTextView extends CcbTextView {

    public CcbSearchTextView(Context context) {
        super(context);
    }

    public CcbSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
