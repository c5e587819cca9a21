/*
 * Runs the SDK's start-up loading on a named background thread, then posts to the activity's UI
 * thread to close the start-up activities. The three init calls run in order. The first one that
 * fails skips the rest and is only logged, and the activities are closed either way.
 */
package com.symetor.cloudauthentication.task;

import android.app.Activity;

import com.symetor.cloudauthentication.start.CcbStartController;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.pageConfig.Utils.PageCfgUtils;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.util.CcbLogger;

/**
 * Start-up tasks of the SDK: common parameters, tip database and page configuration are loaded
 * on a worker thread, then the start-up pages are closed.
 */
public class CcbStartTaskManager {

    public static final String TAG = CcbStartTaskManager.class.getSimpleName();
    /**
     * Used both for its application context and to post back to the UI thread.
     */
    public final Activity activity;

    public CcbStartTaskManager(Activity activity) {
        this.activity = activity;
    }

    public void startExecute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application context is passed here, not the activity itself.
                    CommonParam.init(activity.getApplicationContext());
                    CcbTipManager.getInstance().init();
                    PageCfgUtils.getInstance().init();
                } catch (Exception e) {
                    CcbLogger.error(TAG, "start task failed", e);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread after loading, whether or not loading succeeded.
                        CcbStartController.getInstance().closeActivities();
                    }
                });
            }
        }, TAG).start();
    }
}
