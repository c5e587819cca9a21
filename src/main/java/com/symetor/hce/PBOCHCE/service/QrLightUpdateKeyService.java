/*
 * Starts a key update for the light and QR keys when the database reports one is pending. Each
 * start reads the pending data. If it has content, the static bUpdate flag is set and the
 * factory's updateKeyNew runs with a callback that clears the flag and stops the service on any
 * outcome. When nothing is pending the service is not stopped here.
 */
package com.symetor.hce.PBOCHCE.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.YunpayHBFactory;

/**
 * Description: 光子与二维码更新密钥服务，查询有没有需要更新密钥，需要则更新<br>
 */
public class QrLightUpdateKeyService extends Service {

    /**
     * True from the moment an update starts until its callback runs; static, so other code can
     * read it without an instance.
     */
    public static boolean bUpdate = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.i("QrLightUpdateKeyService onStartCommand be called");
        // onStartCommand runs on the main thread, so the database read in updateKey does too.
        updateKey();
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateKey() {
        MyLog.i("updateKey function called");
        ShouldUpdateDapnBean upBean = HCECardModel.getShouldUpdateDpanBean(QrLightUpdateKeyService.this);
        if (upBean.isHaveContent()) {
            MyLog.i("光子、二维码密钥更新触发");
            bUpdate = true;
            try {
                YunpayHBFactory.getInstance().updateKeyNew(upBean, new UpdateKeyCallBack());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class UpdateKeyCallBack implements CallbackAggregation.UpdateKeyCallback {

        @Override
        public void onSuccess() {
            bUpdate = false;
            QrLightUpdateKeyService.this.stopSelf();
        }

        @Override
        public void onFailure(int errCode, String desc) {
            bUpdate = false;
            QrLightUpdateKeyService.this.stopSelf();
        }

        @Override
        public void onUpdating() {
            bUpdate = false;
            QrLightUpdateKeyService.this.stopSelf();
        }
    }


}
