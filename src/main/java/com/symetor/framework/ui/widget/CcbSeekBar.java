/*
 * A SeekBar that can recolor its progress and thumb drawables from the shared skin color tool, and
 * can overlay evenly spaced divider lines on the progress track. XML attributes, when present, set
 * the flags at construction. changeProgress is the one routine rerun by skin changes, the split
 * setters and setMax. It reads private framework fields through reflection
 * (ProgressBar.mMaxHeight, AbsSeekBar.mThumb and, on API 21, ClipDrawable's inner state) and logs
 * any failure. When splitting is on, it wraps the progress layer in a CcbClipDrawable that draws
 * max minus one vertical lines over the clipped fill.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

/**
 * 自定义进度条
 * */
public class CcbSeekBar extends SeekBar implements ICcbGeneralSkin {

    // 是否为通用皮肤
    public boolean isGeneralSkin = false;

    // 分割进度条
    public boolean isSplitProgress = false;
    /**
     * Divider color, replaced by the splitProgressColor attribute when the view is inflated from
     * XML.
     */
    public int mSplitProgressColor = Color.WHITE;
    /**
     * Divider stroke width in pixels; getDimension converts the XML dimension to pixels, and 5 is
     * used when the attribute is absent.
     */
    public float mSplitProgressWidth = 5;


    public CcbSeekBar(Context context) {
        super(context);
        initAttrs(context,null);
    }

    public CcbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * With null attrs (the code-only constructor) the field defaults stay and no divider layer is
     * built; only the split flag triggers changeProgress here, not the general-skin flag.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        isSplitProgress = typedArray.getBoolean(R.styleable.Ccb_Custom_splitProgress, false);
        mSplitProgressColor = typedArray.getColor(R.styleable.Ccb_Custom_splitProgressColor, Color.WHITE);
        mSplitProgressWidth = typedArray.getDimension(R.styleable.Ccb_Custom_splitProgressWidth, 5);
        // The TypedArray must be recycled once every attribute has been read.
        typedArray.recycle();
        if (isSplitProgress)
        {
            changeProgress();
        }
    }


    /**
     * 是否为通用皮肤, 默认为false
     */
    public void setGeneralSkin(boolean generalSkin) {
        isGeneralSkin = generalSkin;
        // Only enabling triggers a recolor; disabling leaves the current colors in place.
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    @Override
    public void onSkinChange() {
        // Recoloring is skipped in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        if (!isGeneralSkin) {
            return;
        }

        changeProgress();
    }

    private void changeProgress() {
        LayerDrawable layerDrawable = null;
        ClipDrawable progressDrawable = null;
        // This stays 0 if reflection fails before it is read, which gives the dividers zero
        // length.
        int mMaxHeight = 0;
        try {
            // These casts expect a LayerDrawable whose progress layer is a ClipDrawable; a failed
            // cast jumps to the catch block.
            layerDrawable = (LayerDrawable) getProgressDrawable();
            progressDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
            // The private max height of ProgressBar becomes the height of each divider line.
            Field mMaxHeightField = ProgressBar.class.getDeclaredField("mMaxHeight");
            mMaxHeightField.setAccessible(true);
            mMaxHeight = (Integer) mMaxHeightField.get(this);
            if (isGeneralSkin) {
                // On API 21 exactly, the drawable inside the ClipDrawable's private state is
                // recolored in place. If it is null, a ColorDrawable in the skin color is
                // installed there instead.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    Field mStateField = ClipDrawable.class.getDeclaredField("mClipState");
                    mStateField.setAccessible(true);
                    Object clipState = mStateField.get(progressDrawable);
                    Field mDrawableField = clipState.getClass().getDeclaredField("mDrawable");
                    mDrawableField.setAccessible(true);
                    Drawable drawable = (Drawable) mDrawableField.get(clipState);
                    if (drawable == null) {
                        mDrawableField.set(clipState, new ColorDrawable(CcbSkinColorTool.getInstance().getSkinColor()));
                    } else {
                        CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
                    }
                } else {
                    // On other versions, the progress layer is replaced by the recolored result.
                    layerDrawable.setDrawableByLayerId(android.R.id.progress, CcbSkinColorTool.getInstance().changeDrawableColor(progressDrawable));
                }

                // The current thumb is read via reflection and set back recolored.
                Field mThumbField = AbsSeekBar.class.getDeclaredField("mThumb");
                mThumbField.setAccessible(true);
                Drawable thumbDrawable = (Drawable) mThumbField.get(this);
                setThumb(CcbSkinColorTool.getInstance().changeDrawableColor(thumbDrawable));
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
        // This runs even after an exception, using whatever drawables were obtained before it.
        if (isSplitProgress) {
            // A previous wrapper is unwrapped, so repeated calls from setMax or the setters wrap
            // the original inner drawable instead of nesting wrappers.
            Drawable innerDrawable = progressDrawable instanceof CcbClipDrawable ? ((CcbClipDrawable) progressDrawable).mDrawable : progressDrawable;
            // Orientation 1 is ClipDrawable.HORIZONTAL, so the fill is clipped from the left.
            CcbClipDrawable splitDrawable = new CcbClipDrawable(innerDrawable, Gravity.LEFT,1,mMaxHeight);
            if (progressDrawable != null) {
                // The level is copied so the current progress fill survives the swap.
                splitDrawable.setLevel(progressDrawable.getLevel());
            }
            layerDrawable.setDrawableByLayerId(android.R.id.progress, splitDrawable);
        }
    }

    /**
     * This is a non-static inner class, so draw reads the outer bar's max, color and width at draw
     * time.
     */
    public class CcbClipDrawable extends ClipDrawable {

        public Drawable mDrawable;
        public int mMaxHeight = 0;

        public CcbClipDrawable(Drawable drawable, int gravity, int orientation,int maxHeight) {
            super(drawable, gravity, orientation);
            mDrawable = drawable;
            mMaxHeight = maxHeight;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            // Each unit of max is one segment, so a max of 5 draws 4 lines.
            int mSplitProgressCount = getMax();
            if (mSplitProgressCount <= 0) {
                return;
            }
            // Right and bottom are used as width and height, which assumes the bounds start at
            // 0,0.
            Rect rect = mDrawable.getBounds();
            int width = rect.right;
            int height = rect.bottom;

            Paint cacheSplitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cacheSplitPaint.setStrokeWidth(mSplitProgressWidth);
            cacheSplitPaint.setColor(mSplitProgressColor);


            // Integer division: a width of 300 and a max of 4 give a step of 75, with lines at x
            // 75, 150 and 225; leftover pixels fall into the last segment.
            int oneStep = width/mSplitProgressCount;

            for(int i =1; i<mSplitProgressCount;i++){
                // Each line rises mMaxHeight pixels from the bottom of the bounds.
                canvas.drawLine(oneStep*i,height - mMaxHeight,oneStep*i,height,cacheSplitPaint);
            }

        }
    }

    public boolean isSplitProgress() {
        return isSplitProgress;
    }

    public void setSplitProgress(boolean splitProgress) {
        isSplitProgress = splitProgress;
        changeProgress();
    }

    public int getSplitProgressColor() {
        return mSplitProgressColor;
    }

    public void setSplitProgressColor(int splitProgressColor) {
        mSplitProgressColor = splitProgressColor;
        changeProgress();
    }

    public float getSplitProgressWidth() {
        return mSplitProgressWidth;
    }

    public void setSplitProgressWidth(float splitProgressWidth) {
        mSplitProgressWidth = splitProgressWidth;
        changeProgress();
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        changeProgress();
    }

    /*区分 android系统seekbar 和 通用皮肤seekbar*/
    @Override
    public boolean isGeneralSkin(){
        return isGeneralSkin;
    }
}
