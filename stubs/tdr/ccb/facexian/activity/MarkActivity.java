// Stand-in for the bank face SDK's face screen (tdr.ccb.facexian, vendor, not served). The SDK captures the
// face and enrols or updates it at the bank's face-pay service, which can't be had here. Like a payment
// service stand-in it answers "not done": it returns RESULT_CANCELED with an error code and message under
// the extra names set in FaceConfig. Only a test may set another answer (ANSWER_*).
package tdr.ccb.facexian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tdr.ccb.facexian.utils.FaceConfig;

public class MarkActivity extends Activity {
    public static int ANSWER_RESULT_CODE = RESULT_CANCELED;
    public static String ANSWER_ERROR_CODE = "0001";
    public static String ANSWER_MESSAGE = "刷脸服务暂不可用";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent()
                .putExtra(FaceConfig.ERROR_CODE, ANSWER_ERROR_CODE)
                .putExtra(FaceConfig.ERROR_MSG, ANSWER_MESSAGE);
        setResult(ANSWER_RESULT_CODE, data);
        finish();
    }
}
