package com.symetor.framework.notification;

import android.app.Notification;

/**
 * Builds the notification shown for a message.
 */
public interface ICcbNotificationBuilder {
    /**
     * Takes the message's title and text and returns the Notification built from them.
     */
    Notification buildNotification(String title, String msg);
}
