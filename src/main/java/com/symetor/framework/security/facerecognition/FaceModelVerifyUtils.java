/*
 * Defines only IResultListener, an adapter for FaceModelVerifyRequestUtil results that adds a
 * no-op cancel, a default failure dialog and a face parameter hook that returns null.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.transaction.facerecognition.utils.FaceModelVerifyRequestUtil;
import com.symetor.framework.ui.widget.CcbDialogUtil;

/**
 * 验证人脸模型工具类
 */
public class FaceModelVerifyUtils {
    public static final String TAG = FaceModelVerifyUtils.class.getSimpleName();

    public static abstract class IResultListener extends FaceModelVerifyRequestUtil.IFaceModelVerifyResultListener {
        public abstract void success(@NonNull FaceModelVerifyRequestUtil.VerifySuccessResult successResult);

        public void cancel() {
        }

        /* 继承来自IFaceModelVerifyResultListener的方法 */

        @Override
        public void showErrMsgDialog(Context context, String errCode, String errMsg) {
            // Sends the request util's error callback into failed, so an override of failed also
            // handles request errors.
            this.failed(context, errCode, errMsg);
        }

        public void failed(Context context, String errCode, String errMsg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", errMsg, errCode);
        }

        /**
         * Returns null by default; subclasses override it to supply a FaceParamBean.
         */
        public IFaceRecognitionListener.FaceParamBean getInitFaceParamBean() {
            return null;
        }
    }
}
