/*
 * A ProgressBar that, in general-skin mode, recolors its progress layer with the skin color from
 * CcbSkinColorTool. The mode comes from the generalSkin attribute of Ccb_Custom or from
 * setGeneralSkin, and onSkinChange does nothing while it is off or in the layout editor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

public class CcbProgressBar extends ProgressBar implements ICcbGeneralSkin {
    public boolean isGeneralSkin = false;
    
    /**
     * This constructor reads no attributes and skips onSkinChange, so the bar stays unskinned
     * until setGeneralSkin(true).
     */
    public CcbProgressBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        onSkinChange();
    }

    public CcbProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        onSkinChange();
    }

    /**
     * Null attrs leave isGeneralSkin false; the TypedArray is recycled right after the one read.
     */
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

    @Override
    public void onSkinChange(){
        if (isInEditMode()){
            return;
        }

        if (!isGeneralSkin){
            return;
        }

        try {
            // Expects a LayerDrawable whose android.R.id.progress layer is a ClipDrawable; any
            // other shape fails a cast, which the catch only logs, leaving the bar as it was.
            LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
            ClipDrawable progressDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
            // On API 21 alone, the drawable inside the ClipDrawable is reached through its private
            // mClipState and mDrawable fields and tinted in place, or replaced by a skin-colored
            // ColorDrawable when absent; on other versions the whole progress layer is swapped for
            // the recolored drawable.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                // 通过反射取出 ClipDrawable 内部包裹的 drawable 并着色
                Field mStateField = ClipDrawable.class.getDeclaredField("mClipState");
                mStateField.setAccessible(true);
                Object clipState=mStateField.get(progressDrawable);
                Field mDrawableField=clipState.getClass().getDeclaredField("mDrawable");
                mDrawableField.setAccessible(true);
                Drawable drawable=(Drawable)mDrawableField.get(clipState);
                if (drawable==null){
                    mDrawableField.set(clipState,new ColorDrawable(CcbSkinColorTool.getInstance().getSkinColor()));
                }else {
                    CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
                }
            }else{
                layerDrawable.setDrawableByLayerId(android.R.id.progress, CcbSkinColorTool.getInstance().changeDrawableColor(progressDrawable));
            }
        }catch (Exception e){
            MbsLogManager.logE(e.toString());
        }
    }

    @Override
    public boolean isGeneralSkin(){
        return isGeneralSkin;
    }
}
