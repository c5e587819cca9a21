/*
 * Image view with the same skin and icon restyling as the image button: XML flags decide whether
 * CcbSkinColorTool recolors its image and whether image and background are replaced by drawables
 * the tool finds for an icon name. The attribute constructors read the flags, run the icon pass
 * and then the skin pass. In icon mode the image setter is queued on the view and the background
 * setter on a main-looper Handler. Click listeners are wrapped in a CcbOnClickListener that
 * forwards to mOnClickListener.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralIcon;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;
import com.symetor.framework.ui.view.CcbOnClickListener;

/**
 * 自定义ImageView
 * 
 */
public class CcbImageView extends ImageView implements ICcbGeneralSkin, ICcbGeneralIcon {

	public CcbImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
        // Runs after initAttrs so the skin pass sees the XML generalSkin flag.
        onSkinChange();
	}

	public CcbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
        onSkinChange();
	}
	
	public CcbImageView(Context context) {
		super(context);
		// With null attributes initAttrs returns at once, so both flags stay false and no skin
		// pass is run.
		initAttrs(context, null);
	}

	public boolean isGeneralSkin = false;

    public boolean isGeneralIcon = false;

    public String mGeneralIconName = "";

    /**
     * Read by the click wrapper at each click; replacing it changes the click action without
     * reinstalling the wrapper.
     */
    public View.OnClickListener mOnClickListener;
	
	private void initAttrs(Context context, AttributeSet attrs) {
		
		if (attrs == null) return;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        isGeneralIcon = typedArray.getBoolean(R.styleable.Ccb_Custom_generalIcon, false);
        // getString yields null when the attribute is absent; TextUtils.isEmpty treats that as
        // empty in the setters below.
        mGeneralIconName = typedArray.getString(R.styleable.Ccb_Custom_generalIconName);
        // Runs after both flags and the name are read, while the TypedArray is still open.
        onIconChange();
		typedArray.recycle();
	}

	public void setGeneralSkin(boolean generalSkin) {
        isGeneralSkin = generalSkin;
        // Turning the flag off only clears it; colors already applied stay.
        if (isGeneralSkin) onSkinChange();
    }

    @Override
    public void onIconChange() {
        if (!isGeneralIcon) return;
        // Unlike the image button, image and background are restyled independently, each only when
        // present.
        if (getDrawable() != null) {
            setGeneralDrawable(getDrawable());
        }
        if (getBackground() != null) {
            setGeneralBackground(getBackground());
        }
    }

    @Override
    public boolean isGeneralIcon() {
        return isGeneralIcon;
    }

    public void setGeneralIcon(boolean generalIcon) {
        this.isGeneralIcon = generalIcon;
        // Also called when clearing the flag, where onIconChange returns at once.
        onIconChange();
    }

    public void setGeneralIconName(String generalIconName) {
        // Only stored; nothing is looked up again until a later setter or onIconChange call.
        mGeneralIconName = generalIconName;
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        if (isGeneralIcon || !TextUtils.isEmpty(mGeneralIconName)){
            // A Handler on the main looper runs the task on a later main-thread pass whether or
            // not the view is attached, unlike View.post, which holds a task until attachment.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setGeneralBackground(background);
                }
            });
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    private void setGeneralBackground(Drawable background){
        // A drawable found for this view and icon name wins; the passed one is only the fallback.
        Drawable suffixDrawable = CcbSkinColorTool.getInstance().getSuffixDrawable(this, mGeneralIconName);
        int id = CcbSkinColorTool.getInstance().getSuffixDrawableId(this, mGeneralIconName);
        if (suffixDrawable == null) {
            super.setBackgroundDrawable(background);
        } else {
            super.setBackgroundDrawable(suffixDrawable);
        }
        // 0 is never a valid resource id, so only a real id is handed to the tool.
        if (id != 0) {
            CcbSkinColorTool.getInstance().setBackgroundResourceId(this, id);
        }
    }

	@Override
    public void setImageDrawable(final Drawable drawable) {
        if (isGeneralIcon || !TextUtils.isEmpty(mGeneralIconName)) {
            // With the flag on or a name set, the final image is chosen on a later pass, so
            // getDrawable right after this call still returns the old image.
            post(new Runnable() {
                @Override
                public void run() {
                    setGeneralDrawable(drawable);
                }
            });
        } else {
            super.setImageDrawable(drawable);
        }
    }

    private void setGeneralDrawable(Drawable drawable){
        Drawable suffixSrcDrawable = CcbSkinColorTool.getInstance().getSuffixSrcDrawable(this, mGeneralIconName);
        // The image path asks the tool for the src id and later records it as the image source.
        int id = CcbSkinColorTool.getInstance().getSuffixDrawableSrcId(this, mGeneralIconName);
        if (suffixSrcDrawable == null) {
            super.setImageDrawable(drawable);
        } else {
            super.setImageDrawable(suffixSrcDrawable);
        }
        if (id != 0) {
            CcbSkinColorTool.getInstance().setSrcResourceId(this, id);
        }
    }

    @Override
	public void onSkinChange() {
	    // Skips the tool in layout previews, where isInEditMode is true.
	    if (isInEditMode()) return;
		if(!isGeneralSkin) return;
		// A null result, as when there is no image, leaves the view unchanged.
		Drawable drawable = CcbSkinColorTool.getInstance().changeDrawableColor(getDrawable());
        // 解决换肤 图片不刷新问题
        if (drawable == null) return;
        // ImageView ignores a set with the drawable it already holds, so clearing first makes the
        // recolored result apply even if it is the same instance.
        setImageDrawable(null);
        setImageDrawable(drawable);
	}

	@Override
	public boolean isGeneralSkin() {
		return isGeneralSkin;
	}

	/* (non-Javadoc)
	 * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
	    // -1 selects the wrapper built with the no-argument CcbOnClickListener constructor.
	    setOnClickListener(l, -1L, true);
	}

    /**
     * 设置点击事件监听器
     *
     * @param l               点击事件监听器
     * @param controlClickTime 控制连续点击的间隔时间,为-1时使用默认的点击监听器
     * @param collect         用户行为采集开关,是否打开,默认:true 开启
     */
    public void setOnClickListener(OnClickListener l, long controlClickTime, boolean collect) {
        // A CcbOnClickListener is installed as is and mOnClickListener is left unchanged; any
        // other listener, null included, is stored and wrapped, so the view still gets a listener.
        if (l instanceof CcbOnClickListener){
            super.setOnClickListener(l);
        } else {
            mOnClickListener = l;
            CcbOnClickListener onClickListener = getDefaultCcbOnClickListener(controlClickTime, collect);
            super.setOnClickListener(onClickListener);
        }
    }

    private CcbOnClickListener getDefaultCcbOnClickListener(long controlClickTime, boolean collect) {
        // For -1 collect is not used; any other value, e.g. 500, is passed with collect. Both
        // wrappers do nothing while mOnClickListener is null.
        return -1L == controlClickTime ? new CcbOnClickListener() {
            @Override
            public void ccbOnClick(View v) {
                if (mOnClickListener == null) return;
                mOnClickListener.onClick(v);
            }
        } : new CcbOnClickListener(controlClickTime, collect) {
            @Override
            public void ccbOnClick(View v) {
                if (mOnClickListener == null) return;
                mOnClickListener.onClick(v);
            }
        };
    }

}
