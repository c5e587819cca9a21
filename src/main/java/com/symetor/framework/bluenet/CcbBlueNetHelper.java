/*
 * Holds the BlueNetListener that CcbBlueNetStartActivity calls back. startBlueNet stores the
 * listener in the singleton, then launches that activity with "IntentType" set to
 * REQUEST_CODE_BLUE_NET_START.
 */
package com.symetor.framework.bluenet;

import android.content.Context;
import android.content.Intent;

public class CcbBlueNetHelper {

    public static CcbBlueNetHelper mInstance;
    public BlueNetListener mListener;

    /**
     * 单例获取
     *
     * @return
     */
    public static synchronized CcbBlueNetHelper getInstance() {
        // Lazy creation inside a synchronized method, so concurrent first calls still yield one
        // instance.
        if (mInstance == null) {
            mInstance = new CcbBlueNetHelper();
        }
        return mInstance;
    }


    public BlueNetListener getmListener() {
        return mListener;
    }

    /**
     * 启动蓝网app
     *
     * @param context
     * @param Listener
     */
    public void startBlueNet(Context context, BlueNetListener Listener) {
        // Only one listener is kept: a second call before the activity finishes replaces the
        // first, and that later listener is the one that gets onSuccess.
        this.mListener = Listener;
        startBlueNet(context, REQUEST_CODE_BLUE_NET_START);
    }

    /**
     * 启动蓝网
     *
     * @param context
     * @param IntentType
     */
    private void startBlueNet(Context context, int IntentType) {
        Intent idIntent = new Intent(context, CcbBlueNetStartActivity.class);
        idIntent.putExtra("IntentType", IntentType);
        context.startActivity(idIntent);
    }


    // 启动蓝网
    public static final int REQUEST_CODE_BLUE_NET_START = 1;
    // 由其他Activity启动蓝网
    public static final int REQUEST_CODE_BLUE_NET_START_BY_OTHER_ACTIVITY = 2;


    public static abstract class BlueNetListener {
        /**
         * 成功回调
         */
        public abstract void onSuccess();
    }

}
