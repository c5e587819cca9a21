/*
 * Creates a face model in two stages. createModel runs capture through FaceRecognitionHelper, and
 * on a captured result it sends the image bytes to FaceModelCreateRequestUtil.createModel. Cancel,
 * capture failure and request failure all end at the caller's IResultListener.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.transaction.facerecognition.utils.FaceModelCreateRequestUtil;
import com.symetor.framework.ui.widget.CcbDialogUtil;

/**
 * 创建人脸模型工具类
 */

public class FaceModelCreateUtils {
    public static final String TAG = FaceModelCreateUtils.class.getSimpleName();

    /**
     * Callers must supply success. Unless overridden, cancel does nothing, and failed passes an
     * empty string, the message and the code to CcbDialogUtil.showConsultCodeDialog.
     */
    public static abstract class IResultListener {
        public abstract void success();

        public void cancel() {
        }

        public void failed(Context context, String errCode, String errMsg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", errMsg, errCode);
        }
    }

    /**
     * 创建人脸识别模型
     *
     * @param listener
     */
    public static void createModel(final Context context, final IResultListener listener) {
        MbsLogManager.logI("createModel context = " + context + ", listener = " + listener + ",");

        // With a null listener the call returns after the warning and no capture starts.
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
                // Only getFaceInfoImgByte from the capture result is sent. listener.success fires
                // only after the request succeeds, not on capture alone.
                FaceModelCreateRequestUtil.createModel(context, successResult.getFaceInfoImgByte(), new FaceModelCreateRequestUtil.IFaceModelCreateResultListener() {
                    @Override
                    public void success() {
                        MbsLogManager.logI("success()");
                        listener.success();
                    }

                    @Override
                    public void showErrMsgDialog(Context context, String errCode, String errMsg) {
                        // Request errors that arrive through showErrMsgDialog are handed to failed
                        // with the same context, code and message.
                        failed(context, errCode, errMsg);
                    }
                });
            }

            @Override
            public void failed(Context context, String errCode, String errMsg) {
                MbsLogManager.logI("failed() context = " + context + ", errCode = " + errCode + ", errMsg = " + errMsg + ",");
                listener.failed(context, errCode, errMsg);
            }
        });
    }
}
