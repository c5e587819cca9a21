/*
 * Base for a popup shown centred over an Activity, with a half-transparent black mask behind it.
 * The constructor runs initpopWindow. That method asks the subclass for its content view, builds
 * the PopupWindow at screen width minus a margin, and then applies the background, focus,
 * animation and dismiss hooks in that order. showPopWindow shows the popup and then adds the mask
 * to the Activity's content, and the dismiss listener removes the mask before calling
 * onPopWindowDismiss. The context must be an Activity, since several methods cast it.
 */
package com.symetor.framework.ui.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ui.widget.CcbFrameLayout;

/**
 * 抽象类，对话框样式的PopWindow，特性
 * 1、显示在别的界面上方，但是比Dialog低
 * 2、弹出后，原页面会有黑色透明遮罩层
 *
 */

public abstract class CcbAbsDialogStylePopWindow {

    public Context mContext;
    public View mContentView;
    public PopupWindow mPopupWindow;
    public CcbFrameLayout mFlBackground;  //背景视图，黑色透明遮罩层

    /**
     * getContentView runs here, before any subclass field initializers, so subclasses must not
     * rely on their own initialized fields inside it.
     */
    public CcbAbsDialogStylePopWindow(Context context) {
        this.mContext = context;
        initpopWindow();
    }

    /**
     * 获取具体的内容视图
     * @param context
     * @return
     */
    public abstract View getContentView(Context context);

    /**
     * 对PopWindow进行初始化
     */
    public void initpopWindow() {
        // With no context or a finishing Activity nothing is built and mPopupWindow stays null,
        // which showPopWindow and dismiss both check for.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        mContentView = getContentView(mContext);
        //popWindow初始化的时候设置大小
        mPopupWindow = new PopupWindow(mContentView, setpopWindowWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        initBackground(); //点击外部可以触发关闭
        initFocusable();
        initAnimation();
        // Registered on the PopupWindow itself, so the mask removal runs on every dismiss, not
        // only through dismiss().
        initDismissListener();
    }

    /**
     * 设置pop 宽度 按屏幕宽度计算
     * @return
     */
    public int setpopWindowWidth(){
        Display display = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Subtracts the x130 dimension from the display width; for example, a 1080 px display and
        // a 130 px dimension give a popup 950 px wide.
        width = (int) (width-mContext.getResources().getDimension(R.dimen.x130));
        return width;
    }

    /**
     * 设置背景
     */
    public void initBackground() {
        Drawable background = mContext.getResources().getDrawable(R.drawable.ccb_abs_dialog_style_pop_window_bg);
        mPopupWindow.setBackgroundDrawable(background);
    }

    /**
     * 设置焦点
     */
    public void initFocusable() {
        mPopupWindow.setFocusable(true);
    }

    /**
     * 设置动画效果
     */
    public void initAnimation() {
    }

    /**
     * 设置pop dismiss监听器
     */
    private void initDismissListener() {
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideLayer();
                onPopWindowDismiss();
            }
        });
    }

    /**
     * 当pop dismiss时会触发此方法
     */
    public void onPopWindowDismiss() {
    }

    /**
     * 添加背景遮罩层
     */
    public void addMasking() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A new mask is created on every show, and the field holds only the latest one, which is
        // the one hideLayer removes.
        mFlBackground = new CcbFrameLayout(mContext);
        mFlBackground.setBackgroundColor(CcbApplication.getInstance().getResources().getColor(R.color.black));
        mFlBackground.setAlpha(0.5f);
        mFlBackground.setLayoutParams(params);
        ((Activity) mContext).getWindow().addContentView(mFlBackground, params);
    }

    /**
     * 隐藏背景图层
     */
    public void hideLayer() {
        ((ViewGroup) mFlBackground.getParent()).removeView(mFlBackground);
    }

    /**
     * 获取PopWindow
     */
    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * 显示popWindow
     *
     * @param parentView 根布局
     */
    public void showPopWindow(View parentView) {
        if(mPopupWindow == null){
            return;
        }
        // The mask is added after showing and goes into the Activity's own window, so it covers
        // the page but stays under the popup's separate window.
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        addMasking();
        onPopWindowShow();
    }

    /**
     * 当popwindow显示的时候会触发此方法
     */
    public void onPopWindowShow() {
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

}
