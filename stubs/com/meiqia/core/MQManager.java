// Stand-in for the customer-chat SDK (com.meiqia, not served): the conversation manager that
// CusMQConversationActivity tells when its chat screen opens and closes; with no chat service
// behind it there is nothing to tell, so the calls do nothing.
package com.meiqia.core;

import android.content.Context;

public class MQManager {
    private static MQManager instance;

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void onConversationOpen() {
    }

    public void onConversationClose() {
    }

    /** Ends the conversation the user had open; with no chat service there is none to end. */
    public void endCurrentConversation(OnEndConversationCallback callback) {
    }

    public interface OnEndConversationCallback {
    }
}
