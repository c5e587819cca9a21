/*
 * Detects shakes from accelerometer events: each reading updates a running gravity estimate, the
 * remainder is taken as linear acceleration, and its magnitude is graded against the Sensitive
 * levels, logged, kept in sb and compared with the threshold chosen at construction. Events arrive
 * only between register and unRegister. Subclasses supply onTriggered, which runs inside
 * onSensorChanged once for each event above the threshold.
 */
package com.symetor.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * 加速度传感器之——"摇—摇" 摇一摇就进行某些操作
 */
public abstract class SensorGravity implements SensorEventListener {

    public SensorManager mSensorManager;

    // 摇晃检测阈值
    public final float acc_threshold;

    public final float shake_alpha = 0.8f;
    /**
     * Filter state carried from one event to the next; it starts at zero and is not reset by
     * unRegister or register.
     */
    public float[] gravity = new float[]{0, 0, 0};
    public float[] acc_liner = new float[]{0, 0, 0};
    public final StringBuilder sb;

    /**
     * 摇晃检测阈值
     */
    public enum Sensitive {
        SLIGHT("轻微摇", 0.6f), //
        MILD("温柔摇", 0.8f), //
        NORMAL("一般摇", 1.0f), //
        STRONG("大力摇", 1.2f), //
        INSANE("疯狂摇", 1.4f);
        public float value;
        public String name;

        private Sensitive(String name, float value) {
            // Each multiplier scales standard gravity, 9.80665 m/s²: NORMAL is 9.80665, SLIGHT
            // about 5.88, INSANE about 13.73.
            this.value = 9.80665f * value;
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }

        public float getValue() {
            return value;
        }
    }

    public void register() {
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegister() {
        mSensorManager.unregisterListener(this);
    }

    public SensorGravity(Context context) {
        this(context, Sensitive.NORMAL);
    }

    public SensorGravity(Context context, Sensitive e) {
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        this.acc_threshold = e.getValue();
        sb = new StringBuilder();
    }

    /**
     * 摇晃超过阈值时回调
     */
    public abstract void onTriggered();

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        // 高通滤波器：去除重力分量
        gravity[0] = shake_alpha * gravity[0] + (1 - shake_alpha) * se.values[0];
        gravity[1] = shake_alpha * gravity[1] + (1 - shake_alpha) * se.values[1];
        gravity[2] = shake_alpha * gravity[2] + (1 - shake_alpha) * se.values[2];

        // Example: a device at rest reading 9.81 on one axis gives gravity 1.962 and linear 7.848
        // on the first event, below the NORMAL threshold of 9.807; the next event gives 3.532 and
        // 6.278, so the estimate converges and the linear part fades.
        acc_liner[0] = se.values[0] - gravity[0]; // X轴线性加速度
        acc_liner[1] = se.values[1] - gravity[1]; // Y轴线性加速度
        acc_liner[2] = se.values[2] - gravity[2]; // Z轴线性加速度

        float aValueSqure = acc_liner[0] * acc_liner[0] + acc_liner[1] * acc_liner[1] + acc_liner[2] * acc_liner[2];
        float aValue = (float) Math.sqrt(aValueSqure);


        String currLvl;
        // Checked from the highest level down, so the first match is the strongest level reached.
        if (aValue >= Sensitive.INSANE.getValue()) {
            currLvl = Sensitive.INSANE.toString();
        } else if (aValue >= Sensitive.STRONG.getValue()) {
            currLvl = Sensitive.STRONG.toString();
        } else if (aValue >= Sensitive.NORMAL.getValue()) {
            currLvl = Sensitive.NORMAL.toString();
        } else if (aValue >= Sensitive.MILD.getValue()) {
            currLvl = Sensitive.MILD.toString();
        } else if (aValue >= Sensitive.SLIGHT.getValue()) {
            currLvl = Sensitive.SLIGHT.toString();
        } else {
            currLvl = "未察觉";
        }

        String str = String.format(
                "\n加速度=%2.2f,------" + currLvl,
                Float.valueOf(aValue));

        MbsLogManager.logV("SensorGravity::onSensorChanged " + str);

        // Cleared before each append so it only ever holds the latest reading.
        sb.delete(0, sb.length());
        sb.append(str);

        // Strict comparison: a magnitude exactly equal to the threshold is logged at that level
        // but does not trigger.
        if (aValue > acc_threshold) {
            this.onTriggered();
        }
    }

    public StringBuilder testMethod_getSensorInfo() {
        return sb;
    }
}
