/*
 * Base click listener that lets a click through only when at least timeLimit ms have passed since
 * the last accepted click, then hands it to ccbOnClick. onClick is final, so subclasses cannot
 * bypass the check.
 */
package com.symetor.framework.ui.view;

import android.view.View;

/**
 * Click listener that drops a second click within the time limit.
 */
public abstract class CcbOnClickListener implements View.OnClickListener {

    public static final long DEFAULT_TIME_LIMIT = 500;
    public final long timeLimit;
    public final boolean autoTouchOpacity;
    public long lastClickTime;

    public CcbOnClickListener() {
        this(DEFAULT_TIME_LIMIT, true);
    }

    public CcbOnClickListener(long timeLimit, boolean autoTouchOpacity) {
        this.timeLimit = timeLimit;
        this.autoTouchOpacity = autoTouchOpacity;
    }

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. With a limit of 500, clicks at
        // 1000, 1300 and 1600 ms run, are dropped (300 < 500), and run (600 since 1000). Dropped
        // clicks do not move the window.
        if (now - lastClickTime < timeLimit) {
            return;
        }
        lastClickTime = now;
        ccbOnClick(v);
    }

    public abstract void ccbOnClick(View v);
}
