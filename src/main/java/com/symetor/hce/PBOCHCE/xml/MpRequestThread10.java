/*
 * Sends one platform request off the calling thread and returns the result through a Handler. The
 * constructor only stores its arguments. run() prepares a Looper for this thread, initialises
 * configuration, calls PlatformController.callInterface under the "CCB_MPREQUEST" name, and then
 * blocks in Looper.loop until the callback quits it. A success posts the reply string with
 * msgWhat, and a failure posts "Network Error!" with TSMRequest.NETWORKERROR.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.mobile.platform.PlatformController;
import com.symetor.platform.InitData;

import java.util.HashMap;

/** 银行侧接口通讯线程
 */
public class MpRequestThread10 extends Thread {

    private final Context context;
    private final HashMap encryParams;
    private final int msgWhat;
    private final Handler handler;

    public MpRequestThread10(Context context, HashMap map, int what, Handler handler) {
        super();
        this.context = context;
        this.encryParams = map;
        this.msgWhat = what;
        this.handler = handler;
    }

    @Override
    public void run() {
        // No Runnable was passed to super(), so Thread.run does nothing here.
        super.run();
        Looper.prepare();
        final Looper looper = Looper.myLooper();
        InitData initData = new InitData(this.context);
        initData.iniConfig(context);
        PlatformController.callInterface(context, encryParams, "CCB_MPREQUEST", new PlatformController.Callback() {

            @Override
            public void onFinished(boolean success, Object arg) {
                if (success) {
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
                // This is the only quit call in the class, so run() returns only after the
                // callback has fired.
                looper.quit();
            }
        });

        Looper.loop();
    }
}
