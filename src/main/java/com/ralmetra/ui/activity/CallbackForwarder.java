/*
 * Adapter passed to WebDialogUtils.faceIdentify that relays each result string to the shared
 * CloudObject.callBackFunction; onMessage does not read the stored activity.
 */
package com.ralmetra.ui.activity;

import com.ralmetra.web.callback.MessageCallback;
import com.ralmetra.ui.h5.js.CloudObject;

public class CallbackForwarder implements MessageCallback {
    public final BaseWebViewActivity activity;

    public CallbackForwarder(BaseWebViewActivity baseWebViewActivity) {
        activity = baseWebViewActivity;
    }

    @Override
    public void onMessage(String message) {
        CloudObject.callBackFunction.onCallBack(message);
    }

}
