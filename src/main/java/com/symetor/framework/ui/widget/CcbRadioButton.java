/*
 * A RadioButton that recolors its button drawable with the skin color when general-skin mode is
 * turned on by the generalSkin attribute or setGeneralSkin. onSkinChange reads CompoundButton's
 * private mButtonDrawable by reflection, passes it to changeDrawableColor and installs the result.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

public class CcbRadioButton extends RadioButton implements ICcbGeneralSkin {
    public boolean isGeneralSkin = false;
    
    /**
     * This constructor reads no attributes and skips onSkinChange, so skinning needs
     * setGeneralSkin(true).
     */
    public CcbRadioButton(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        onSkinChange();
    }

    public CcbRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        onSkinChange();
    }

    @Override
    public void onSkinChange() {
        if (!isGeneralSkin){
            return;
        }
        
        // hack: read the private button drawable of {@link CompoundButton} via reflection
        Drawable drawable = null;
        // If reflection fails, drawable stays null and is still passed on; a null result returns
        // with the button unchanged.
        try {
            Field mButtonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
            mButtonDrawableField.setAccessible(true);
            drawable = (Drawable) mButtonDrawableField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Drawable newDrawable = CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
        if (newDrawable==null){
            return;
        }
        // Clearing first makes the view take the drawable even when changeDrawableColor returns
        // the same instance, since setButtonDrawable skips a drawable it already holds.
        setButtonDrawable(null);
        setButtonDrawable(newDrawable);
    }

    @Override
    public boolean isGeneralSkin(){
        return isGeneralSkin;
    }

    private void initAttrs(Context context,AttributeSet attrs){
        if (attrs == null){
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        typedArray.recycle();
    }
    
    public void setGeneralSkin(boolean generalSkin){
        isGeneralSkin = generalSkin;
        if (isGeneralSkin)
            onSkinChange();
    }
}
