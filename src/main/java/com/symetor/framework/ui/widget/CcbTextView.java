/*
 * Recolours the text with the shared skin colour from CcbSkinColorTool when the general-skin flag
 * is on. The flag comes from the generalSkin attribute of the Ccb_Custom styleable at inflation,
 * or from setGeneralSkin, and either path calls onSkinChange at once. onSkinChange is the
 * ICcbGeneralSkin hook, so it can be called again later to reapply the current skin colour.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;
import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

/**
 * TextView whose text takes the skin colour when it is a general-skin view.
 */
public class CcbTextView extends TextView implements ICcbGeneralSkin {

    public boolean isGeneralSkin = false;
    /** the text is aligned to the right edge by CcbAlignTextHandler */
    public boolean alignRight = false;

    /**
     * A view built in code has no attributes, so the flag stays false and no colour is applied
     * until setGeneralSkin(true).
     */
    public CcbTextView(Context context) {
        super(context);
    }

    public CcbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // The flag defaults to false when the layout leaves generalSkin out, and the onSkinChange
        // call below then returns without touching the colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        typedArray.recycle();
        onSkinChange();
    }

    /**
     * Turning the flag off does not restore the earlier text colour; the skin colour stays until
     * something else sets one.
     */
    public void setGeneralSkin(boolean generalSkin) {
        isGeneralSkin = generalSkin;
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    public boolean isAlignRight() {
        return alignRight;
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }

    @Override
    public void onSkinChange() {
        // In the layout editor the skin tool is not consulted, so previews keep their declared
        // colour.
        if (isInEditMode() || !isGeneralSkin) {
            return;
        }
        setTextColor(CcbSkinColorTool.getInstance().getSkinColor());
    }
}
