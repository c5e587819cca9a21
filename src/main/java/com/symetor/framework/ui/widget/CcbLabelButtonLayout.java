/*
 * Compound row with a left label, a middle content text and a right button, inflated from
 * ccb_label_button_layout and added as a child at construction. The views are created first, then
 * XML attributes fill their texts and button visibility, and an option hides content and button
 * and stretches the label across the row. Getters expose the three views and setters change their
 * texts.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

public class CcbLabelButtonLayout extends CcbRelativeLayout {

    /**
     * Root of the inflated row; the three view fields below are found inside it.
     */
    public View mContent;

    public CcbTextView mTvLeftLabel;

    public CcbTextView mTvMiddleContent;

    public CcbButton mBtnRight;

    public CcbLabelButtonLayout(Context context) {
        // Both shorter constructors chain to the three-argument one with defStyleAttr 0, so every
        // path inflates and then reads attributes.
        this(context, null);
    }

    public CcbLabelButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbLabelButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first: the attribute step writes into mTvLeftLabel, mTvMiddleContent
        // and mBtnRight.
        init();
        getFromAttributesAndPreInit(context, attrs);
    }

    private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbLabelButtonLayout);
        try {
            // Any exception, such as a ClassCastException from the layout params cast, is logged
            // and skips the remaining attributes; the TypedArray is recycled either way.
            getFromAttributesAndPreInitNoCheck(typedArray);
        } catch (Exception e) {
            MbsLogManager.logE(e.getMessage());
        } finally {
            typedArray.recycle();
        }
    }

    private void getFromAttributesAndPreInitNoCheck(TypedArray typedArray) {
        boolean needBtn = typedArray.getBoolean(R.styleable.CcbLabelButtonLayout_labelBtnLayout_isNeedBtn, true);
        // Default true; false uses INVISIBLE, so the button keeps its space in the row.
        mBtnRight.setVisibility(needBtn ? VISIBLE : INVISIBLE);
        String label = typedArray.getString(R.styleable.CcbLabelButtonLayout_labelBtnLayout_label);
        // An unset string comes back null, which TextView shows as empty text.
        mTvLeftLabel.setText(label);
        String content = typedArray.getString(R.styleable.CcbLabelButtonLayout_labelBtnLayout_content);
        mTvMiddleContent.setText(content);
        String button = typedArray.getString(R.styleable.CcbLabelButtonLayout_labelBtnLayout_btnText);
        mBtnRight.setText(button);
        boolean isMatchParent = typedArray.getBoolean(R.styleable.CcbLabelButtonLayout_labelBtnLayout_isLabelMatchParent, false);
        if (isMatchParent) {
            // GONE frees the space of content and button so the label can span the row.
            mTvMiddleContent.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
            // The cast needs the label's parent in the inflated layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvLeftLabel.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mTvLeftLabel.setLayoutParams(layoutParams);
        }
    }

    private void init() {
        findViews();
    }

    private void findViews() {
        // 加载布局
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_label_button_layout, null);
        // 左边的TextView
        mTvLeftLabel = mContent.findViewById(R.id.tv_left_label);
        // 中间的TextView
        mTvMiddleContent = mContent.findViewById(R.id.tv_middle_content);
        // 右边的Button
        mBtnRight = mContent.findViewById(R.id.btn_right);
        // 添加到当前布局
        ViewGroup.LayoutParams VG_LP_MW = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // inflate was given no parent, so the root's own layout attributes from XML are not
        // applied; these params set match-parent width and wrap-content height instead.
        this.addView(mContent, VG_LP_MW);
    }

    /**
     * The getters return the live child views, so changes made through them show in the row at
     * once.
     */
    public CcbTextView getLeftTextView() {
        return mTvLeftLabel;
    }

    public CcbTextView getMiddleTextView() {
        return mTvMiddleContent;
    }

    public CcbButton getRightButton() {
        return mBtnRight;
    }

    public void setTvLeftLabelText(String text) {
        mTvLeftLabel.setText(text);
    }

    public void setTvMiddleContentText(String text) {
        mTvMiddleContent.setText(text);
    }

    public void setBtnRightText(String text) {
        mBtnRight.setText(text);
    }
}
