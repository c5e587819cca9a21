/*
 * Base activity that places every content view under a shared title bar. All three setContentView
 * overloads end in the one that takes params, which inflates the title layout, puts the caller's
 * view into its container and installs that root as the real content. mLayoutTitle is assigned
 * there, so the title helpers work only after a setContentView call.
 */
package com.symetor.framework.security.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.ui.widget.CcbRelativeLayout;

/**
 * 带标题栏的Activity基类，界面xml定义在这里
 */
public abstract class SimpleTitleActivity extends CcbActivity {

    public Context mContext = this;

    public final String TAG = getClass().getSimpleName();

    public CcbRelativeLayout mLayoutTitle;

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with mContext, which the field initializer sets to this.
        setContentView(View.inflate(mContext, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        View rootView = View.inflate(mContext, R.layout.simple_title_activity, null);
        mLayoutTitle = (CcbRelativeLayout) rootView.findViewById(R.id.title);

        FrameLayout layoutContainer = (FrameLayout) rootView.findViewById(R.id.layout_container);
        // With no params the view fills the container, and the same params object is also handed
        // to super for the root view.
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        layoutContainer.addView(view, params);
        super.setContentView(rootView, params);
    }

    public void setDefaultTitleVisible(boolean isShowingTitle) {
        mLayoutTitle.setVisibility(isShowingTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * These helpers pass the title text with fixed flags and numbers to the inherited
     * useDefaultTitle; they differ only in the second and fourth flags and the last number.
     */
    public void useDefaultTitleLeftBackRightAssis(String titleText) {
        useDefaultTitle(titleText, false, true, false, true, 0, 3);
    }

    public void useDefaultTitleLeftBack(String titleText) {
        useDefaultTitle(titleText, false, true, false, false, 0, 0);
    }

    public void useDefaultTitleRightAssis(String titleText) {
        useDefaultTitle(titleText, false, false, false, true, 0, 3);
    }
}
