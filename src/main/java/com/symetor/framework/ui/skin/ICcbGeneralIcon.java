package com.symetor.framework.ui.skin;

/**
 * A view whose icon follows the theme.
 */
public interface ICcbGeneralIcon {

    /**
     * changeSkin calls this only when isGeneralIcon returns true.
     */
    void onIconChange();

    boolean isGeneralIcon();
}
