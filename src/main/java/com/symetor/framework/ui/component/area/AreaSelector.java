/*
 * Holds the loaders for up to three levels and the caller's result listener. It publishes the
 * latest instance in the static current field, which AreaSelectorActivity reads. start stores the
 * listener and launches that activity, and the activity reports the chosen area back through
 * onAreaSelected.
 */
package com.symetor.framework.ui.component.area;

import android.content.Context;
import android.content.Intent;

/**
 * 地理位置选择器
 */
public class AreaSelector {

    public OnAreaSelectedListener listener;
    public int currentLevel = 1;
    public AreaLoader provinceLoader, cityLoader, districtLoader;
    public static AreaSelector current;

    public AreaSelector(AreaLoader provinceLoader) {
        this(provinceLoader, null, null);
    }

    public AreaSelector(AreaLoader provinceLoader, AreaLoader cityLoader) {
        this(provinceLoader, cityLoader, null);
    }

    public AreaSelector(AreaLoader provinceLoader, AreaLoader cityLoader, AreaLoader districtLoader) {
        this.provinceLoader = provinceLoader;
        this.cityLoader = cityLoader;
        this.districtLoader = districtLoader;
        synchronized (AreaSelector.class) {
            // Each construction replaces current, so the activity uses whichever selector was
            // built last.
            current = this;
        }
    }

    public void onAreaSelected(Area area) {
        if (listener != null) {
            listener.onAreaSelected(area);
        }
    }

    public void setListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public void start(Context context, OnAreaSelectedListener listener) {
        // The listener is stored on this instance, which is only reached by the activity if it is
        // still current.
        this.listener = listener;

        Intent intent = new Intent(context, AreaSelectorActivity.class);
        context.startActivity(intent);
    }
}
