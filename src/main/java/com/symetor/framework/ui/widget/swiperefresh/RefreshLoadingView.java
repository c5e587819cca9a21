/*
 * Loading footer row with a progress bar, a spacer and a text. It switches between a loading state
 * and an all-loaded state, and reports its view animation start and end to an optional
 * AnimationListener.
 */
package com.symetor.framework.ui.widget.swiperefresh;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbProgressBar;
import com.symetor.framework.ui.widget.CcbTextView;

public class RefreshLoadingView extends CcbLinearLayout {

    public CcbProgressBar progressBar;
    public CcbTextView tv_loadding;
    public View view_space;

    public RefreshLoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with this as root, so the layout's views are attached to this layout and found
        // through it.
        View view = LinearLayout.inflate(getContext(), R.layout.layout_refresh_loading_view, this);
        progressBar= (CcbProgressBar) view.findViewById(R.id.progressBar2);
        tv_loadding= (CcbTextView) view.findViewById(R.id.tv_loading);
        view_space = view.findViewById(R.id.view_space);
    }

    public Animation.AnimationListener mListener;

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (mListener != null) {
            // Passes the animation currently set on this view, which may be null.
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }

    /**
     * Shows the progress bar and spacer with the loading text, while setEndText hides both with
     * GONE and shows the finished text.
     */
    public void setBeginText(){
        progressBar.setVisibility(VISIBLE);
        view_space.setVisibility(VISIBLE);
        tv_loadding.setText("加载中…");
    }

    public void setEndText(){
        progressBar.setVisibility(GONE);
        view_space.setVisibility(GONE);
        tv_loadding.setText("已加载全部数据");
    }
}
