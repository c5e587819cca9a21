/*
 * A button that, on a skin change, tints its background with the skin's default colour state list.
 * It does this only for the general skin and never in the layout editor. The shorter constructors
 * chain to the three-argument one with null attributes and style 0.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.framework.ui.skin.CcbSkinColorTool;

/**
 * 背景颜色随皮肤主题色改变而变的 Button View
 *
 * 皮肤切换时（仅通用皮肤），通过 setSupportBackgroundTintList() 将背景着色为皮肤默认颜色
 */
public class CcbBgColorChangeButton extends CcbButton {


    public CcbBgColorChangeButton(Context context) {
        this(context, null);
    }

    public CcbBgColorChangeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbBgColorChangeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onSkinChange() {
        if (isInEditMode()) return;
        // An early return leaves whatever tint an earlier call applied.
        if (!isGeneralSkin()) return;
        setSupportBackgroundTintList(CcbSkinColorTool.getInstance().getDefaultColorStateList());
    }

}
