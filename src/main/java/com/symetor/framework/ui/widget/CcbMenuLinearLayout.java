/*
 * Menu row view that inflates a layout with a left icon, a text, an arrow and an underline into
 * itself, then fills them from XML attributes. The constructor inflates first, so the child views
 * exist before the attributes are applied. A missing left drawable hides the icon, and the arrow
 * and underline are shown unless their attributes are set to false.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

public class CcbMenuLinearLayout extends CcbLinearLayout {
    public static final String TAG = CcbMenuLinearLayout.class.getSimpleName();
    public CcbImageView mIvLeft;
    public CcbTextView mTvContent;
    public CcbImageView mIvArrow;
    public View mContent;
    public CcbImageView mIvUnderline;


    public CcbMenuLinearLayout(Context context) {
        this(context, null);
    }

    public CcbMenuLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbMenuLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // init must come before getAttrsAndInitContent, because applying the attributes writes
        // into views that findViews creates.
        super(context, attrs, defStyleAttr);
        init();
        getAttrsAndInitContent(context, attrs);
    }

    // 获取参数
    private void getAttrsAndInitContent(Context context, AttributeSet attrs) {
        // The finally block recycles the TypedArray even when applying it throws; any exception is
        // only logged, and the remaining attributes are skipped.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CcbMenuLinearLayout);
        try {
            getAttrsAndInitContentNoCheck(typeArray);
        } catch(Exception e) {
            MbsLogManager.logE(e.getMessage());
        } finally {
            typeArray.recycle();
        }
    }

    // 设置内容
    private void getAttrsAndInitContentNoCheck(TypedArray typeArray) throws Exception {
        Drawable menuDrawbleLeft = typeArray.getDrawable(R.styleable.CcbMenuLinearLayout_menu_drawble_left);
        if(menuDrawbleLeft != null) {
            mIvLeft.setImageDrawable(menuDrawbleLeft);
        } else {
            // Left icon is hidden when no drawable is given, so the text starts at the row's left
            // edge.
            mIvLeft.setVisibility(View.GONE);
        }

        boolean isDrawableLeftGeneralSkin = typeArray.getBoolean(R.styleable.CcbMenuLinearLayout_menu_is_drawble_left_general_skin, false);
        mIvLeft.setGeneralSkin(isDrawableLeftGeneralSkin);


        String text = typeArray.getString(R.styleable.CcbMenuLinearLayout_menu_text_middle);
        mTvContent.setText(text);

        // Arrow and underline both default to visible when their attributes are absent.
        boolean isShowingCondition = typeArray.getBoolean(R.styleable.CcbMenuLinearLayout_menu_is_showing_arrow, true);
        mIvArrow.setVisibility(isShowingCondition ? View.VISIBLE : View.GONE);

        boolean isUnderline =
                typeArray.getBoolean(R.styleable.CcbMenuLinearLayout_menu_is_showing_underline, true);
        mIvUnderline.setVisibility(isUnderline ? View.VISIBLE : View.GONE);
    }

    // 布局/LayoutParams设置
    private void init() {
        findViews();
    }

    private void findViews() {
        // Inflated with no parent, so it is attached below by addView with full width and wrapped
        // height.
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_menu_linear_layout, null);
        mIvLeft = (CcbImageView) mContent.findViewById(R.id.iv_left);
        mTvContent = (CcbTextView) mContent.findViewById(R.id.tv_content);
        mIvArrow = (CcbImageView) mContent.findViewById(R.id.iv_arrow);
        mIvUnderline = (CcbImageView) mContent.findViewById(R.id.iv_underline);
        ViewGroup.LayoutParams VG_LP_MW = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mContent, VG_LP_MW);
    }

    public CcbImageView getIvLeft() {
        return mIvLeft;
    }

    /**
     * Only replaces the field; the icon already in the view hierarchy stays as it is. The same
     * holds for setIvArrow.
     */
    public void setIvLeft(CcbImageView ivLeft) {
        mIvLeft = ivLeft;
    }

    public CcbImageView getIvArrow() {
        return mIvArrow;
    }

    public void setIvArrow(CcbImageView ivArrow) {
        mIvArrow = ivArrow;
    }

    public CcbTextView getmTvContent() {
        return mTvContent;
    }


}
