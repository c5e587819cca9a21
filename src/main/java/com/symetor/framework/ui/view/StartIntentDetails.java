package com.symetor.framework.ui.view;

import android.os.Bundle;

/**
 * One menu entry: title, icon (-1 for none), the screen it opens, its extras, and a divider.
 */
public class StartIntentDetails {

    /**
     * The fields are public and set directly; the class has getters only.
     */
    public String title;
    public int descriptionId = -1;
    public Class<?> activityClass;
    /**
     * May be null when the entry opens its screen with no extras.
     */
    public Bundle bundle;
    public boolean showLine;

    public String getTitle() {
        return title;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean getShowLine() {
        return showLine;
    }
}
