/*
 * Delegate driven by a host Application. onCreate stores the Application in a static field,
 * applies a VM policy and aspect-ratio metadata, initializes the context utilities, registers
 * receivers for the common-parameter broadcast and hooks activity lifecycle events into
 * ActivityManager. getInstance exposes the stored Application and throws until onCreate has run.
 * quitApp undoes this in order: it unregisters the receivers, clears the activity lists, releases
 * image and database resources, finishes any overlay activity and kills the process.
 */
package com.symetor.framework.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.tool.CcbTool;
import com.symetor.framework.pageConfig.Utils.PageCfgUtils;
import com.symetor.framework.pageConfig.controller.FunConfigController;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.request.TipRequestManager;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public class CcbApplication {

    public static final String TAG = "CcbApplication";
    /**
     * Set only by onCreate, and every other method here reads it, so none of them may run before
     * onCreate.
     */
    public static Application instance;
    public CommParamsBroadCast mParamsBroadCast = null;
    public BroadcastReceiver updateBankParamReceiver;
    /**
     * Held weakly so the overlay activity can still be collected; quitApp finishes it only if it
     * is still reachable and not already finishing.
     */
    public WeakReference<Activity> overlayActivityRef = null;

    /**
     * 程序初始化方法
     */
    public void onCreate(Application application) {
        // Must come first, because getInstance, setSupportFullscreen and the receiver registration
        // all read this field.
        instance = application;
        MbsLogManager.logD("CcbApplication:" +"onCreate().." );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, installs a VM policy built from an empty builder, which enables
            // no detections or penalties.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // 终端无刘海屏设置
        setSupportFullscreen();
        CcbContextUtils.initialize(getInstance());
        registerCommParamsBroadCast();

        // Only creation and destruction change ActivityManager's list; the other callbacks just
        // log.
        instance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                CcbLogger.debug(TAG, String.format("onActivityCreated(%s)...", activity));
                ActivityManager.getInstance().addActivity(activity);
            }

            public void onActivityStarted(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityStarted(%s)...", activity));
            }

            public void onActivityResumed(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityResumed(%s)...", activity));
            }

            public void onActivityPaused(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityPaused(%s)...", activity));
            }

            public void onActivityStopped(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityStopped(%s)...", activity));
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                CcbLogger.debug(TAG, String.format("onActivitySaveInstanceState(%s)...", activity));
            }

            public void onActivityDestroyed(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityDestroyed(%s)...", activity));
                ActivityManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * 获取全局Application实例
     *
     * @return 关于当前程序的全局数据环境
     */
    public static Application getInstance() {
        if (instance == null) {
            throw new RuntimeException("IlleagelStateExp : instance is null, application error");
        }
        return instance;
    }

    public void quitApp() {
        CcbLogger.debug(TAG, "即将退出应用程序...");
        unRegisterCommParamsBroadCast();

        // 关闭所有活动窗口
        CcbActivityManager.getInstance().removeAllActivities();
        ActivityManager.getInstance().clearAllActivities();

        // Wrapped so that a failure in the image loader is logged and the remaining shutdown steps
        // still run.
        try {
            // 销毁ImageLoader，清空其内存中保存的数据
            ImageLoader.getInstance().destroy();
        } catch (Exception e) {
            CcbLogger.debug(TAG, "停止ImageLoader失败", e);
        }

        CcbLogger.debug(TAG, "当前OverlayActivity["+overlayActivityRef+"]");
        if (overlayActivityRef != null) {
            Activity overlayActivity = overlayActivityRef.get();
            // The weak reference may already be cleared. On API 21+ finishAndRemoveTask also drops
            // the task; older versions just finish the activity.
            if (overlayActivity != null && !overlayActivity.isFinishing()) {
                CcbLogger.debug(TAG, "关闭overlayActivity["+overlayActivity+"]...");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    overlayActivity.finishAndRemoveTask();
                } else {
                    overlayActivity.finish();
                }
            }
        }
        //退出应用时，关闭数据库连接
        CcbTipManager.getInstance().closeDb();

        // Terminates the process, so every cleanup step must come before this line; nothing after
        // it runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void registerCommParamsBroadCast() {
        mParamsBroadCast = new CommParamsBroadCast();
        // Both receivers listen for the same action, so each update broadcast reaches both of
        // them.
        instance.registerReceiver(mParamsBroadCast, new IntentFilter("com.symetor.mobilebank.COMMON_PARAM_UPDATE_FINISHED"));
        // 增加对loong的广播接收
        try {
            // Loaded by reflection, so the class need not be present at compile time. If it is
            // absent or cannot be instantiated, the exception is logged and
            // updateBankParamReceiver stays null.
            Class<?> tClass = Class.forName("com.symetor.pay.loongpay.common.UpdateBankParamReceiver");
            updateBankParamReceiver = (BroadcastReceiver) tClass.newInstance();
            instance.registerReceiver(updateBankParamReceiver, new IntentFilter("com.symetor.mobilebank.COMMON_PARAM_UPDATE_FINISHED"));
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }

    private void unRegisterCommParamsBroadCast() {
        // Nothing was registered if onCreate never ran. The second receiver is unregistered only
        // when its reflective creation succeeded.
        if (mParamsBroadCast == null) {
            return;
        }
        instance.unregisterReceiver(mParamsBroadCast);
        if (updateBankParamReceiver == null) {
            return;
        }
        instance.unregisterReceiver(updateBankParamReceiver);
    }

    /**
     * Inner class, so it holds a reference to the enclosing CcbApplication; the private
     * constructor means only this class creates it.
     */
    public class CommParamsBroadCast extends BroadcastReceiver {
        private CommParamsBroadCast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MbsLogManager.logD("==================收到通用技术参数广播================");
            // On the first run the broadcast is ignored. Otherwise tip request times, function
            // config and common page config are refreshed, in that order.
            if (!CcbTool.getInstance().isFirstRun()) { // 首次安装不处理广播
                // 更新TipReuest time
                TipRequestManager.getInstance().parseCommUpdateTime();
                // 更新功能配置缓存
                FunConfigController.getInstance().updateByCommUpdateTime();
                // 更新通用配置缓存
                PageCfgUtils.getInstance().updateCommonPageCfgByCommonParam();
            }
        }
    }

    /**
     * 终端无刘海屏设置
     */
    private void setSupportFullscreen(){
        // 视窗值
        int mViewportValue;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // Real metrics give the whole display size, not just the area available to the app.
        display.getRealMetrics(displaymetrics);

        int mScreenWidth = displaymetrics.widthPixels;// 屏幕的宽（像素点）
        int mScreenHeight = displaymetrics.heightPixels;// 屏幕高（像素点）

        // 视窗值 = 高*10 / 宽
        mViewportValue = (int) Math.ceil((float) mScreenHeight
                / (float) mScreenWidth * 10f);

        ApplicationInfo ai = null;
        try {
            ai = instance.getPackageManager().getApplicationInfo(
                    instance.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Missing info or metadata ends the method without writing anything; any other failure
            // is caught and logged below.
            if (ai == null) {
                MbsLogManager.logI("=========================ApplicationInfo is null=========================");
                return;
            }
            if (ai.metaData == null) {
                MbsLogManager.logI("=========================metaData is null=========================");
                return;
            }

            // Stores the ratio rounded up to one decimal place: a 1080x2340 display gives
            // ceil(2340/1080*10) = ceil(21.67) = 22, written as "2.2".
            ai.metaData.putString("android.max_aspect",
                    String.valueOf(mViewportValue / 10f));

        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }
}
