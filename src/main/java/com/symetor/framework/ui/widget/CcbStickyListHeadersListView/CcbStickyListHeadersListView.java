/*
 * A ListView subclass that adds no behaviour of its own: each of its three constructors passes its
 * arguments unchanged to the matching ListView constructor, so it lays out, scrolls and recycles
 * rows exactly as a plain ListView.
 */
package com.symetor.framework.ui.widget.CcbStickyListHeadersListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the account selector pop window, grouped under headers.
 */
public class CcbStickyListHeadersListView extends ListView {

    public CcbStickyListHeadersListView(Context context) {
        super(context);
    }

    public CcbStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbStickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
