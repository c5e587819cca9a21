/*
 * Wraps a subtitle bar layout. The constructor inflates it as this view's first direct child, then
 * fills the title, optional right text and divider from XML attributes. After that first child,
 * every addView call, including children declared inside this layout in XML, is redirected into
 * the inner title layout, so extra views end up inside the title bar. Setters change the title,
 * the right text and its click listener, and the divider visibility.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * ccb sub title relative layout.
 */
public class CcbSubTitleRelativeLayout extends CcbRelativeLayout {
    public CcbRelativeLayout mContent;
    public CcbRelativeLayout mLayoutTitle;
    public CcbImageView mIvSubTitleLeft;
    public CcbTextView mTvSubTitle;
    public CcbTextView mTvSubTitleRight;
    public CcbImageView mIvSubTitleRight;
    public CcbImageView mIvDivider;

    /**
     * True only until the first addView, which is the inflated content added by findViews.
     */
    public boolean mIsInitForAddView = true;

    public CcbSubTitleRelativeLayout(Context context) {
        this(context, null);
    }

    public CcbSubTitleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbSubTitleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The views must exist before attributes are applied, because the attribute step writes
        // into them.
        init();
        getFromAttributesAndPreInit(context, attrs);
    }

    private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CcbSubTitleRelativeLayout);
        // Any exception while applying attributes is logged and swallowed, and the TypedArray is
        // recycled in finally either way.
        try {
            getFromAttributesAndPreInitNoCheck(a);
        } catch (Exception e) {
            MbsLogManager.logE(e.getMessage());
        } finally {
            a.recycle();
        }
    }

    private void getFromAttributesAndPreInitNoCheck(TypedArray a) {
        String titleText = a.getString(R.styleable.CcbSubTitleRelativeLayout_subtitle_title_text);
        mTvSubTitle.setText(titleText);
        String rightText = a.getString(R.styleable.CcbSubTitleRelativeLayout_subtitle_right_text);
        // Empty or missing right text hides the right label; setRightText shows it again.
        if (TextUtils.isEmpty(rightText)) {
            mTvSubTitleRight.setVisibility(View.GONE);
        } else {
            mTvSubTitleRight.setText(rightText);
        }
        // The divider is shown by default when the attribute is absent.
        boolean isShowingDivider = a.getBoolean(R.styleable.CcbSubTitleRelativeLayout_subtitle_is_showing_divider, true);
        mIvDivider.setVisibility(isShowingDivider ? View.VISIBLE : View.GONE);
    }

    private void init() {
        findViews();
    }

    private void findViews() {
        // Inflated without a parent; the addView below is the first call, so the content is kept
        // as a direct child.
        mContent = (CcbRelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ccb_sub_title, null);
        mLayoutTitle = (CcbRelativeLayout) mContent.findViewById(R.id.layout_title);
        mIvSubTitleLeft = (CcbImageView) mContent.findViewById(R.id.iv_sub_title_left);
        mTvSubTitle = (CcbTextView) mContent.findViewById(R.id.tv_sub_title);
        mTvSubTitleRight = (CcbTextView) mContent.findViewById(R.id.tv_sub_title_right);
        mIvSubTitleRight = (CcbImageView) mContent.findViewById(R.id.iv_sub_title_right);
        mIvDivider = (CcbImageView) mContent.findViewById(R.id.iv_divider);
        RelativeLayout.LayoutParams VG_LP_MW = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mContent, VG_LP_MW);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // The other ViewGroup addView overloads route to this one, so this single switch catches
        // every added child. The first call attaches to this layout; later calls go into
        // mLayoutTitle with the same index and params.
        if (mIsInitForAddView) {
            super.addView(child, index, params);
            mIsInitForAddView = false;
        } else {
            mLayoutTitle.addView(child, index, params);
        }
    }
    
    public void setTitleText(int resId) {
        setTitleText(getContext().getString(resId));
    }

    public void setTitleText(String text) {
        mTvSubTitle.setText(text);
    }

    public void setRightText(int resId) {
        setRightText(getContext().getString(resId));
    }

    public void setRightText(String text) {
        mTvSubTitleRight.setText(text);
        // Makes the right label visible even if the attributes had hidden it.
        mTvSubTitleRight.setVisibility(VISIBLE);
    }

    /**
     * 右侧文字点击事件
     * @param listener
     */
    public void setRightTextOnClickListener(OnClickListener listener) {
    	mTvSubTitleRight.setOnClickListener(listener);
    }

    /**
     * 是否展示分割线
     * @param visibility
     */
    public void isShowDivider(boolean visibility) {
        // true shows the divider; false removes it from the layout with GONE.
        mIvDivider.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * 获取右侧图标
     * @return
     */
    public CcbImageView getIvSubTitleRight() {
        return mIvSubTitleRight;
    }

}
