/*
 * Makes one platform call under the "CCB_TSMREQUEST" name, where the MpRequestThread classes use
 * "CCB_MPREQUEST", and returns the result through a Handler. run() gives the thread a Looper,
 * initialises configuration, issues the call, and stays in Looper.loop until the callback posts
 * its message and quits. Both the reply string and the "Network Error!" failure text are sent
 * under msgWhat.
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

/** 银行侧IP1001接口通讯线程
 */
public class TsmRequestThread12 extends Thread {

    private final Context context;
    /**
     * Sent unchanged to callInterface as the request parameters.
     */
    private final HashMap params;
    private final int msgWhat;
    private final Handler handler;

    public TsmRequestThread12(Context context, HashMap map, int what, Handler handler) {
        super();
        this.context = context;
        this.params = map;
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
        PlatformController.callInterface(context, params, "CCB_TSMREQUEST", new PlatformController.Callback() {

            @Override
            public void onFinished(boolean success, Object arg) {
                if (success) {
                    MyLog.i("IP1001查询明细收到报文：" + arg);
                    String str = (String) arg;
                    Message msg = new Message();
                    msg.what = msgWhat;
                    msg.obj = str;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = msgWhat;
                    msg.obj = "Network Error!";
                    handler.sendMessage(msg);
                }
                // Without this quit, Looper.loop below would never return and the thread would
                // stay alive.
                looper.quit();
            }
        });

        Looper.loop();
    }
}
