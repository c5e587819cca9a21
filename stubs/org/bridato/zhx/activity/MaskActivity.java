// Stand-in for the bank face SDK's face screen (copied into org.bridato.zhx.activity in the app; this class is
// not in the tree). It captures the face and signs the bank pay contract (ACTION_TYPE 2) or registers the face
// (ACTION_TYPE 1) at the bank, which can't be had here. Like a payment service stand-in it answers
// "not done": RESULT_CANCELED with errorCode/errorMg (Constants' extra names). Only a test may set another
// answer (ANSWER_*).
package org.bridato.zhx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MaskActivity extends Activity {
    public static int ANSWER_RESULT_CODE = RESULT_CANCELED;
    public static String ANSWER_ERROR_CODE = "0001";
    public static String ANSWER_MESSAGE = "龙支付服务暂不可用";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent()
                .putExtra("errorCode", ANSWER_ERROR_CODE) // Constants.ERROR_CODE
                .putExtra("errorMg", ANSWER_MESSAGE); // Constants.ERROR_MSG
        setResult(ANSWER_RESULT_CODE, data);
        finish();
    }
}
