/*
 * Base activity that builds its screen in code. onCreate creates a scroll view, which is wrapped
 * under the title bar, puts a vertical, horizontally centred LinearLayout inside it, and calls
 * addViews so the subclass can fill it. Each get helper creates one widget with this activity as
 * context, appends it to the end of the given parent and returns it for further setup, so the
 * order of calls sets the order on screen.
 */
package com.symetor.framework.security.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbButton;
import com.symetor.framework.ui.widget.CcbProgressBar;

public abstract class TestActivity extends SimpleTitleActivity {

    public LinearLayout mContentView;//主视图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate; mContentView is assigned before addViews is called, so
        // subclasses can use it from addViews onward.
        getSimpleLinearLayout();
    }

    /**
     * 通过代码写一个简单的线性布局
     */
    public void getSimpleLinearLayout() {
        ScrollView contentView = new ScrollView(this);
        // These params are replaced when the view is added: setContentView(View) passes null
        // params, so SimpleTitleActivity adds the scroll view with its own MATCH_PARENT
        // FrameLayout params.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        //成为滚动View
        mContentView = new LinearLayout(this);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setGravity(Gravity.CENTER_HORIZONTAL);
        // A ScrollView holds a single child, so every later widget goes into mContentView, not
        // into contentView.
        contentView.addView(mContentView);

        addViews(mContentView);//让子类去添加相关的View
    }

    public abstract void addViews(LinearLayout contentView);

    public CcbButton getButton(ViewGroup parent, String text, View.OnClickListener listener) {
        CcbButton btn = new CcbButton(this);
        btn.setGeneralSkin(true);
        btn.setBackgroundResource(R.drawable.ccb_button_major_tint_style_40radius);
        btn.setText(text);
        btn.setOnClickListener(listener);

        // Full width; the height is R.dimen.y120 converted by getDimensionPixelOffset, which
        // truncates to whole pixels.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.y120));
        int leftRightMargin = getResources().getDimensionPixelOffset(R.dimen.ccb_framework_horizontal_maring_padding);
        int topBottomMargin = getResources().getDimensionPixelOffset(R.dimen.ccb_framework_middle_margin_vertical);
        btn.setLayoutParams(params);

        parent.addView(btn);
        return btn;
    }

    public TextView getTextview(ViewGroup parent, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);

        parent.addView(tv);
        return tv;
    }

    public ImageView getImageView(ViewGroup parent) {
        ImageView imageView = new ImageView(this);

        parent.addView(imageView);
        return imageView;
    }

    public EditText getEditText(ViewGroup parent, String hint) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setTextColor(Color.BLACK);

        parent.addView(editText);
        return editText;
    }

    /**
     * The three progress bar helpers differ only in drawable and skin. This one uses the small
     * green drawable and sets the general skin first. getCcbProgressBar2 uses the voiceprint
     * drawable and sets the skin after it. getCcbProgressBar3 uses the voiceprint drawable and
     * never sets the general skin.
     */
    public CcbProgressBar getCcbProgressBar(ViewGroup parent) {
        CcbProgressBar ccbProgressBar = new CcbProgressBar(this, null, R.style.generalSkin_progressbar);
        ccbProgressBar.setGeneralSkin(true);
        Drawable d1 = getResources().getDrawable(R.drawable.ccb_progressbar_green_small);
        ccbProgressBar.setProgressDrawable(d1);
        // Progress 50 out of a max of 100 shows the bar half full.
        ccbProgressBar.setProgress(50);
        ccbProgressBar.setMax(100);


        // The size comes from R.dimen.x360 by R.dimen.x50 through getDimensionPixelSize, which
        // rounds and gives at least one pixel for a non-zero value.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x360),
                getResources().getDimensionPixelSize(R.dimen.x50));

        parent.addView(ccbProgressBar, layoutParams);
        return ccbProgressBar;
    }

    public CcbProgressBar getCcbProgressBar2(ViewGroup parent) {
        CcbProgressBar ccbProgressBar = new CcbProgressBar(this, null, R.style.generalSkin_progressbar);
        Drawable d1 = getResources().getDrawable(R.drawable.progress_horizontal_voiceprint);
        ccbProgressBar.setProgressDrawable(d1);
        ccbProgressBar.setGeneralSkin(true);

        ccbProgressBar.setProgress(50);
        ccbProgressBar.setMax(100);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x360),
                getResources().getDimensionPixelSize(R.dimen.x50));

        parent.addView(ccbProgressBar, layoutParams);
        return ccbProgressBar;
    }

    public CcbProgressBar getCcbProgressBar3(ViewGroup parent) {
        CcbProgressBar ccbProgressBar = new CcbProgressBar(this, null, R.style.generalSkin_progressbar);
        Drawable d1 = getResources().getDrawable(R.drawable.progress_horizontal_voiceprint);
        ccbProgressBar.setProgressDrawable(d1);
        ccbProgressBar.setProgress(50);
        ccbProgressBar.setMax(100);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x360),
                getResources().getDimensionPixelSize(R.dimen.x50));

        parent.addView(ccbProgressBar, layoutParams);
        return ccbProgressBar;
    }
}
