// Stand-in for the customer-chat SDK (com.meiqia, not served): its conversation screen. The chat
// service can't be reached, so the screen shows its title and says that online service is offline.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("在线客服暂不可用");
        setTitle("在线客服");
        setContentView(text);
    }
}
