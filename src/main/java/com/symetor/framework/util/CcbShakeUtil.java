/*
 * Detects a shake by watching accelerometer events and calling the registered listener when any
 * axis exceeds a fixed threshold. attach registers for sensor events and enables detection.
 * reStart and onPause only flip an enable flag that onSensorChanged checks, so events keep
 * arriving while paused but are dropped. onDestory unregisters from the sensor manager.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 摇一摇辅助类。
 */
public class CcbShakeUtil implements SensorEventListener {

    // 摇一摇敏感度设置范围;1为敏感度最高，值越小敏感度越高
    public static final int SHAKE_OFFSET = 14;
    public Activity mActivity;
    public SensorManager mSensorManager;        //传感管理
    // 摇一摇是否处于生效状态。reStart 时为true，onPause 时为false
    public AtomicBoolean isSensorStop = new AtomicBoolean(false);
    public ICcbShakeListener mShakeListener;

    /**
     * 注册摇一摇监听。
     * <p>调用该方法。就认为摇一摇设置连接成功。在 activity的 onPause重置</p>
     *
     * @param activity     当前的页面对象。
     * @param shakeListener 摇一摇监听。
     */
    public void attach(Activity activity, ICcbShakeListener shakeListener) {
        this.mActivity = activity;
        this.mShakeListener = shakeListener;

        // With a null activity nothing is registered and the enable flag is left unchanged.
        if (mActivity == null) {
            return;
        }

        reStart();

        // Fetched once and reused, so repeated attach calls register again on the same manager.
        if (mSensorManager == null)
            mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);

        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    // 重新链接传感器。外部传入。在页面可见的时候调用。
    public void reStart() {
        isSensorStop.set(true);
    }

    /**
     * 暂停摇一摇。
     */
    public void onPause() {
        // Leaves the sensor registration in place; only onDestory stops the events.
        isSensorStop.set(false);
    }

    /**
     * 注销传感器监听。
     */
    public void onDestory() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;

        if (sensorType != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        // 暂停控制
        if (!isSensorStop.get()) {
            return;
        }

        // Returns unless some axis reaches 14 m/s². For example, values (3, 15.2, 9.8) pass
        // because Y is 15.2, while a device at rest sees about 9.8 on one axis and stays below the
        // threshold. Every qualifying event calls onShaking, so one shake can trigger it several
        // times.
        if ((Math.abs(values[0]) < SHAKE_OFFSET)
                && (Math.abs(values[1]) < SHAKE_OFFSET)
                && (Math.abs(values[2]) < SHAKE_OFFSET)) {
            return;
        }
        if (mShakeListener == null) {
            return;
        }
        mShakeListener.onShaking();
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }




    /**
     * 摇一摇消息监听器
     */
    public interface ICcbShakeListener {
        public void onShaking();
    }

}
