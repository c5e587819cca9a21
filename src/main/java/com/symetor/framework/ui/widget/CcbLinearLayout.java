/*
 * A LinearLayout that recolors its background through the shared CcbSkinColorTool when skinning is
 * on, swaps in a suffixed drawable looked up by mGeneralIconName when icon mode is on, and wraps
 * plain click listeners in CcbOnClickListener. The constructors read the XML attributes once,
 * applying the icon and then the skin. While icon mode is on or a name is set, background changes
 * are posted and routed through setGeneralBackground. That method writes through the superclass
 * setter, so it never re-enters the override.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralIcon;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;
import com.symetor.framework.ui.view.CcbOnClickListener;

/**
 * 1.支持所有LinearLayout功能, 增加对XML属性的扩展
 * 2.支持皮肤更换
 * 3.扩展监听，防重复点击
 */
public class CcbLinearLayout extends LinearLayout implements ICcbGeneralIcon, ICcbGeneralSkin {
    /**
     * 是否换肤控件
     */
    public boolean isGeneralSkin = false;
    /**
     * 换图标名称
     */
    public String mGeneralIconName = "";
    /**
     * 是否换图标控件
     */
    public boolean isGeneralIcon = false;

    /**
     * The caller's plain listener. The wrappers read this field at click time, so they always call
     * the latest one stored.
     */
    public OnClickListener mOnClickListener;

    /**
     * Without attributes every flag keeps its default, so skipping onSkinChange here changes
     * nothing.
     */
    public CcbLinearLayout(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        onSkinChange();
    }

    public CcbLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        onSkinChange();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);

        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);

        isGeneralIcon = typedArray.getBoolean(R.styleable.Ccb_Custom_generalIcon, false);

        // getString yields null when the attribute is absent. Later checks use TextUtils.isEmpty,
        // which treats null as empty.
        mGeneralIconName = typedArray.getString(R.styleable.Ccb_Custom_generalIconName);

        onIconChange();

        typedArray.recycle();
    }

    public void setGeneralSkin(boolean isGeneralSkin) {
        this.isGeneralSkin = isGeneralSkin;
        if (this.isGeneralSkin) {
            onSkinChange();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (isGeneralSkin) {
            // With skinning on, an unchanged state returns before super.setEnabled is reached.
            // Enabling tints with the tool's default color, and disabling uses its getEnableColor
            // value.
            if (enabled == isEnabled()) {
                return;
            }
            Drawable drawable = null;
            CcbSkinColorTool ccbSkinColorTool = CcbSkinColorTool.getInstance();
            if (enabled) {
                drawable = ccbSkinColorTool.changeDrawableColor(getBackground());
            } else {
                drawable = ccbSkinColorTool.changeDrawableColor(getBackground(), CcbSkinColorTool.getInstance().getEnableColor());
            }
            // Both calls go through this class's override, so in icon mode they are posted rather
            // than applied at once.
            setBackgroundDrawable(null);

            setBackgroundDrawable(drawable);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void onSkinChange() {
        if (isInEditMode()) {
            return;
        }

        if (!isGeneralSkin) {
            return;
        }
        Drawable changeDrawable = CcbSkinColorTool.getInstance().changeDrawableColor(getBackground());
        // A null result leaves the current background as it is.
        if (changeDrawable == null) {
            return;
        }
        setBackgroundDrawable(null);
        setBackgroundDrawable(changeDrawable);
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }

    public void setGeneralIcon(boolean isGeneralIcon) {
        this.isGeneralIcon = isGeneralIcon;
        onIconChange();
    }

    public void setGeneralIconName(String generalIconName) {
        this.mGeneralIconName = generalIconName;
    }

    @Override
    public void onIconChange() {
        if (!isGeneralIcon) {
            return;
        }
        setGeneralBackground(getBackground());
    }

    @Override
    public boolean isGeneralIcon() {
        return isGeneralIcon;
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        // This also runs from the superclass constructor, before field initializers. At that point
        // the name is still null and icon mode is false, so the background is set directly.
        if (!isGeneralIcon && TextUtils.isEmpty(mGeneralIconName)) {
            super.setBackgroundDrawable(background);
        } else {
            // Posted to the view's message queue, so the change lands after the current call
            // returns. The captured background serves as the fallback.
            post(new Runnable() {
                @Override
                public void run() {
                    setGeneralBackground(background);
                }
            });
        }
    }

    private void setGeneralBackground(Drawable background) {
        Drawable drawable = CcbSkinColorTool.getInstance().getSuffixDrawable(this, mGeneralIconName);
        int id = CcbSkinColorTool.getInstance().getSuffixDrawableId(this, mGeneralIconName);
        // If the tool finds no suffixed drawable for the name, the passed background is used. A
        // nonzero id is recorded in either case.
        if (drawable == null) {
            super.setBackgroundDrawable(background);
        } else {
            super.setBackgroundDrawable(drawable);
        }

        if (id != 0) {
            CcbSkinColorTool.getInstance().setBackgroundResourceId(this, id);
        }
    }

    /**
     * 点击事件重写, 增加防止重复点击逻辑
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        setOnClickListener(l, -1l, true);
    }

    public void setOnClickListener(OnClickListener l, long timeLimit, boolean autoTouchOpacity) {
        // A CcbOnClickListener is installed as is, and mOnClickListener keeps its previous value.
        if (l instanceof CcbOnClickListener) {
            super.setOnClickListener(l);
        } else {
            mOnClickListener = l;
            // A wrapper is installed even for a null listener, which makes the view clickable. The
            // wrapper then ignores clicks.
            super.setOnClickListener(getDefaultCcbOnClickListener(timeLimit, autoTouchOpacity));
        }
    }

    private CcbOnClickListener getDefaultCcbOnClickListener(long timeLimit, boolean autoTouchOpacity) {
        // setOnClickListener(l) passes -1 and true, so the first branch uses the no-argument
        // constructor and autoTouchOpacity goes unused. Any other limit, such as 500, goes to the
        // two-argument constructor.
        return (-1l == timeLimit) ? new CcbOnClickListener() {
                    @Override
                    public void ccbOnClick(View v) {
                        if (mOnClickListener == null) return;
                        mOnClickListener.onClick(v);
                    }
                } :
                new CcbOnClickListener(timeLimit, autoTouchOpacity) {
                    @Override
                    public void ccbOnClick(View v) {
                        if (mOnClickListener == null) return;
                        mOnClickListener.onClick(v);
                    }
                };
    }
}
