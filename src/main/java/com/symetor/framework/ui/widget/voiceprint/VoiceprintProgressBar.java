/*
 * Lets a progress bar either jump straight to a value through setProgress or walk toward a target
 * one unit at a time. setProgressTarget and incrementProgressTargetBy store a target capped at
 * mTargetMax and start a java.util.Timer. The timer moves progress by 1 every mIntervalTimerUpdate
 * milliseconds until it equals the truncated target. It then cancels itself and clears
 * mUpdateTimer, so the next target change starts a new one.
 */
package com.symetor.framework.ui.widget.voiceprint;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.ui.widget.CcbProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 这里是支持跳转的自定义进度条，支持两种模式。
 * ①setProgress(int progress); 直接跳转指定进度；
 * ②缓步改变当前进度：
 * mProgressTarget，逐渐推进改变现进度，直到达到该目标；
 * mTargetMax，目标进度的上限；
 */
public class VoiceprintProgressBar extends CcbProgressBar {

    public static final String TAG = VoiceprintProgressBar.class.getSimpleName();

    /**
     * Read only when a timer is created, so a change affects the next walk, not one already
     * running.
     */
    public long mIntervalTimerUpdate = 50L;

    public double mProgressTarget;

    public int mTargetMax;

    public Timer mUpdateTimer;

    public VoiceprintProgressBar(Context context) {
        this(context, null);
    }

    public VoiceprintProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceprintProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        init();

        getFromAttributesAndPreInit(context, attrs);
    }

    private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
    }

    private void init() {
        mProgressTarget = getProgress();
        mTargetMax = getMax();
    }

    /**
     * 设置一个目标，让进度条逐渐跳转到该上
     * <br>{@link #incrementProgressTargetBy(double diff)}
     * <br>{@link #getProgressTarget()}
     * <br>{@link #getProgressTarget()}
     * @param progressTarget
     */
    public synchronized void setProgressTarget(double progressTarget) {
        // An unchanged target returns early and does not restart the walk, even if setProgress has
        // moved the bar away from it.
        if (mProgressTarget != progressTarget) {
            // Only the upper bound is applied: with mTargetMax 80, a target of 95 becomes 80,
            // while a negative target is kept as is.
            mProgressTarget = progressTarget > getTargetMax() ? getTargetMax() : progressTarget;

            updateProgressToTarget();
        }
    }

    /**
     *
     * <br>{@link #setProgressTarget(double progressTarget)}
     * <br>{@link #incrementProgressTargetBy(double diff)}
     * <br>{@link #getProgressTarget()}
     * @return 返回设置的目标
     */
    public synchronized double getProgressTarget() {
        return mProgressTarget;
    }

    public synchronized void incrementProgressTargetBy(double diff) {
        setProgressTarget(mProgressTarget + diff);
    }

    /**
     *
     * @param targetMax 目标进度的上限，默认为进度条总量，也就是{@link #getMax()}
     */
    public void setTargetMax(int targetMax) {
        mTargetMax = targetMax > getMax() ? getMax() : targetMax;
    }

    public int getTargetMax() {
        return mTargetMax;
    }

    public void setIntervalTimerUpdate(long intervalTimerUpdate) {
        this.mIntervalTimerUpdate = intervalTimerUpdate;
    }

    public long getIntervalTimerUpdate() {
        return mIntervalTimerUpdate;
    }

    private synchronized void updateProgressToTarget() {
        // A running timer is left alone; its run() rereads mProgressTarget on each tick and heads
        // for the new value.
        if (mUpdateTimer == null) {
            mUpdateTimer = new Timer();
            mUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Truncation toward zero means a target of 42.7 stops the walk at 42.
                    int progressTargetInt = (int) mProgressTarget;
                    int currentProgress = getProgress();

                    if (currentProgress == progressTargetInt) { // 到达目标
                        mUpdateTimer.cancel();
                        mUpdateTimer = null;
                    } else {
                        // From 10 to 14 at 50 ms, the ticks at 0, 50, 100 and 150 ms each step the
                        // bar, and the tick at 200 ms finds equality and cancels.
                        incrementProgressBy(progressTargetInt > currentProgress ? 1 : -1);
                    }
                }
            }, 0, mIntervalTimerUpdate);
        }
    }

    public synchronized void stopUpdateProgressTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        MbsLogManager.logD(" progress = " + progress + ".");
    }
}
