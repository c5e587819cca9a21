/*
 * Base fragment that keeps the host activity, on attach, as both its context and its typed
 * listener, and fails at once if the host is not a SimpleFragmentListener.
 */
package com.symetor.framework.security.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * Fragment
 */
public abstract class SimpleListenerFragment<T extends SimpleFragmentListener> extends Fragment {
    public T listener;//用于Fragment与调用者之间的通信

    public Context mContext;

    public final String TAG = getClass().getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;

        try {
            // Because of erasure this cast checks only against SimpleFragmentListener, not the
            // exact T, so a host of the wrong subtype passes here and fails where a T-specific
            // member is used.
            listener = (T) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implements " + SimpleFragmentListener.class.getSimpleName());
        }
    }
}
