/*
 * Shows a full-screen, untitled screen, then closes itself and calls onSuccess on the listener
 * held by CcbBlueNetHelper. A countdown runnable first fires 500 ms after onCreate. With count
 * starting at 2, it fires once more a second later before finishing, so the callback comes about
 * 1.5 seconds in.
 */
package com.symetor.framework.bluenet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.symetor.cloudauthentication.R;

public class CcbBlueNetStartActivity extends Activity {

    public Context context;
    public View contentView;
    public int count = 2;
    public Handler handler = new Handler();
    public static String VALUE_ERROR = "应用传值错误。",VALUE_UNAUTHORIZE = "应用未授权。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.context = this;
        getIntent();
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ccb_blue_net_start_layout);
        // get the content frame
        contentView = findViewById(R.id.content);
        // Sizes dialog_parent to the window's visible display frame.
        Rect rectangle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(rectangle.width(), rectangle.height());
        findViewById(R.id.dialog_parent).setLayoutParams(mLayoutParams);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },100);
        handler.postDelayed(runnable,500);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // 倒计时结束后关闭页面并回调成功
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: 2 becomes 1, still positive, so the runnable re-posts itself after 1000 ms;
            // then 1 becomes 0, so the activity finishes and notifies. This requires startBlueNet
            // to have stored a listener first, since getmListener's result is dereferenced
            // directly.
            count--;
            if (count > 0) {
                handler.postDelayed(this, 1000);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CcbBlueNetStartActivity.this.finish();
                        CcbBlueNetHelper.getInstance().getmListener().onSuccess();
                    }
                });

            }
        }
    };
}
