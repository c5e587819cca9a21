/*
 * Button that, once marked general-skin by the Ccb_Custom generalSkin XML attribute or by
 * setGeneralSkin(true), tints its background with the skin selector. The selector is the skin
 * colour normally and the pressed colour while the button is pressed or selected.
 * CcbSkinColorTool.changeSkin reaches it through ICcbGeneralSkin to apply the tint again.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;
import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

/**
 * Button whose background takes the skin colour when it is a general-skin view.
 */
public class CcbButton extends AppCompatButton implements ICcbGeneralSkin {

    public boolean isGeneralSkin = false;

    /**
     * Built from code without attributes, the button stays non-general until setGeneralSkin(true)
     * is called.
     */
    public CcbButton(Context context) {
        super(context);
    }

    public CcbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // The TypedArray must be recycled after reading. onSkinChange then runs once, so the XML
        // flag takes effect at inflation.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        typedArray.recycle();
        onSkinChange();
    }

    /**
     * Turning the flag off leaves any tint already applied in place.
     */
    public void setGeneralSkin(boolean generalSkin) {
        isGeneralSkin = generalSkin;
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }

    @Override
    public void onSkinChange() {
        // isInEditMode is true in the layout editor preview, where the skin tool is not consulted.
        if (isInEditMode() || !isGeneralSkin) {
            return;
        }
        // setSupportBackgroundTintList is the AppCompat tint hook, which also works before API 21.
        setSupportBackgroundTintList(CcbSkinColorTool.getInstance().getDefaultColorStateList());
    }
}
