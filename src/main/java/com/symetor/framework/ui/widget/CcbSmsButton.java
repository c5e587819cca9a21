/*
 * A button that counts down before another SMS request is allowed. startCount disables it and
 * posts a message whose what field holds the remaining seconds. The handler relabels the button
 * each second and reposts with the count decremented until it drops below zero, then re-enables
 * the button. stopCount cancels pending ticks and restores the label.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

/**
 * 短信按钮
 */

public class CcbSmsButton extends CcbButton {

    public CcbSmsButton(Context context) {
        super(context);
        init();
    }

    public CcbSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CcbSmsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Handler handler;

    private void init() {
        // A Handler created without a looper binds to the creating thread's looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The remaining seconds travel in msg.what.
                int count = msg.what;
                if (count >= 0) {
                    CcbSmsButton.this.setText(String.format("重新获取(%d)", count));
                    // For example, startCount(3) shows (3), (2), (1) and (0) a second apart; the
                    // fifth tick, with -1, restores the button.
                    handler.sendEmptyMessageDelayed(--count, 1000);
                } else {
                    CcbSmsButton.this.setEnabled(true);
                    CcbSmsButton.this.setText("重新获取");
                }
            }
        };
    }

    /**
     * @param second  倒计时秒数
     */
    public void startCount(int second) {
        setEnabled(false);
        // The first tick comes after one second, so the label stays unchanged until then.
        handler.sendEmptyMessageDelayed(second, 1000);
    }

    /**
     * 停止倒计时
     */
    public void stopCount() {
        if (handler != null) {
            // A null token removes every pending tick.
            handler.removeCallbacksAndMessages(null);
            setText("重新获取");
        }
        setEnabled(true);
    }
}
