/*
 * Base fragment that calls loadData only when it is both visible to the user and has its view
 * created. Each flag is set by its own callback, and both callbacks re-check the pair, so the load
 * happens on whichever event comes second.
 */
package com.symetor.framework.app;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;

/**
 * 可见且视图已创建时加载数据的fragment基类
 */
public abstract class CcbHomeFragment extends CcbFragment {
	public boolean isVisible = false;
	public boolean isViewCreate = false;
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	    onCcbViewCreated(view, savedInstanceState);
	    // Set after the subclass hook, so onCcbViewCreated has finished building its views before
	    // loadData can run.
	    isViewCreate = true;
	    onVisible();
	}
	
	public void onCcbViewCreated(View view, Bundle savedInstanceState) {
		
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Reset so that a recreated view triggers loadData again.
        isViewCreate = false;
        super.onDestroyView();
    }

    @TargetApi(15)
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	public final void onVisible() {
	    String fragClassName = getClass().getName();
		if (isVisible && isViewCreate) {

            loadData();
		}
	}

	public void onInvisible() {};
    public abstract void loadData();
}
