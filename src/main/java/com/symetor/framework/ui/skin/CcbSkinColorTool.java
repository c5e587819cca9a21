/*
 * Central helper for skinning. The theme name is read from shared preferences on every call,
 * colours come from fixed constants, and theme icons are found by resource name. changeSkin walks
 * a view tree and calls onSkinChange or onIconChange on each view that implements ICcbGeneralSkin
 * or ICcbGeneralIcon and reports itself enabled. Those views in turn call back here for colours
 * and tinted drawables. One instance is shared through getInstance.
 */
package com.symetor.framework.ui.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbGlobal;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Skin of the framework screens: the theme (home style) chosen in the preferences, its colours, and
 * the theme variants of icons.
 */
public class CcbSkinColorTool {

    /** skin colour of every theme */
    public static final int SKIN_COLOR = 0xFF1F6FD0;
    /**
     * Paired with SKIN_COLOR in getDefaultColorStateList for the pressed and selected states.
     */
    public static final int PRESSED_COLOR = 0xFF1858A8;
    public static final int ENABLE_COLOR = 0xFFBDBDBD;

    /**
     * Created lazily by getInstance while holding the class lock, so concurrent first calls still
     * get one instance.
     */
    private static CcbSkinColorTool instance;
    /**
     * Weak keys let a view be garbage collected while it still has an entry. Through the
     * singleton, both maps are shared by the whole app.
     */
    private final Map<View, Integer> backgroundIds = new WeakHashMap<View, Integer>();
    private final Map<View, Integer> srcIds = new WeakHashMap<View, Integer>();

    public static synchronized CcbSkinColorTool getInstance() {
        if (instance == null) {
            instance = new CcbSkinColorTool();
        }
        return instance;
    }

    public String getThemeName() {
        // Read fresh from preferences each time, so a theme saved elsewhere takes effect on the
        // next call. Falls back to HOME_STYLE_CLASSICAL when nothing is stored.
        return CcbApplication.getInstance().getSharedPreferences(CcbGlobal.HOME_STYLE_SP, Context.MODE_PRIVATE)
                .getString(CcbGlobal.HOME_STYLE_KEY, CcbGlobal.HOME_STYLE_CLASSICAL);
    }

    public boolean isEnlishTheme() {
        return CcbGlobal.HOME_STYLE_ENGLISH.equals(getThemeName());
    }

    public boolean isBigSizeTheme() {
        return CcbGlobal.HOME_STYLE_BIG_SIZE.equals(getThemeName());
    }

    public int getSkinColor() {
        return SKIN_COLOR;
    }

    public int getPressedColor() {
        return PRESSED_COLOR;
    }

    public int getEnableColor() {
        return ENABLE_COLOR;
    }

    public ColorStateList getDefaultColorStateList() {
        return getCustomSelectorColor(getSkinColor(), getPressedColor());
    }

    /** normal colour, and the other one while pressed or selected */
    public ColorStateList getCustomSelectorColor(int normalColor, int pressedColor) {
        // ColorStateList uses the first state set that matches. The empty set matches any state,
        // so it must stay last; a view that is pressed and selected at once gets pressedColor.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressedColor, pressedColor, normalColor});
    }

    public Drawable getCustomSelectorDrawable(int normalColor, int pressedColor) {
        // StateListDrawable also picks the first matching entry, so the empty catch-all state is
        // added last.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    public Drawable changeDrawableColor(Drawable drawable) {
        return changeDrawableColor(drawable, getSkinColor());
    }

    /** a tinted copy of the drawable, or null when there is none */
    public Drawable changeDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource. SRC_IN keeps the drawable's alpha shape and
        // fills it with the colour.
        Drawable changed = drawable.mutate();
        changed.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return changed;
    }

    /** the drawable id of the icon name in the current theme ("name_theme", else "name"), 0 if none */
    public int getSuffixDrawableId(View view, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // The view only supplies the Context for the resource lookup.
        Context context = view.getContext();
        // With theme T and name "ic_a", "ic_a_T" is tried as a drawable and then as a mipmap. Only
        // if both miss is "ic_a" tried the same way; 0 means neither exists.
        int id = findDrawable(context, name + "_" + getThemeName());
        return id != 0 ? id : findDrawable(context, name);
    }

    public int getSuffixDrawableSrcId(View view, String name) {
        return getSuffixDrawableId(view, name);
    }

    public Drawable getSuffixDrawable(View view, String name) {
        int id = getSuffixDrawableId(view, name);
        // Id 0 means no resource, so null is returned instead of asking Resources for id 0, which
        // throws.
        return id == 0 ? null : view.getContext().getResources().getDrawable(id);
    }

    public Drawable getSuffixSrcDrawable(View view, String name) {
        return getSuffixDrawable(view, name);
    }

    private int findDrawable(Context context, String name) {
        // getIdentifier returns 0 when the app's package has no resource of that name and type.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id;
    }

    /** remembers the theme resource a view's background was taken from */
    public void setBackgroundResourceId(View view, int id) {
        // A later call for the same view replaces the stored id.
        backgroundIds.put(view, id);
    }

    public void setSrcResourceId(View view, int id) {
        srcIds.put(view, id);
    }

    /** applies the skin and the theme icons to the view and all of its children */
    public void changeSkin(View view) {
        if (view == null) {
            return;
        }
        // Each view is checked against both interfaces independently, so one view can get both
        // calls. A parent is handled before its children.
        if (view instanceof ICcbGeneralSkin && ((ICcbGeneralSkin) view).isGeneralSkin()) {
            ((ICcbGeneralSkin) view).onSkinChange();
        }
        if (view instanceof ICcbGeneralIcon && ((ICcbGeneralIcon) view).isGeneralIcon()) {
            ((ICcbGeneralIcon) view).onIconChange();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first over the whole tree. A ViewGroup that implements neither interface is
            // still descended into.
            for (int i = 0; i < group.getChildCount(); i++) {
                changeSkin(group.getChildAt(i));
            }
        }
    }

    public void changeSkin(Activity activity) {
        // Starting at the decor view covers the whole window, including content set with
        // setContentView before this call.
        changeSkin(activity.getWindow().getDecorView());
    }

    /** the big-size theme enlarges the text of every TextView by a fifth */
    public void changeTextSize(Activity activity) {
        if (isBigSizeTheme()) {
            // Each call multiplies again: 30px becomes 36px, and a second call makes it 43.2px. It
            // should therefore run once per view tree.
            scaleText(activity.getWindow().getDecorView(), 1.2f);
        }
    }

    private void scaleText(View view, float factor) {
        if (view instanceof android.widget.TextView) {
            android.widget.TextView tv = (android.widget.TextView) view;
            // getTextSize is in pixels, so setting the size back with COMPLEX_UNIT_PX avoids a
            // second density conversion. Buttons and EditTexts are TextViews and are scaled too.
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * factor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleText(group.getChildAt(i), factor);
            }
        }
    }
}
