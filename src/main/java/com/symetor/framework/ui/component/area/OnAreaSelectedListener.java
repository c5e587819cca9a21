/*
 * Callback that receives a chosen Area, of whatever subclass.
 */
package com.symetor.framework.ui.component.area;

public interface OnAreaSelectedListener {
    void onAreaSelected(Area area);
}
