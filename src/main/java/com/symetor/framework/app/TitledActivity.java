/*
 * Hosts one CcbFragment under a default title bar. The fragment is fetched from CcbActivityManager
 * by the long key in the "fragment" extra, placed into R.id.container, and its key is then
 * removed. Back presses, title back clicks and results are forwarded to it.
 */
package com.symetor.framework.app;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.symetor.cloudauthentication.R;

public class TitledActivity extends CcbActivity {

    public CcbFragment mFragment;


    public CcbFragment getFragment(){
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    	// A missing extra gives key 0. If no fragment is found, the layout still loads but no
    	// title setup or transaction happens.
    	long key = getIntent().getLongExtra("fragment", 0);
        CcbFragment fragment = CcbActivityManager.getInstance().getFragment(key);
        // Assigned before super.onCreate, so mFragment is already set while the base class's
        // onCreate runs.
        mFragment = fragment;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_titled_act);
        findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (fragment != null) {
            setPageTag(fragment.getPageTag());
            useDefaultTitle(fragment.getTitle(), false, fragment.isShowBackButton(),
                    fragment.isShowSearch(), fragment.isShowAssistant(), //是否显示搜索，小助手
                    2, 3);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            // Removed after the commit, so the manager's entry for this key serves only this
            // activity.
            CcbActivityManager.getInstance().removeFragment(key);
            
            setTitleLeftOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Runs the normal back handling first, then the fragment's fragmentBack
					// callback if one is set.
					onBackPressed();
					if (mFragment.fragmentBack != null) {
						mFragment.fragmentBack.onBackClick();
					}
				}
			});
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true has handled back itself, and the activity stays open.
        if (mFragment != null && mFragment.onBackPressFragment()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResult(Object bundle) {
        if (mFragment != null) {
            mFragment.onResult(bundle);
        }
    }

	public CcbFragment getmFragment() {
		return mFragment;
	}

}
