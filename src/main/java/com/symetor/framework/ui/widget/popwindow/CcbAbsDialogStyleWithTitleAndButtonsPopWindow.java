/*
 * Extends the dialog-style popup with a fixed layout holding a title bar, a content area, and
 * cancel and confirm buttons. Because getContentView is final, subclasses supply only the middle
 * part through getSubContentView, which is added to the content area while the parent constructor
 * runs. Both buttons start with a listener that dismisses the popup. The chainable setters change
 * texts, hide the title or the cancel button, or replace the listeners.
 */
package com.symetor.framework.ui.widget.popwindow;

import android.content.Context;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbImageButton;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.ui.widget.CcbView;

/**
 * 抽象类，对话框样式的PopWindow，特性
 * 1、显示在别的界面上方，但是比Dialog低
 * 2、弹出后，原页面会有黑色透明遮罩层
 * 3、关闭PopWindow
 * 4、带标题
 * 5、带两个按钮
 */
public abstract class CcbAbsDialogStyleWithTitleAndButtonsPopWindow extends CcbAbsDialogStylePopWindow {

    /**
     * All view fields are filled by findViews while the parent constructor runs. Their
     * declarations have no initializers, so those values are kept after construction finishes.
     */
    public CcbRelativeLayout mLayoutTitle;
    public CcbImageButton mIvClose;
    public CcbTextView mTvTitle;
    public CcbLinearLayout mLayoutContent;
    public CcbImageView mIvDividerAboveButtons;
    public CcbTextView mBtnCancel;
    public CcbView mDividerBetweenButtons;
    public CcbTextView mBtnSure;

    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow(Context context) {
        super(context);
    }

    /**
     * 获取内容视图
     *
     * @param context
     * @return
     */
    @Override
    public final View getContentView(Context context) {
        // Inflated without a parent, because the PopupWindow becomes its container.
        View contentView = View.inflate(context, R.layout.ccb_abs_dialogstyle_with_title_and_buttons_popwindow, null);

        findViews(context, contentView);

        return contentView;
    }

    /**
     * 抽象方法，返回PopWindow的具体视图
     *
     * @param context
     * @return
     */
    public abstract View getSubContentView(Context context);

    /**
     * find views
     *
     * @param contentView
     */
    private void findViews(Context context, View contentView) {
        mLayoutTitle = contentView.findViewById(R.id.layout_title);
        mIvClose = contentView.findViewById(R.id.iv_close);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mLayoutContent = contentView.findViewById(R.id.layout_content);
        mIvDividerAboveButtons = contentView.findViewById(R.id.iv_divider);
        mBtnCancel = contentView.findViewById(R.id.btn_cancel);
        mDividerBetweenButtons = contentView.findViewById(R.id.divider_between_buttons);
        mBtnSure = contentView.findViewById(R.id.btn_sure);
        // 由父类构造函数调用时字段初始化尚未执行
        if (mDefaultOnClickListener == null) {
            mDefaultOnClickListener = createDefaultOnClickListener();
        }
        // Until a setter replaces them, clicking either button only dismisses the popup.
        mBtnCancel.setOnClickListener(mDefaultOnClickListener);
        mBtnSure.setOnClickListener(mDefaultOnClickListener);

        //抽象类中的方法
        View subContentView = getSubContentView(context);
        if (subContentView != null) {
            mLayoutContent.addView(subContentView);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setTitle(String title) {
        // The views exist only if the parent constructor built the popup, that is, if the Activity
        // was not finishing.
        mTvTitle.setText(title);
        return this;
    }

    /**
     * 设置按钮1
     *
     * @param btnConfirmText
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setBtnConfirmText(String btnConfirmText) {
        mBtnSure.setText(btnConfirmText);
        return this;
    }

    /**
     * 设置按钮2
     *
     * @param btnCancelText
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setBtnCancelText(String btnCancelText) {
        mBtnCancel.setText(btnCancelText);
        return this;
    }

    /**
     * 设置不带标题的样式
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setNoTitleStyle() {
        // Hides the whole title bar, close button included, with GONE so the layout collapses
        // around it.
        mLayoutTitle.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置只有一个按钮的样式
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setOneButtonStyle() {
        // The confirm button and the divider above the buttons stay visible.
        mBtnCancel.setVisibility(View.GONE);
        mDividerBetweenButtons.setVisibility(View.GONE);

        return this;
    }

    /**
     * 设置右边按钮点击事件
     *
     * @param listener
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setBtnConfirmOnClick(View.OnClickListener listener) {
        // Replaces the default dismiss listener, so the new one must call dismiss itself if the
        // popup should close.
        mBtnSure.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置左边按钮点击事件
     *
     * @param listener
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setBtnCancelOnClick(View.OnClickListener listener) {
        mBtnCancel.setOnClickListener(listener);
        return this;
    }

    /**
     * default listener， 默认点击事件
     */
    public View.OnClickListener mDefaultOnClickListener = createDefaultOnClickListener();

    /**
     * Called twice: from findViews during the parent constructor, and again by the field
     * initializer afterwards. The field therefore ends up holding a second instance, not the one
     * set on the buttons.
     */
    private View.OnClickListener createDefaultOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭popWindow
                dismiss();
            }
        };
    }

    //----------- 供子类调用的方法 ---------------

    public CcbRelativeLayout getLayoutTitle() {
        return mLayoutTitle;
    }

    public CcbImageButton getIvClose() {
        return mIvClose;
    }

    public CcbTextView getTvTitle() {
        return mTvTitle;
    }

    public CcbLinearLayout getLayoutContent() {
        return mLayoutContent;
    }

    public CcbImageView getIvDividerAboveButtons() {
        return mIvDividerAboveButtons;
    }

    public CcbTextView getBtnCancel() {
        return mBtnCancel;
    }

    public CcbView getDividerBetweenButtons() {
        return mDividerBetweenButtons;
    }

    public CcbTextView getBtnSure() {
        return mBtnSure;
    }

}
