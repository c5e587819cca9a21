/*
 * Sends one "CCB_MPREQUEST" request through PlatformController on a dedicated thread and delivers
 * the result to a Handler. run() initialises configuration, starts the call and blocks in
 * Looper.loop. The callback quits the loop first, then logs and posts the reply string under
 * msgWhat, or posts "Network Error!" under TSMRequest.NETWORKERROR.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.platform.InitData;

import java.util.HashMap;

/** 银行侧IC3801接口通讯线程
 */
public class MpRequestThread8 extends Thread {

    private final Context context;
    private final HashMap encryParams;
    private final int msgWhat;
    private final Handler handler;

    public MpRequestThread8(Context context, HashMap map, int what, Handler handler) {
        super();
        this.context = context;
        this.encryParams = map;
        this.msgWhat = what;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        final Looper looper = Looper.myLooper();
        InitData initData = new InitData(this.context);
        initData.iniConfig(context);
        PlatformController.callInterface(context, encryParams, "CCB_MPREQUEST", new PlatformController.Callback() {

            @Override
            public void onFinished(boolean success, Object arg) {
                // Quitting before sending does not stop delivery. The handler was built before
                // this thread had a Looper, so its messages go to another thread's queue, not the
                // one being stopped.
                looper.quit();
                if (success) {
                    MyLog.i("IC3801收到报文：" + arg);
                    // arg must be a String, because any other type makes this cast throw
                    // ClassCastException.
                    String str = (String) arg;
                    Message msg = new Message();
                    msg.what = msgWhat;
                    msg.obj = str;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = TSMRequest.NETWORKERROR;
                    msg.obj = "Network Error!";
                    handler.sendMessage(msg);
                }
            }
        });

        Looper.loop();
    }
}
