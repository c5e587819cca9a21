/*
 * Transparent, empty relay activity for liveness capture. onCreate reads difficulty, voice, count,
 * quality and an optional action array from the intent, then starts the liveness screen for a
 * result. onActivityResult finishes this activity in every branch and reports the outcome to the
 * listener held by FaceRecognitionHelper.INSTANCE, so that listener must be set before launch, as
 * callFaceRecognition does.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.framework.util.Base64;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.brivono.liveness.impl.LivenessInstance;
import com.brivono.liveness.impl.LivenessInterface;

import java.util.List;

/**
 * 中间跳转页面
 */
public class CcbFaceIntentActivity extends CcbActivity {

    public static final String FACE_DIFFICULTY = "FACE_DIFFICULTY";//LIVENESS_EASY LIVENESS_NORMAL LIVENESS_HARD
    public static final String FACE_COUNT = "FACE_COUNT";//动作组数
    public static final String FACE_QUALITY = "FACE_QUALITY";//质量参数
    public static final String FACE_VOICE = "FACE_VOICE";//是否语音
    public static final String FACE_ACTION = "FACE_ACTION";//自定义动作脚本参数
    public static final String FACE_INTENT_TYPE = "FACE_INTENT_TYPE";//Intent类型

    public static final int LIVENESS_EASY = 1;
    public static final int LIVENESS_NORMAL = 2;
    public static final int LIVENESS_HARD = 3;
    public static final int LIVENESS_HELL = 4;

    /**
     * Defaults for absent extras; onCreate repeats them as the getIntExtra fallbacks.
     */
    public int difficulty = LIVENESS_NORMAL;
    public boolean voice = false;
    public int count = 1;
    public int mQuality = 80;
    public int sequences[] = null;

    public LivenessInterface liveness;
    public static final int REQUEST_CODE_FACE = 1;

    public String mRequestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is created translucent and without
        // a title.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);

        View view = new View(this);
        setContentView(view);

        difficulty = getIntent().getIntExtra(FACE_DIFFICULTY, LIVENESS_NORMAL);
        voice = getIntent().getBooleanExtra(FACE_VOICE, false);
        count = getIntent().getIntExtra(FACE_COUNT, 1);
        mQuality = getIntent().getIntExtra(FACE_QUALITY, 80);
        sequences = getIntent().getIntArrayExtra(FACE_ACTION);


        MbsLogManager.logD("FACE_VOICE " + voice);
        MbsLogManager.logD("FACE_COUNT " + count);
        MbsLogManager.logD("FACE_QUALITY " + mQuality);

        liveness = LivenessInstance.getInstance();
        // Without a FACE_ACTION array the library builds the sequence from count; with an array,
        // count is only logged. Example: count 2 and no array leads to getSequences(2).
        if (sequences == null) {
            sequences = liveness.getSequences(count);
        }

        liveness.startLivenessActivityForResult(CcbFaceIntentActivity.this, REQUEST_CODE_FACE, difficulty, voice, sequences);

        mRequestType = getIntent().getStringExtra(FACE_INTENT_TYPE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //人脸识别，每一个回调都是Activity的销毁
        switch (requestCode) {
            case REQUEST_CODE_FACE:
                // RESULT_CANCELED, which is 0, from the liveness screen is reported as cancel.
                if (resultCode == RESULT_CANCELED) {
                    CcbFaceIntentActivity.this.finish();
                    FaceRecognitionHelper.INSTANCE.getListener().cancel();
                } else if (RESULT_OK == resultCode && data != null) {
                    CcbFaceIntentActivity.this.finish();

                    // mQuality, 80 by default, is given to the library together with the result
                    // intent when the images are extracted.
                    List<byte[]> listFace = liveness.getLivenessResultImages(data, mQuality);

                    /*测试打印*/
                    if (listFace != null && listFace.size() > 0) {
                        MbsLogManager.logD("活体检测图片1：" + Base64.Encode(listFace.get(0)));
                    }
                    FaceRecognitionHelper.INSTANCE.getListener().success(
                            new IFaceRecognitionListener.SuccessResult(
                                    liveness.getLivenessResultImages(data, mQuality)));

                } else {
                    CcbFaceIntentActivity.this.finish();

                    // The failure context is the top activity reported by CcbActivityManager; the
                    // code is the raw result code as text, and the message is the library's text
                    // for that code.
                    FaceRecognitionHelper.INSTANCE.getListener().failed(
                            CcbActivityManager.getInstance().getTopActivity(),
                            String.valueOf(resultCode),
                            liveness.getLivenessErrorMessage(resultCode));
                }
                break;
            // Any other request code is logged, and the activity closes without telling the
            // listener.
            default:
                MbsLogManager.logE("CcbFaceIntentActivity onActivityResult default");
                CcbFaceIntentActivity.this.finish();
                break;
        }
    }
}
