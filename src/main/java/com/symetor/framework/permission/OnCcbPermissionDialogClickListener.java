package com.symetor.framework.permission;

import android.content.Context;

/**
 * Buttons of the permission-denied dialog; settings opens the app's settings screen.
 */
public abstract class OnCcbPermissionDialogClickListener {

    public abstract void onCancelClick();

    /**
     * By default this opens the app's settings. Override it to do something else first.
     */
    public void onSettingClick(Context context) {
        CcbPermissionDialogUtil.getInstance().jumpSetting(context);
    }
}
