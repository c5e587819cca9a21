/*
 * Builds a popup panel anchored at the bottom of the screen, with a title, a close button and an
 * empty slot that callers fill with their own view, and dims the activity behind it while it
 * shows. The constructor inflates the layout and creates the PopupWindow at 95% of the display in
 * each direction. showPopWindow adds a dimming overlay to the activity's window and then shows the
 * popup. When the popup closes, its dismiss listener removes the overlay again; subclasses add
 * content through setUserdefinedLayout and may replace that listener.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

public class CcbPopWindow {

    public PopupWindow popWindow;
    public View contentView;
    public Activity mContext;
    public CcbLinearLayout ll_layout;
    public CcbLinearLayout ll_content;
    public CcbScrollView sv_content;
    /**
     * Overlay created anew by each showPopWindow call; hideLayer detaches it, so hideLayer needs
     * showPopWindow to have run first.
     */
    public CcbFrameLayout flBackground;
    public String title;
    public CcbImageView closeLeftbtn;
    public boolean bottomTransparentLayoutVisible;
    public CcbLinearLayout bottom_transparent_layout;
    public LinearLayout userdefinedLayout;
    public CcbPopWindow mCcbPopWindow;

    public CcbPopWindow(Activity context, String title) {
        this.mContext = context;
        this.title = title;
        initView();
    }

    /**
     * 初始
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        contentView = layoutInflater.inflate(R.layout.ccbpop_window_select_acc, null);
        ll_layout = (CcbLinearLayout) contentView.findViewById(R.id.ll_layout);
        sv_content = (CcbScrollView) contentView.findViewById(R.id.sv_content);
        ll_content = (CcbLinearLayout) contentView.findViewById(R.id.ll_content);
        bottom_transparent_layout = (CcbLinearLayout) contentView.findViewById(R.id.popwindow_selector_bottom_shape);
        // initView runs from the constructor, so the field still holds its default false here and
        // the bottom strip starts hidden until setBottomTransparentLayoutVisible is called.
        bottom_transparent_layout.setVisibility(bottomTransparentLayoutVisible ? View.VISIBLE : View.GONE);
        CcbTextView title1 = (CcbTextView) contentView.findViewById(R.id.title);
        // A null title and an empty title both end up as empty text.
        if (!TextUtils.isEmpty(title)) {
            title1.setText(title);
        } else {
            title1.setText("");
        }
        closeLeftbtn = (CcbImageView) contentView.findViewById(R.id.closePopWindow);
        closeLeftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls dismiss() virtually, so a subclass's overridden dismiss also runs when the
                // close button is tapped.
                dismiss();


            }
        });
        userdefinedLayout = (LinearLayout) contentView.findViewById(R.id.userdefined);

        // The final true makes the popup focusable, so it takes key input and back presses while
        // open.
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置popWindow的显示和消失动画
        ColorDrawable dw = new ColorDrawable(0);
        // Colour 0 is fully transparent; PopupWindow needs some background drawable to handle
        // outside touches on older Android versions.
        popWindow.setBackgroundDrawable(dw);
        popWindow.setAnimationStyle(R.style.AnimBottom);

        WindowManager wm = mContext.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Integer math overrides the sizes given to the constructor: on a 1080x1920 display this
        // gives 1026 wide by 1824 high.
        popWindow.setHeight(height * 95 / 100);
        popWindow.setWidth(width * 95 / 100);

        // Removes the overlay whenever the popup closes, whatever the cause.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                hideLayer();
            }
        });

    }


    private void addMasking() {

        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flBackground = new CcbFrameLayout(mContext);
        // Black at alpha 0.5 gives a half-transparent dim, added over the activity content at full
        // size.
        flBackground.setBackgroundColor(CcbApplication.getInstance().getResources().getColor(R.color.black));
        flBackground.setAlpha(0.5f);
        flBackground.setLayoutParams(flParams);
        mContext.getWindow().addContentView(flBackground, flParams);

    }

    /**
     * Updates the view and the field together; the strip view was looked up in the constructor, so
     * this can be called at any time after construction.
     */
    public void setBottomTransparentLayoutVisible(boolean bottomTransparentLayoutVisible) {
        bottom_transparent_layout.setVisibility(bottomTransparentLayoutVisible ? View.VISIBLE : View.GONE);
        this.bottomTransparentLayoutVisible = bottomTransparentLayoutVisible;

    }

    /**
     * 显示popWidow
     */
    public void showPopWindow(View view) {
        // Each call adds a fresh overlay; the popup is its own window and stays above it.
        addMasking();
        CcbSkinColorTool.getInstance().changeSkin(popWindow.getContentView());// 解析popWindow,更换皮肤
        // Bottom and right gravity with zero offsets places the 95% wide popup at the bottom-right
        // corner, leaving the 5% gap on the left.
        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }


    /**
     * 关闭PopuWindow
     */
    public void dismiss() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Needs the overlay to be attached, as done by showPopWindow.
     */
    public void hideLayer() {
        ((ViewGroup) flBackground.getParent()).removeView(flBackground);
    }

    /**
     * Reveals the slot and appends src to fill it; each call adds another child, so two calls
     * stack two views.
     */
    public void setUserdefinedLayout(View src) {
        if (userdefinedLayout != null) {
            userdefinedLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams VG_LP_MW = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            userdefinedLayout.addView(src, VG_LP_MW);
        }
    }

}
