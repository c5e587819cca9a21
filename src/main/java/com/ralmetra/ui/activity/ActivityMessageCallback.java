/*
 * Handler callback bound to one BaseWebViewActivity and installed on its uiHandler. Each message,
 * such as ImageLoadTask's result, goes to JniLib1577327913, and that call's boolean is returned.
 */
package com.ralmetra.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.misarel.andJni.JniLib1577327913;

public class ActivityMessageCallback implements Handler.Callback {
    public final BaseWebViewActivity activity;

    public ActivityMessageCallback(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        return JniLib1577327913.cZ(this, message, 167);
    }
}
