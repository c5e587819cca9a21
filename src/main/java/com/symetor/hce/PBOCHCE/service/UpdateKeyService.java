package com.symetor.hce.PBOCHCE.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.YunpayHBFactory;

/**
 * Description: 定时检测是否有需要更新密钥，需要则更新<br>
 */
public class UpdateKeyService extends Service {

    /**
     * Static, so one lock is shared across instances; it is acquired at most once until released,
     * and released by any callback, by a start that begins no update, or by onDestroy.
     */
    public static PowerManager.WakeLock wakeLock = null;
    public String defaultCardNo;
    public static boolean bUpdate = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.i("onStartCommand be called");
        updateKey();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 设置下一次检测密钥更新的定时器
     */
    public static final void init(Context context) {
        long cur = 0;
        cur = HCE_LUKModel.getLukOneHourTimeoutMillis(context);
        // A value of 0 means there is no check point; the return comes before cancel, so any
        // existing alarm stays set.
        if (cur == 0) {
            return;// 没有检测点，不启动定时器
        }
        MyLog.i("UpdateKeyService\n" + "call init function==");
        Intent intent = new Intent(context, UpdateKeyService.class);
        /** 启动定时服务 */
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);// 把PendingIntent维护的定时器停止掉，以后重新设置定时器的时候，原来停止的定时器就不再提供服务了
        // 检测点已过时，最多两次各推后3小时
        if (cur < System.currentTimeMillis()) {
            cur += 10800000;
        }
        if (cur < System.currentTimeMillis()) {
            cur += 10800000;
        }
        // 前后随机浮动一小时以内
        int nRandom = (int) (((Math.random() * 2 - 1) * 60 * 60 * 1000));
        cur += nRandom;

        am.set(AlarmManager.RTC_WAKEUP, cur, sender);
    }

    private void updateKey() {
        MyLog.i("updateKey function called");
        acquireWakeLock();
        defaultCardNo = YunpayHBApp.mInstance.getDefaultPayNum();
        // bUpdate stops a second update from starting while one runs. The wake lock is taken
        // first; with no default card it is let go at once, and while an update runs it stays
        // for that update's callback. An update that throws gets no callback, so it lets go here.
        if (!TextUtils.isEmpty(defaultCardNo) && !bUpdate) {
            bUpdate = true;
            try {
                YunpayHBFactory.getInstance().updateKey(defaultCardNo, new UpdateKeyCallBack());
            } catch (Exception e) {
                e.printStackTrace();
                releaseWakeLock();
                bUpdate = false;
            }
        } else if (!bUpdate) {
            releaseWakeLock();
        }
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UpdateKeyService");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
    }

    public class UpdateKeyCallBack implements CallbackAggregation.UpdateKeyCallback {

        @Override
        public void onSuccess() {
            releaseWakeLock();
            bUpdate = false;
        }

        @Override
        public void onFailure(int errCode, String desc) {
            releaseWakeLock();
            bUpdate = false;
            long lastLuk = HCE_LUKModel.getLukOneHourTimeoutMillis(UpdateKeyService.this);
            // 24*60*60*1000/4 = 21,600,000 ms, which is 6 h. The alarm is set again only while the
            // check point plus 6 h is still ahead. onSuccess never sets it again.
            lastLuk = lastLuk + (24 * 60 * 60 * 1000 / 4);
            if (lastLuk > System.currentTimeMillis()) { //在有效期内才去更新
                init(UpdateKeyService.this); //重新设置定时器
            }
        }

        @Override
        public void onUpdating() {
            releaseWakeLock();
            bUpdate = false;
            long lastLuk = HCE_LUKModel.getLukOneHourTimeoutMillis(UpdateKeyService.this);
            lastLuk = lastLuk + (24 * 60 * 60 * 1000 / 4);
            if (lastLuk > System.currentTimeMillis()) { //在有效期内才去更新
                init(UpdateKeyService.this); //重新设置定时器
            }
        }
    }

}
