/*
 * A check box that can recolor its button drawable to the current skin color. The isGeneralSkin
 * flag, set from the generalSkin XML attribute or through setGeneralSkin, gates onSkinChange. When
 * the flag is on, onSkinChange reads the drawable from CompoundButton's private mButtonDrawable
 * field by reflection, passes it through CcbSkinColorTool and installs the result. Both
 * attribute-reading constructors apply the skin at once; the context-only one does not.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

public class CcbCheckBox extends CheckBox implements ICcbGeneralSkin {

    public boolean isGeneralSkin = false;//默认不随皮肤变色


    public CcbCheckBox(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        onSkinChange();
    }

    public CcbCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        onSkinChange();
    }
    //初始化CheckBox
    public void initView(Boolean isChecked, Drawable checkedFocus,
                         Drawable checkedNornal){
        // The drawable is chosen from the requested state only at call time. Nothing here swaps it
        // when the user toggles the box later.
        if(isChecked){
            setChecked(true);
            setButtonDrawable(checkedFocus);
        } else{
            setChecked(false);
            setButtonDrawable(checkedNornal);
        }
    }

    @Override
    public void onSkinChange() {
        if (!isGeneralSkin) {
            return;
        }
        // If reflection fails, the drawable is null and changeDrawableColor decides what that
        // yields. A null result leaves the current drawable in place.
        Drawable drawable;
        Field mButtonDrawableField = null;
        try {
            mButtonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
            mButtonDrawableField.setAccessible(true);
            drawable = (Drawable) mButtonDrawableField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        }

        Drawable temp = CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
        if (temp == null) {
            return;
        }
        setButtonDrawable(null);
        setButtonDrawable(temp);
    }

    @Override
    public boolean isGeneralSkin() {
        return this.isGeneralSkin;
    }

    /**
     * With null attrs, as from the context-only constructor, isGeneralSkin keeps its false
     * default.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        typedArray.recycle();
    }
    /**
     * Turning the flag on recolors the drawable at once. Turning it off does not restore the
     * original drawable.
     */
    public void setGeneralSkin(boolean generalSkin) {
        this.isGeneralSkin = generalSkin;
        if (isGeneralSkin) {
            onSkinChange();
        }
    }
}
