/*
 * Maps swipe-refresh directions to and from int codes.
 */
package com.symetor.framework.ui.widget.swiperefresh;

public enum CcbSwipeRefreshLayoutDirection {
    TOP(0), BOTTOM(1), BOTH(2);

    public int mValue;

    CcbSwipeRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static CcbSwipeRefreshLayoutDirection getFromInt(int value) {
        for (CcbSwipeRefreshLayoutDirection direction : values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        // Unknown codes, such as 7, fall back to BOTH.
        return BOTH;
    }
}
