/*
 * Image button that can restyle itself through CcbSkinColorTool: with generalSkin on it recolors
 * its current image, and with generalIcon on or an icon name set it swaps image and background for
 * drawables the tool finds for that name. The constructors read the XML flags once, then run the
 * icon pass and, in the two attribute constructors, the skin pass. In icon mode the image and
 * background setters are intercepted and applied later from the view's message queue. Click
 * listeners are wrapped in a CcbOnClickListener that forwards to the caller's listener.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralIcon;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;
import com.symetor.framework.ui.view.CcbOnClickListener;

/**
 * 自定义ImageButton
 * 
 */
public class CcbImageButton extends ImageButton implements ICcbGeneralSkin, ICcbGeneralIcon {
	
	/**
	 * Caller's plain listener, read by the wrapper from getDefaultCcbOnClickListener at each
	 * click, so replacing this field changes what a click does without reinstalling the wrapper.
	 */
	public View.OnClickListener mOnClickListener;

	public CcbImageButton(Context context) {
		super(context);
		// With no attributes initAttrs returns at once, both flags stay false, and a skin pass
		// would do nothing.
		initAttrs(context, null);
	}

	public CcbImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		onSkinChange();
	}

	public CcbImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		onSkinChange();
	}

    public boolean isGeneralSkin = false;

    public boolean isGeneralIcon = false;

    /**
     * initAttrs overwrites this with getString, which yields null when the attribute is absent;
     * TextUtils.isEmpty treats null as empty, so the setters still take the direct path.
     */
    public String mGeneralIconName = "";

	private void initAttrs(Context context, AttributeSet attrs) {

		if (attrs == null) return;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        isGeneralIcon = typedArray.getBoolean(R.styleable.Ccb_Custom_generalIcon, false);
        mGeneralIconName = typedArray.getString(R.styleable.Ccb_Custom_generalIconName);
        // Runs while the TypedArray is still open but after both flags and the name are set, so
        // the icon lookup sees the XML values.
        onIconChange();
		typedArray.recycle();
	}

	@Override
	public void onSkinChange() {
		if (!isGeneralSkin) return;
		// The tool gets the current image; a null result, as when there is no image, leaves the
		// view unchanged.
		Drawable drawable = CcbSkinColorTool.getInstance().changeDrawableColor(getDrawable());
		// 解决换肤 图片不刷新问题
		if (drawable == null) return;
		// ImageView ignores a set with the drawable it already holds, so clearing first makes the
		// recolored result apply even if it is the same instance; in icon mode both calls are
		// posted and run in this order.
		setImageDrawable(null);
		setImageDrawable(drawable);
	}

	@Override
	public boolean isGeneralSkin() {
		return isGeneralSkin;
	}

    public void setGeneralSkin(boolean generalSkin) {
        isGeneralSkin = generalSkin;
        // Turning the flag off only clears it; colors already applied stay.
        if (isGeneralSkin) onSkinChange();
    }

    public void setGeneralIconName(String generalIconName) {
        // Only stored: image and background are not looked up again until a later setter or
        // onIconChange call.
        mGeneralIconName = generalIconName;
    }

    @Override
    public void onIconChange() {
        if (!isGeneralIcon) return;
        // setGeneralDrawable calls the ImageView setter directly, so the check below sees its
        // result and the background is restyled only when there is still no image.
        if (getDrawable() != null) {
            setGeneralDrawable(getDrawable());
        }
        if (getDrawable() == null) {
            setGeneralBackground(getBackground());
        }
    }

    @Override
    public boolean isGeneralIcon() {
        return isGeneralIcon;
    }

    public void setGeneralIcon(boolean generalIcon) {
        isGeneralIcon = generalIcon;
        // Also called when turning the flag off, where onIconChange returns at once.
        onIconChange();
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        // In icon mode the background is resolved later from the view's message queue, so
        // getBackground right after this call still returns the old value; View.setBackground
        // routes through here too.
        if (isGeneralIcon || !TextUtils.isEmpty(mGeneralIconName)){
            post(new Runnable() {
                @Override
                public void run() {
                    setGeneralBackground(background);
                }
            });
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    private void setGeneralBackground(Drawable background) {
        // A drawable found for this view and icon name wins; the passed one is only the fallback.
        Drawable suffixDrawable = CcbSkinColorTool.getInstance().getSuffixDrawable(this, mGeneralIconName);
        int id = CcbSkinColorTool.getInstance().getSuffixDrawableId(this, mGeneralIconName);
        if (suffixDrawable == null) {
            super.setBackgroundDrawable(background);
        } else {
            super.setBackgroundDrawable(suffixDrawable);
        }
        // 0 is never a valid resource id, so only a real id is handed back to the tool.
        if (id != 0) {
            CcbSkinColorTool.getInstance().setBackgroundResourceId(this, id);
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // Same deferral as the background: with the flag on or a name set, the final image is
        // chosen on a later pass of the message queue.
        if (isGeneralIcon || !TextUtils.isEmpty(mGeneralIconName)) {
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

    private void setGeneralDrawable(Drawable drawable) {
        Drawable suffixSrcDrawable = CcbSkinColorTool.getInstance().getSuffixSrcDrawable(this, mGeneralIconName);
        int id = CcbSkinColorTool.getInstance().getSuffixDrawableId(this, mGeneralIconName);
        if (suffixSrcDrawable == null) {
            super.setImageDrawable(drawable);
        } else {
            super.setImageDrawable(suffixSrcDrawable);
        }
        if (id != 0) {
            CcbSkinColorTool.getInstance().setSrcResourceId(this, id);
        }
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
        // other listener, null included, is stored and wrapped, so the view still gets a listener
        // and is marked clickable.
        if (l instanceof CcbOnClickListener){
            super.setOnClickListener(l);
        } else {
            mOnClickListener = l;
            CcbOnClickListener onClickListener = getDefaultCcbOnClickListener(controlClickTime, collect);
            super.setOnClickListener(onClickListener);
        }
    }

    private CcbOnClickListener getDefaultCcbOnClickListener(long controlClickTime, boolean collect) {
        // For -1 collect is not used; any other value, e.g. 500, is passed with collect to the
        // CcbOnClickListener constructor. Both wrappers read mOnClickListener at click time and do
        // nothing while it is null.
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
