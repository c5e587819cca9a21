/*
 * EditText that adds a clear icon and an optional skin tint for its background. The icon sits in
 * the right compound-drawable slot and shows only while the field is focused and non-empty and
 * showClearDrawable is set. A touch over the icon empties the field. onTextChanged, onFocusChanged
 * and isShowClearDrawable all rerun updateClearDrawable so the icon follows text and focus, and
 * onTouchEvent reads back whatever sits in that slot.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

/**
 * EditText of the framework screens.
 */
public class CcbEditText extends EditText implements ICcbGeneralSkin {

    public boolean isGeneralSkin = false;
    /** a clear button at the right end while there is text */
    public boolean showClearDrawable = true;

    public CcbEditText(Context context) {
        super(context);
    }

    public CcbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        typedArray.recycle();
        onSkinChange();
    }

    public void setGeneralSkin(boolean generalSkin) {
        isGeneralSkin = generalSkin;
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    /**
     * Refreshes the icon at once, so the change shows without waiting for a text or focus event.
     */
    public void isShowClearDrawable(boolean show) {
        showClearDrawable = show;
        updateClearDrawable();
    }

    private void updateClearDrawable() {
        // The left, top and bottom drawables (indexes 0, 1 and 3) are kept; only the right slot is
        // replaced.
        Drawable[] d = getCompoundDrawables();
        Drawable clear = showClearDrawable && isFocused() && length() > 0
                ? getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) : null;
        if (clear != null) {
            // setCompoundDrawables needs bounds already set. The icon is sized to the text size in
            // pixels, so 42px text gives a 42x42 icon.
            int size = (int) getTextSize();
            clear.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(d[0], d[1], clear, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Deleting the last character removes the icon, and typing the first one adds it.
        updateClearDrawable();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon, so only the focused field shows it.
        updateClearDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any drawable in the right slot is treated as the clear button, including one set from
        // outside this class.
        Drawable clear = getCompoundDrawables()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
            // setText("") triggers onTextChanged, which drops the icon because the length is now
            // 0.
            setText("");
            // Returning true consumes the up event, so super does not also treat it as a tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }

    @Override
    public void onSkinChange() {
        if (isInEditMode() || !isGeneralSkin) {
            return;
        }
        // Only an existing background is tinted. changeDrawableColor mutates it and filters it
        // with the skin colour, and the same drawable is set back.
        if (getBackground() != null) {
            setBackgroundDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(getBackground()));
        }
    }
}
