/*
 * Item-click counterpart of CcbOnClickListener, with the same default limit and the same drop
 * rule. One instance's lastClickTime is shared by every list it is set on, so clicks across those
 * lists count against the same window.
 */
package com.symetor.framework.ui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that drops a second click within the time limit.
 */
public abstract class CcbOnItemClickListener implements AdapterView.OnItemClickListener {

    public final long timeLimit;
    public long lastClickTime;

    public CcbOnItemClickListener() {
        this(CcbOnClickListener.DEFAULT_TIME_LIMIT);
    }

    public CcbOnItemClickListener(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = System.currentTimeMillis();
        // Only an accepted click updates lastClickTime. With a limit of 500, a tap 300 ms after an
        // accepted one is dropped, and a tap 200 ms later still passes.
        if (now - lastClickTime < timeLimit) {
            return;
        }
        lastClickTime = now;
        ccbOnItemClick(parent, view, position, id);
    }

    public abstract void ccbOnItemClick(AdapterView<?> parent, View view, int position, long id);
}
