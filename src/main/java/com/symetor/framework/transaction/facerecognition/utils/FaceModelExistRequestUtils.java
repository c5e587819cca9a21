/*
 * Asks the server whether the current user already has a stored face model and reports the answer
 * through an IFaceModelExistListener. As with model creation, the request type depends on whether
 * the user belongs to the union service, but this query carries no image. The response's return
 * code decides between exist() and notExist(). Error details go to showErrMsgDialog() instead,
 * where a caller can override the default dialog.
 */
package com.symetor.framework.transaction.facerecognition.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.facerecognition.SsrFaceModelQueryRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceRequestControllerUtils;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelQueryRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;
import com.symetor.framework.ui.widget.CcbDialogUtil;

public class FaceModelExistRequestUtils {
    public static final String TAG = FaceModelExistRequestUtils.class.getSimpleName();

    /**
     * @param context  上下文，方便错误信息框的弹出
     * @param listener 结果监听器
     */
    public static void isModelExist(final Context context, @NonNull final IFaceModelExistListener listener) {
        MbsLogManager.logI("isModelExist() context = " + context + ", listener = " + listener + ",");
        // @NonNull is only an annotation and is not enforced at runtime, so this check still stops
        // a null listener; in that case no query is sent.
        if (null == listener) {
            MbsLogManager.logW("listener is null, return.");
            return;
        }

        SecurityServerTxRouteRequest request;
        if (!FaceRequestControllerUtils.isUserBelongs2UnionService()) { // 与安全服务器交互
            request = new SsrFaceModelQueryRequest();
        } else { // 与联盟服务器交互
            request = new FaceUnionFaceModelQueryRequest();
        }

        request.send(new RunUiThreadResultListener<SecurityServerTxRouteResponse>(context) {
            @Override
            public void onResult(SecurityServerTxRouteResponse result, Exception e) {
                // Only these two return codes mean the model is absent. A response carrying
                // XDBTS1001453 calls notExist(), while any code matching neither string, including
                // a null one, calls exist().
                if ("XDBTS0040100".equals(result.getReturnCode())
                    || "XDBTS1001453".equals(result.getReturnCode())) {
                    modelNoExist();
                } else {
                    modelExist();
                }
            }

            private void modelExist() {
                MbsLogManager.logI("modelExist()");
                listener.exist();
            }

            private void modelNoExist() {
                MbsLogManager.logI("modelNoExist()");
                listener.notExist();
            }

            // Hands the consult code and message to the listener unchanged, so an override of
            // showErrMsgDialog() decides how the error is shown.
            @Override
            public void showErrDialog(Context context1, String consultCode, String msg) {
                MbsLogManager.logI("showErrDialog() context = " + context1 + ", consult = " + consultCode
                    + ", content = " + msg + ",");
                listener.showErrMsgDialog(context1, consultCode, msg);
            }
        });
    }

    public static abstract class IFaceModelExistListener {
        public abstract void exist();

        public abstract void notExist();

        /**
         * 处理错误信息的处理方式，默认弹出对话框，如果需要其他的交互方式时重写该方法
         */
        public void showErrMsgDialog(Context context, String consultCode, String msg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", msg, consultCode);
        }
    }
}
