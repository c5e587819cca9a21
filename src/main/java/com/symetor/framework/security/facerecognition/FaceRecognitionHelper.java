/*
 * Enum singleton that starts liveness capture. Each callFaceRecognition overload stores the
 * listener in the shared listener field, checks the camera permission, and either requests it or
 * launches CcbFaceIntentActivity with parameter extras. CcbFaceIntentActivity later reads that
 * field through getListener to report the result, so a second call before the first finishes
 * replaces the listener that will be told. When permission is granted the method calls itself
 * again; when it is denied a dialog is shown, and either choice ends in listener.cancel.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;
import android.content.Intent;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.util.CcbUtils;

/**
 * 人脸识别辅助工具
 */

public enum FaceRecognitionHelper {
    INSTANCE; // 单例(枚举版)

    public static final String TAG = FaceRecognitionHelper.class.getSimpleName();

    /**
     * Public and also settable through setListener; it holds only the latest caller.
     */
    public IFaceRecognitionListener listener;//保存引用

    public IFaceRecognitionListener getListener() {
        return listener;
    }

    public void setListener(IFaceRecognitionListener listener) {
        this.listener = listener;
    }

    //差的帧数，即清晰度
    public static int picQuality = -1;

    public void callFaceRecognition(final Context context, final IFaceRecognitionListener listener) {
        MbsLogManager.logI("createFaceRecognitionModel() context = " + context + ", listener = " + listener + ",");

        // Stored before the permission check, so the field is already set when the capture result
        // returns, whichever path reaches the launch.
        this.listener = listener;
        final String permission = "android.permission.CAMERA";


        if (!CcbUtils.hasAppPermission(permission)) {
            MbsLogManager.logE("donot have permission : " + permission);
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permission) {
                    MbsLogManager.logI("onResume() request permission success." + permission);
                    // Re-entry stores the listener again and checks the permission again before
                    // launching.
                    callFaceRecognition(context, listener);
                }

                @Override
                public void onPermissionRequestFailed(String... permission) {
                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, new OnCcbPermissionDialogClickListener() {
                        @Override
                        public void onCancelClick() {
                            MbsLogManager.logW("onResume() request permission failed." + permission);
                            listener.cancel();
                        }

                        @Override
                        public void onSettingClick(Context context) {
                            // Opening settings does not start capture; the caller is told cancel
                            // and must call again after granting the permission.
                            super.onSettingClick(context);
                            listener.cancel();
                        }
                    }, permission);
                }
            }, permission);
        } else {
            MbsLogManager.logI("has permission" + permission);
            Intent idIntent1 = new Intent(context, CcbFaceIntentActivity.class);
            // Extras are added only when the listener returns a non-null FaceActionParamBean.
            // Otherwise CcbFaceIntentActivity falls back to difficulty 2, count 1, quality 80 and
            // actions generated by the library.
            if (listener != null && listener.getInitFaceActionParamBean() != null) {
                idIntent1.putExtra(CcbFaceIntentActivity.FACE_COUNT, listener.getInitFaceActionParamBean().actionCount);
                idIntent1.putExtra(CcbFaceIntentActivity.FACE_ACTION, listener.getInitFaceActionParamBean().selectAction);
            }
            // Started with the caller's context; CcbFaceIntentActivity is what launches the
            // liveness screen.
            context.startActivity(idIntent1);
        }
    }

    /**
     * Variant with explicit settings: it sends difficulty, count, voice and quality but no action
     * array, so the actions come from getSequences(count), and mQuality later sets the quality of
     * the extracted images. Example: count 3 leads to getSequences(3).
     */
    public void callFaceRecognition(final Context context, final int difficulty, final boolean voice, final int count, final int mQuality, final IFaceRecognitionListener listener) {
        MbsLogManager.logI("createFaceRecognitionModel() context = " + context + ", listener = " + listener + ",");

        this.listener = listener;
        final String permission = "android.permission.CAMERA";


        if (!CcbUtils.hasAppPermission(permission)) {
            MbsLogManager.logE("donot have permission : " + permission);
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permission) {
                    MbsLogManager.logI("onResume() request permission success." + permission);
                    // Passes the same settings back in, so a granted request launches with the
                    // parameters unchanged.
                    callFaceRecognition(context, difficulty, voice, count, mQuality, listener);
                }

                @Override
                public void onPermissionRequestFailed(String... permission) {
                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, new OnCcbPermissionDialogClickListener() {
                        @Override
                        public void onCancelClick() {
                            MbsLogManager.logW("onResume() request permission failed." + permission);
                            listener.cancel();
                        }

                        @Override
                        public void onSettingClick(Context context) {
                            super.onSettingClick(context);
                            listener.cancel();
                        }
                    }, permission);
                }
            }, permission);
        } else {
            MbsLogManager.logI("has permission" + permission);
            Intent idIntent1 = new Intent(context, CcbFaceIntentActivity.class);
            idIntent1.putExtra(CcbFaceIntentActivity.FACE_DIFFICULTY, difficulty);
            idIntent1.putExtra(CcbFaceIntentActivity.FACE_COUNT, count);
            idIntent1.putExtra(CcbFaceIntentActivity.FACE_VOICE, voice);
            idIntent1.putExtra(CcbFaceIntentActivity.FACE_QUALITY, mQuality);
            context.startActivity(idIntent1);
        }
    }

}
