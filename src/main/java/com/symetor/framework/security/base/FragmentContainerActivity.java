/*
 * Builds a screen that hosts one fragment. onCreate logs, reads the launch intent through
 * handleIntent, and sets the layout from getLayoutId, which SimpleTitleActivity places under the
 * title bar. It then calls showMainFrag.
 */
package com.symetor.framework.security.base;

import android.content.Intent;
import android.os.Bundle;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * 包含一个Fragment
 */
public abstract class FragmentContainerActivity extends SimpleTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MbsLogManager.logD("onCreate()");
        mContext = this;

        // Runs before setContentView, so values parsed from the intent are ready when the layout
        // and the fragment are built.
        handleIntent(getIntent());

        setContentView(getLayoutId());

        showMainFrag();
    }

    //解析intent
    public void handleIntent(Intent intent) {
    }

    public int getLayoutId() {
        return R.layout.frament_container_activity;
    }

    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    public abstract void showMainFrag();

}
