// Stand-in for the customer-chat SDK (com.meiqia, not served): builds the intent that opens the
// conversation screen, the SDK's own or the app's subclass of it.
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        this(context, MQConversationActivity.class);
    }

    public MQIntentBuilder(Context context, Class<? extends Activity> conversationActivity) {
        intent = new Intent(context, conversationActivity);
    }

    public Intent build() {
        return intent;
    }
}
