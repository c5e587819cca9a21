/*
 * Builds Android notifications with a fixed look: title, ticker and body text, a small and large
 * icon from one drawable, green lights, auto-cancel, a chronometer and a fixed defaults flag. The
 * tap action is a PendingIntent that is either passed in or created from an Intent. In the second
 * case, a type constant chooses an activity, broadcast or service target. buildNotification uses
 * Notification.Builder and returns null on API levels below 11.
 */
package com.symetor.framework.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.symetor.framework.util.CcbLogger;

public class CcbBasicNotificationBuilder implements ICcbNotificationBuilder {

    public final String TAG = CcbBasicNotificationBuilder.class.getSimpleName();
    public Context mContext;
    /**
     * 图标
     */
    public int mIconDrawableId;
    public PendingIntent mPendingIntent;
    /**
     * 通知类型
     */
    public int mIntentType;
    /**
     * 跳转类型
     */
    public static final int NOTIFICATION_TYPE_ACTIVITY = -1;
    /**
     * These negative values are only compared in the getIntentType switch, which chooses
     * getActivity, getBroadcast or getService.
     */
    public static final int NOTIFICATION_TYPE_BROADCAST = -2;
    public static final int NOTIFICATION_TYPE_SERVICCE = -3;
    /**
     * Passed to PendingIntent as the request code. Only the Intent-taking constructor sets it; the
     * other leaves it and mIntentType at 0.
     */
    public int mRequestCode;

    public CcbBasicNotificationBuilder(Context context, int intentType, int requestCode, int iconDrawable, Intent intent) {
        mContext = context;
        mIntentType = intentType;
        mRequestCode = requestCode;
        mIconDrawableId = iconDrawable;
        // mContext, mIntentType and mRequestCode are assigned above because getIntentType reads
        // them; calling it earlier would see null and 0.
        mPendingIntent = getIntentType(intent);
    }

    public CcbBasicNotificationBuilder(Context context, PendingIntent pendingIntent, int iconDrawable) {
        mContext = context;
        mPendingIntent = pendingIntent;
        mIconDrawableId = iconDrawable;
    }

    @Override
    public Notification buildNotification(String title, String msg) {
        Notification notification = null;
        // Decoded even below API 11, where the bitmap goes unused and null is returned.
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), mIconDrawableId);

        // Below API 11, notification stays null, so callers must handle a null result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //11以上使用以下方法创建通知，以前的已经废弃
            Notification.Builder builder = new Notification.Builder(mContext);
            //设置标题
            builder.setContentTitle(title);
            //设置通知来临时的闪动的文字
            builder.setTicker(msg);
            //设置正文消息
            builder.setContentText(msg);
            //设置小图标，这个是在顶部状态栏里显示的
            builder.setSmallIcon(mIconDrawableId);
            //设置大图标，这个在通知里展开后的图标
            builder.setLargeIcon(icon);
            //设置灯光
            builder.setLights(Color.GREEN, 300, 500);
            //设置自动取消
            builder.setAutoCancel(true);
            //设置来通知时的时间
            builder.setWhen(System.currentTimeMillis());
            //设置点击通知时的跳转
            builder.setContentIntent(mPendingIntent); // 设置PendingIntent
            // The same PendingIntent also serves as the full-screen intent, with the high-priority
            // flag false.
            builder.setFullScreenIntent(mPendingIntent, false);
            // Shows the time as a running chronometer counting from the setWhen timestamp instead
            // of a clock time.
            builder.setUsesChronometer(true);
            // 使用系统提供默认震动/声音
            builder.setDefaults(23);
            // build exists only from API 16; on older releases the resulting NoSuchMethodError
            // falls back to the deprecated getNotification.
            try {
                //11以上使用以下方法创建通知，以前的已经废弃
                notification = builder.build();
            } catch (NoSuchMethodError e) {
                CcbLogger.debug(TAG, "-----通知API不支持-----");
                notification = builder.getNotification();
            }

        }
        //返回一个通知
        return notification;
    }

    /**
     * 获取意图类型
     *
     * @param intent 意图
     * @return 对应类型的 PendingIntent，类型未知时为 null
     */
    private PendingIntent getIntentType(Intent intent) {
        PendingIntent pendingIntent = null;

        switch (mIntentType) {
            // 判断是Activity类型
            case NOTIFICATION_TYPE_ACTIVITY:
                // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code
                // and a matching intent is kept, but it takes this intent's extras.
                pendingIntent = PendingIntent.getActivity(mContext, mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            // 判断是广播类型
            case NOTIFICATION_TYPE_BROADCAST:
                pendingIntent = PendingIntent.getBroadcast(mContext, mRequestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            // 判断是服务类型
            case NOTIFICATION_TYPE_SERVICCE:
                pendingIntent = PendingIntent.getService(mContext, mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            default:
                // For an unknown type the result is null, so the notification gets no content or
                // full-screen action.
                CcbLogger.debug(TAG, "-未知跳转类型-");
                break;
        }

        return pendingIntent;
    }

}
