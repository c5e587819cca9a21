/*
 * Builds a horizontal row in code from two CcbTextViews: a bullet on the left and the content
 * filling the rest of the row. The setters return this so that calls can be chained.
 */
package com.symetor.framework.ui.widget.expandablelayout;

import android.content.Context;
import android.widget.LinearLayout;

import com.symetor.framework.ui.widget.CcbTextView;

/**
 * One line of an expandable hint: an optional bullet and the text.
 */
public class CcbExpandableHintSubLayout extends LinearLayout {

    public final CcbTextView tvLeft;
    public final CcbTextView tvContent;

    public CcbExpandableHintSubLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        tvLeft = new CcbTextView(context);
        tvLeft.setText("• ");
        tvContent = new CcbTextView(context);
        addView(tvLeft);
        // Width 0 with weight 1 gives the content all the space left after the bullet, so long
        // text wraps instead of running past the edge.
        addView(tvContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public CcbExpandableHintSubLayout setTvLeftVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bullet leaves no gap and the content starts at
        // the left edge.
        tvLeft.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public CcbExpandableHintSubLayout setTvContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public CcbTextView getTvContent() {
        return tvContent;
    }
}
