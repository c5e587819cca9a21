/*
 * Runs face capture for contract signing. verify starts capture through FaceRecognitionHelper and
 * passes its outcome straight to the caller's ISignContractResultListener, with no server request
 * in between. The listener also chooses the action parameters.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.ui.widget.CcbDialogUtil;

/**
 * 签署合同时的人脸识别工具类
 */
public class FaceModelForSignContractUtils {
    public static final String TAG = FaceModelForSignContractUtils.class.getSimpleName();

    public static abstract class ISignContractResultListener {

        public abstract void success(@NonNull IFaceRecognitionListener.SuccessResult result);

        public void cancel() {
        }

        public void failed(Context context, String errCode, String errMsg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", errMsg, errCode);
        }

        /**
         * Returning null, the default, makes callFaceRecognition send no FACE_COUNT or FACE_ACTION
         * extras, so CcbFaceIntentActivity uses count 1 and an action sequence generated by the
         * library.
         */
        public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
            return null;
        }
    }

    public static void verify(final Context context, final ISignContractResultListener listener) {
        MbsLogManager.logI("createModel context = " + context + ", listener = " + listener + ",");

        // A null listener ends the call after the warning, and no capture starts.
        if (listener == null) {
            MbsLogManager.logW("listener is null, return.");
            return;
        }

        FaceRecognitionHelper.INSTANCE.callFaceRecognition(context, new IFaceRecognitionListener() {
            @Override
            public void cancel() {
                MbsLogManager.logI("cancel()");
                listener.cancel();
            }

            @Override
            public void success(@NonNull IFaceRecognitionListener.SuccessResult successResult) {
                // The SuccessResult with the captured images reaches the caller unchanged.
                listener.success(successResult);
            }

            @Override
            public FaceActionParamBean getInitFaceActionParamBean() {
                // The helper queries this before it launches capture, so the value must be ready
                // when verify is called.
                return listener.getInitFaceActionParamBean();
            }

            @Override
            public void failed(Context context, String errCode, String errMsg) {
                MbsLogManager.logI("failed() context = " + context + ", errCode = " + errCode + ", errMsg = " + errMsg + ",");
                listener.failed(context, errCode, errMsg);
            }
        });
    }
}
