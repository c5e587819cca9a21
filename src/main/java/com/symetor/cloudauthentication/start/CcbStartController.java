/*
 * Classifies how the app was launched and drives the start sequence from one shared instance.
 * start marks the app as starting, builds a task manager for the launching Activity, sets the
 * start type from its Intent, then either finishes a repeated normal launch at once or runs the
 * start tasks. Splash and overlay Activities register through weak references; closeActivities
 * finishes them, marks the app started and broadcasts that startup ended.
 */
package com.symetor.cloudauthentication.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;

import com.symetor.cloudauthentication.task.CcbStartTaskManager;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.net.httpconnection.SpUtil;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * start model 的管理中心。<br/>
 *
 */
public class CcbStartController {
    public static final String TAG = CcbStartController.class.getSimpleName();

    /** 启动类型为未知 */
    public static final int START_TYPE_UNKNOWN = -1;
    /** 启动类型为 模拟保险测试 （Activity Task） */
    public static final int START_TYPE_INSURANCE_TEST = 0;
    /** 启动类型为 模拟PAY或微信调用 （Activity Task） */
    public static final int START_TYPE_PAY = 0x0001;
    /** 启动类型为 龙支付 （Activity Task） */
    public static final int START_TYPE_LOONG_HOME = 0x0002;
    /** 启动类型为 NFC （Activity Task） */
    public static final int START_TYPE_NFC = 0x0011;
    /** 启动类型为 党建APP （Activity Task） */
    public static final int START_TYPE_PARTY = 0x0022;
    /** 启动类型为 UKEY管理工具 （Activity Task） */
    public static final int START_TYPE_UKEY_MANAGER = 0x0023;
    /** 启动类型为 正常启动入口，即点击桌面图标（Activity Task） */
    public static final int START_TYPE_NORMAL = 0x0003;

    public static final int APP_STATE_STARTING = 0;  //APP正在启动
    public static final int APP_STATE_STARTED = 1;  //APP启动完成

    /**
     * Opened once when the class loads, using CcbApplication.getInstance() at that moment.
     */
    public static final MbsSharedPreferences START_SETTING =
            new MbsSharedPreferences(CcbApplication.getInstance(), "start_setting", Context.MODE_PRIVATE);

    public static CcbStartController instance = null;
    /**
     * Volatile because start compares it across calls; beginning at START_TYPE_UNKNOWN means the
     * first launch never matches the repeated-normal check.
     */
    public volatile int startType = START_TYPE_UNKNOWN;
    public final Application app = CcbApplication.getInstance();
    public CcbStartTaskManager manager;
    /**
     * Weak references let this long-lived singleton point at Activities without keeping finished
     * ones in memory; get() then returns null.
     */
    public WeakReference<Activity> wrOverlayActivity;
    public WeakReference<Activity> wrSplashActivity;
    public Intent startIntent;

    /**
     * Lazy singleton; synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CcbStartController getInstance() {
        if (instance == null) {
            instance = new CcbStartController();
        }
        return instance;
    }

    public static void setState(String key, int value) {
        // Missing keys read back as 0 through getState; commit() writes synchronously before
        // returning.
        START_SETTING.edit().putInt(key, value).commit();
    }

    public static int getState(String key) {
        return START_SETTING.getInt(key, 0);
    }

    public void setOverlayActivity(Activity activity) {
        wrOverlayActivity = new WeakReference<Activity>(activity);
    }

    public Activity getOverlayActivity() {
        if (wrOverlayActivity != null) {
            return wrOverlayActivity.get();
        }
        return null;
    }

    public void setSplashActivity(Activity activity) {
        wrSplashActivity = new WeakReference<Activity>(activity);
    }

    /** 关闭临时欢迎页和静态欢迎页 */
    public void closeActivities() {
        CcbLogger.info(TAG, "启动页引用[" + wrSplashActivity + "]");
        // A page is finished only if its reference was set, the Activity is still reachable and
        // not already finishing, so a second call finishes nothing again.
        if (wrSplashActivity != null) {
            Activity activity = wrSplashActivity.get();
            CcbLogger.info(TAG, "启动页Activity[" + activity + "]");
            if (activity != null && !activity.isFinishing()) {
                CcbLogger.info(TAG, "准备关闭启动页...");
                activity.finish();
                CcbLogger.info(TAG, "启动页已关闭.");
            }
        }

        CcbLogger.info(TAG, "静态页引用[" + wrOverlayActivity + "]");
        if (wrOverlayActivity != null) {
            Activity activity = wrOverlayActivity.get();
            CcbLogger.info(TAG, "静态页Activity[" + activity + "]");
            if (activity != null && !activity.isFinishing()) {
                CcbLogger.info(TAG, "准备关闭静态页...");
                activity.finish();
                CcbLogger.info(TAG, "静态页已关闭.");
            }
        }
        // Runs whether or not either page existed, so the ccb.start.finished broadcast is sent on
        // every call.
        CcbContextUtils.getCcbContext().setApplicationState(APP_STATE_STARTED);
        Intent intent = new Intent("ccb.start.finished");
        CcbApplication.getInstance().sendBroadcast(intent);
    }

    public void start(Activity activity) {
        // Rebuilt on every call for the launching Activity; executeStartTasks relies on this field
        // being set.
        CcbContextUtils.getCcbContext().setApplicationState(APP_STATE_STARTING);
        manager = new CcbStartTaskManager(activity);

        // Saved before setStartType overwrites it. Example: a first icon launch gives old -1 and
        // new 3, so tasks run; a second icon launch gives old 3 and new 3, so the app is marked
        // started, the Activity finished and no tasks run.
        int oldStartType = startType;
        setStartType(activity);

        List<CcbActivity> activityList = CcbActivityManager.getInstance().getAllActivities();
        if (activityList != null) {
            int count = activityList.size();
            CcbLogger.debug(TAG, "当前活动列表个数[" + count + "].");
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    CcbLogger.debug(TAG, "当前第[" + i + "]个活动[" + activityList.get(i).getClass().getName() + "].");
                }
            }
        } else {
            CcbLogger.debug(TAG, "当前活动列表为null.");
        }
        if ((oldStartType == startType) && (startType == START_TYPE_NORMAL)) {
            CcbLogger.info(TAG, "之前启动类型和此次的启动类型都为正常启动，不作处理.");
            CcbContextUtils.getCcbContext().setApplicationState(APP_STATE_STARTED);
            activity.finish();
            return;
        }
        executeStartTasks(activity);
    }

    public void setStartType(Activity activity) {
        // First match wins in this order, so an Intent fitting both PAY and NFC counts as PAY;
        // anything unmatched is NORMAL.
        if(isStartPAY(activity)) {
            startType = START_TYPE_PAY;
        } else if(isStartLoongPayment(activity)) {
            startType = START_TYPE_LOONG_HOME;
        } else if (isStartUKeyManager(activity)) {   //UKEY管理工具 启动类型
            startType = START_TYPE_UKEY_MANAGER;
        } else if(isStartNFC(activity)) {
            startType = START_TYPE_NFC;
        } else {
            startType = START_TYPE_NORMAL;
        }
        CcbContextUtils.getCcbContext().setStartType(startType);
    }

    private void executeStartTasks(Activity activity) {
        CcbLogger.debug(TAG, "executeStartTasks("+ activity +")..");
        switch (startType) {
            case START_TYPE_PAY:
                break;
            case START_TYPE_LOONG_HOME:
                break;
            case START_TYPE_NFC:
                break;
            case START_TYPE_NORMAL:
                break;
        }
        manager.startExecute();
    }


    private boolean isStartNFC(Activity activity) {
        boolean ret = false;
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        // Only these two NFC discovery actions count; others, such as NDEF discovery, fall through
        // to later checks.
        if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||  //Tag中有某种技术与设备支持的技术相匹配
           NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {   //Tag没有被其它APP接受
            ret = true;
        }
        return ret;
    }

    private boolean isStartPAY(Activity activity) {
        boolean ret = false;
        // handlePay returns null, so the result rests on the boolean extra payFromWX, which
        // defaults to false.
        Intent intent = handlePay(activity);
        if(intent != null) {
            ret = true;
        } else {
            Intent infoIntent = activity.getIntent();
            boolean isStartFromWX = infoIntent.getBooleanExtra("payFromWX", false);
            if(isStartFromWX){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 从WX经PAY下来调用支付管理
     */
    public Intent handlePay(Activity activity) {
        // Resets the SpUtil start-from flag to false on every call, so every setStartType clears
        // it through isStartPAY.
        Intent i_getvalue =activity.getIntent();
        String action = i_getvalue.getAction();
        String entry = i_getvalue.getStringExtra("entry");
        SpUtil.setIsStartFromShanRongApp(false);
        return null;
    }
    private boolean isStartLoongPayment(Activity activity) {
        boolean ret = false;
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        if(Intent.ACTION_VIEW.equals(action) && (data != null) &&
                "openprotocol".equals(data.getHost()) && "loongpay".equals(data.getScheme())) {
            ret = true;
        }
        return ret;
    }

    /**
     *  判断 UKEY管理工具 启动类型
     * @param activity
     * @return
     */
    private boolean isStartUKeyManager(Activity activity) {
        Intent intent = activity.getIntent();
        String action = intent.getAction();

        // Constant first in equals, so a null action gives false instead of throwing.
        if ("org.ukey.android.action.UKEY_MANAGER".equals(action)){
            return true;
        }
        return false;
    }

    /**
     * 获取跳转bank Intent
     *
     * @return
     */
    public synchronized Intent getStartIntent() {
        // Synchronized together with the setter so a reader sees the latest Intent stored.
        return this.startIntent;
    }

    /**
     * 设置跳转到bankCCB的原始Intent
     *
     * @param oldIntent
     */
    public synchronized void setStartIntent(Intent oldIntent) {
        this.startIntent = oldIntent;
    }



}
