package com.symetor.framework.ui.skin;

/**
 * A view that takes the skin colour.
 */
public interface ICcbGeneralSkin {

    /**
     * changeSkin calls this only when isGeneralSkin returns true.
     */
    void onSkinChange();

    boolean isGeneralSkin();
}
