/*
 * Shows a titled screen whose one clickable row, when tapped, asks the shared activity manager to
 * open another screen by the code "09010000". Clicks reach this activity itself as the listener.
 */
package com.symetor.framework.funhide;

import android.os.Bundle;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.ui.widget.CcbRelativeLayout;

/**
 * 隐藏功能
 */
public class FunHideHomeAct extends CcbActivity implements View.OnClickListener{

    public final String TAG = FunHideHomeAct.class.getSimpleName();
    public CcbRelativeLayout rl_pri_funhide;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_funhide_act);
        // Must follow setContentView, because findViewById only finds views in the layout already
        // set.
        initView();
    }

    private void initView() {
        super.useDefaultTitle("隐藏功能",
                false, true, false, false, -1, -1);

        rl_pri_funhide = findViewById(R.id.rl_pri_funhide);
        rl_pri_funhide.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the stored row reacts; clicks on any other view do nothing.
        if (v.equals(rl_pri_funhide)){
            CcbActivityManager.getInstance().startCcbActivity(this, "09010000");

        }

    }
}
