/*
 * Sends SMS through SmsManager after checking SEND_SMS, and reports sent and delivered events to a
 * listener; it also opens the system SMS editor. getInstance returns one lazily created shared
 * instance. Its mSmsListener is replaced on every send that has permission, so results of an
 * earlier send are delivered to the latest listener. Each message part registers the sent and
 * delivery receivers on the given context. unRegister removes both, logging instead of throwing
 * when one is not registered.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;

import java.util.List;

/**
 * description：短信沟通工具类
 */

public class SmsUtils {
    public static final String TAG = SmsUtils.class.getSimpleName();
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    public static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    public static SmsUtils mInstance = null;
    public static synchronized SmsUtils getInstance(){
         if(mInstance == null){
             mInstance  = new SmsUtils();
         }
         return mInstance;
    }

    public ISendSmsListener mSmsListener;

    /**
     * onMessageSend fires only when a send result is RESULT_OK. onMessageReceiver fires on every
     * delivery broadcast.
     */
    public interface ISendSmsListener{
        public void onMessageReceiver();
        public void onMessageSend();
    }

    public void sendSms(final Context context, final String phoneNumber, final String content, ISendSmsListener listener) {
        MbsLogManager.logI("sendSms() :  content = " + content + ", phoneNumber = " + phoneNumber + ", content = " + content + ", listener = " + listener + ",");

        // Without permission, the request is made from the top activity. If there is none, nothing
        // is sent and nothing is requested. A retry happens only from the success callback with a
        // non-empty array, and it re-enters sendSms, which checks the permission again.
        if (!CcbUtils.hasAppPermission("android.permission.SEND_SMS")) {
            MbsLogManager.logI("no permission.SEND_SMS");
            if (ActivityManager.getInstance().getTopActivity()!=null){
                CcbPermissionHelper.getInstance().requestPermission( ActivityManager.getInstance().getTopActivity(), new ICcbPermissionListener() {
                    @Override
                    public void onPermissionRequestSuccess(String... permissions) {
                        if (permissions.length>0)
                            sendSms(context, phoneNumber, content, listener);
                    }

                    @Override
                    public void onPermissionRequestFailed(String... permissions) {
                    }
                }, "android.permission.SEND_SMS");
            }
            return;
        }
        MbsLogManager.logI("has permission.SEND_SMS");

        //短信发送状态监听
        mSmsListener = listener;
        // divideMessage splits long content into several parts, each sent with its own intents. A
        // multi-part message can therefore trigger the listener once per part.
        SmsManager smsManager = SmsManager.getDefault();
        List<String> messages = smsManager.divideMessage(content);

        for (String sms : messages){
            smsManager.sendTextMessage(phoneNumber, null, sms, getSentIntent(context), getReceiverIntent(context));
        }
    }
    public void unRegister(Context context){
        if (sentBroadcastReceiver!=null){
            try {
                context.unregisterReceiver(sentBroadcastReceiver);
            }catch (Exception e){
                MbsLogManager.logD("===================sent broadcast not register===================");
            }
        }
        if (receiver!=null){
            try {
                context.unregisterReceiver(receiver);
            }catch (Exception e){
                MbsLogManager.logD("===================receiver broadcast not register===================");
            }
        }

    }
    public void sendSms( final Context context, String phoneNumber, String content) {
       sendSms(context, phoneNumber,content, null);
    }

    private PendingIntent getSentIntent(Context context){
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // The action, request code and flags are the same every time, so getBroadcast hands back
        // the same PendingIntent for every part.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        // The receiver is registered on the context passed in, so unRegister must be given that
        // same context to remove it.
        context.registerReceiver(sentBroadcastReceiver, new IntentFilter(SENT_SMS_ACTION));
        return sentPI;

    }

    /**
     * 广播监听（发送后的回调结果）
     */
    public BroadcastReceiver sentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // Only RESULT_OK reaches the listener. Failure codes such as no service or radio off
            // are ignored.
            switch (getResultCode()) {
                case Activity.RESULT_OK:  //发送成功
                    if (mSmsListener == null) {
                        return;
                    }
                    mSmsListener.onMessageSend();
                    break;
            }
        }
    };

    /**
     * 获得是否送达
     * @param context
     * @return 送达回执的PendingIntent
     */
    private PendingIntent getReceiverIntent(Context context){
        Intent receiverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent receiverPI = PendingIntent.getBroadcast(context, 0, receiverIntent, 0);
        context.registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
        return receiverPI;
    }

    /**
     * 消息的送达
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // The result code is not checked here, so any delivery broadcast with this action
            // triggers the callback.
            if (mSmsListener ==null){
                return ;
            }
            mSmsListener.onMessageReceiver();
        }
    };

    /**
     * 跳转到系统发送界面
     * @param context
     * @param phoneNum
     * @param smsText
     */
    public static void jumpSmsEditor(Context context, String phoneNum, String smsText) {
        // Any exception from starting the editor is logged, not rethrown. Examples are no app
        // handling the sms: URI, or a non-Activity context without a new-task flag.
        try {
            // 调用系统短信应用
            jumpSmsEditorNoCheck(context, phoneNum, smsText);
        } catch (Exception e) {
            MbsLogManager.logE("jumpSmsEditor() : " + e.getMessage());
        }
    }

    /**
     * 调用系统短信应用
     *
     * @param context   上下文
     * @param phoneNum  电话号
     * @param ussdStr   发送字符串
     */
    public static void jumpSmsEditorNoCheck(Context context, String phoneNum, String ussdStr) throws Exception {
        MbsLogManager.logI("jumpSmsEditorNoCheck() :  context = " + context + ", phoneNum = " + phoneNum + ", smsText = " + ussdStr + ",");


        // Opens an editor prefilled with "sms:12345" and the body extra for a phoneNum of "12345".
        // The user sends it; this code sends nothing itself.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // 设置电话
        sendIntent.setData(Uri.parse("sms:" + phoneNum));
        // 设置短消息内容
        sendIntent.putExtra("sms_body", ussdStr);
        context.startActivity(sendIntent);

        MbsLogManager.logI("jumpSmsEditorNoCheck() : jump sms Editor success.");
    }

}
