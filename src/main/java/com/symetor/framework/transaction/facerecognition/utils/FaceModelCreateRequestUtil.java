/*
 * Sends a request that builds a face feature model from the bytes of one image and reports the
 * outcome to an IFaceModelCreateResultListener. The image is Base64-encoded into one of two
 * request types, chosen by whether FaceRequestControllerUtils reports the user as belonging to the
 * union service. The response is delivered through a RunUiThreadResultListener, which forwards
 * success to success() and error details to showErrMsgDialog().
 */
package com.symetor.framework.transaction.facerecognition.utils;

import android.content.Context;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.facerecognition.SsrFaceModelCreateRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceRequestControllerUtils;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelCreateRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;
import com.symetor.framework.ui.widget.CcbDialogUtil;
import com.symetor.framework.util.Base64;

public class FaceModelCreateRequestUtil {
    public static final String TAG = FaceModelCreateRequestUtil.class.getSimpleName();

    /**
     * 发送创建人脸特征请求
     *
     * @param context   上下文
     * @param rgbImgBuf 图片数据
     * @param listener  结果监听器
     */
    public static void createModel(final Context context, byte[] rgbImgBuf,
                                   final IFaceModelCreateResultListener listener) {
        MbsLogManager.logI("createModel() context = " + context + ", imageBytes = " + rgbImgBuf
            + ", listener = " + listener + ",");
        // A null listener ends the call before any request is built, so nothing is sent and no
        // callback fires.
        if (null == listener) {
            MbsLogManager.logW("listener is null, return.");
            return;
        }
        SecurityServerTxRouteRequest request;
        // The route is decided on each call: users in the union service get
        // FaceUnionFaceModelCreateRequest and all others get SsrFaceModelCreateRequest. Both
        // requests carry the same Base64-encoded image.
        if (!FaceRequestControllerUtils.isUserBelongs2UnionService()) { // 与安全服务器交互
            SsrFaceModelCreateRequest tmpRequest = new SsrFaceModelCreateRequest();
            tmpRequest.setImgBase64(Base64.Encode(rgbImgBuf));
            request = tmpRequest;
        } else { // 与联盟服务器交互
            FaceUnionFaceModelCreateRequest tmpRequest = new FaceUnionFaceModelCreateRequest();
            tmpRequest.setImgBase64(com.symetor.framework.util.Base64.Encode(rgbImgBuf));
            request = tmpRequest;
        }
        // The listener is built with the caller's context, and both of its callbacks pass straight
        // through to the caller's listener.
        request.send(new RunUiThreadResultListener<SecurityServerTxRouteResponse>(context) {
            @Override
            public void onResult(SecurityServerTxRouteResponse result, Exception e) {
                MbsLogManager.logI("create model success");
                listener.success();
            }

            @Override
            public void showErrDialog(Context context1, String consultCode, String msg) {
                MbsLogManager.logI("showErrDialog()");
                listener.showErrMsgDialog(context1, consultCode, msg);
            }
        });
    }

    public static abstract class IFaceModelCreateResultListener {
        /**
         * By default the error is shown as a consult-code dialog with the message and the code;
         * override this method to present errors in another way.
         */
        public void showErrMsgDialog(Context context, String consultCode, String msg) {
            CcbDialogUtil.showConsultCodeDialog(context, "", msg, consultCode);
        }

        public abstract void success();
    }
}
