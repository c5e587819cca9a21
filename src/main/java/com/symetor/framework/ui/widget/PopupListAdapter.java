package com.symetor.framework.ui.widget;

import android.widget.BaseAdapter;

/**
 * List adapter of a head-list pop window: it marks the selected row and the selected id.
 */
public abstract class PopupListAdapter extends BaseAdapter {

    /**
     * Both values are only stored here; subclasses read them when drawing rows to mark the
     * selection.
     */
    public int mSelectId;
    public int selectedPosition;

    public void setmSelectId(int selectId) {
        this.mSelectId = selectId;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
