/*
 * Starts card scans and holds the single listener that receives their results. Each public start
 * method stores the caller's listener in the singleton, then opens CcbOcrIntentActivity with the
 * scan type, first asking for camera permission when it is missing. The activity later reads the
 * listener back through getInstance().getmListener(), so only one request can be pending; starting
 * another scan replaces the earlier listener.
 */
package com.symetor.framework.ocr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrBaseEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;
import com.symetor.framework.ui.widget.CcbDialogUtil;
import com.symetor.framework.util.CcbUtils;

/**
 * @brief CCB OCR识别帮助类
 */
public class CcbOcrIntentHelper {

    /**
     * @brief OCR请求事件回调
     */
    public OcrIntentListener mListener;

    /**
     * @brief 单例模式
     */
    public static CcbOcrIntentHelper mInstance;
    /**
     * Synchronized lazy creation gives every caller, including CcbOcrIntentActivity, the same
     * instance and so the same mListener.
     */
    public static synchronized CcbOcrIntentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CcbOcrIntentHelper();
        }
        return mInstance;
    }

    /**
     * @brief 获取回调事件
     */
    public OcrIntentListener getmListener() {
        // Returned as a raw type, which lets the activity pass any entity to onSuccess. A caller
        // gets the entity type its listener expects only because each start method pairs one scan
        // type with one entity type.
        return mListener;
    }

    /**
     * @brief 身份证正面识别
     * @param context 应用上下文
     * @param listener 返回Listener
     */
    public void startOcrIDcardSideFront(Context context, OcrIntentListener<OcrIDCardSideFrontEntity> listener) {
        // The listener is stored before launching because the activity reports to whatever is
        // stored when its result arrives, and the permission-denied path below also calls it.
        mListener = listener;
        startOcrIntent(context, CcbOcrIntentActivity.OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
    }

    /**
     * @brief 身份证反面识别
     * @param context 应用上下文
     * @param listener 返回Listener
     */
    public void startOcrIDcardSideBack(Context context, OcrIntentListener<OcrIDCardSideBackEntity> listener) {
        mListener = listener;
        startOcrIntent(context, CcbOcrIntentActivity.OCR_TYPE_CODE_IDCARD_SIDE_BACK);
    }

    /**
     * @brief 银行卡识别
     * @param context 应用上下文
     * @param listener 返回Listener
     */
    public void startOcrBankCard(Context context, OcrIntentListener<OcrBankCardEntity> listener) {
        mListener = listener;
        startOcrIntent(context, CcbOcrIntentActivity.OCR_TYPE_CODE_BANK_CARD);
    }

    /**
     * @brief OCR识别中间页跳转
     * @param context 应用上下文
     * @param ocrIntentType 识别类型(身份证正面、反面识别或银行卡识别)
     */
    private void startOcrIntent(final Context context, final String ocrIntentType) {
        String permission = Manifest.permission.CAMERA;
        // With permission granted the activity opens at once; otherwise the same intent is built
        // only after the request succeeds.
        boolean hasPermission = CcbUtils.hasAppPermission(permission);
        if (hasPermission) {
            Intent intent = new Intent(context, CcbOcrIntentActivity.class);
            // Must match CcbOcrIntentActivity.OCR_INTENT_TYPE, which the activity reads to choose
            // the scanner.
            intent.putExtra("Ocr_type", ocrIntentType);
            context.startActivity(intent);
        } else {
            CcbPermissionHelper.getInstance().requestPermission(context, new ICcbPermissionListener() {
                @Override
                public void onPermissionRequestSuccess(String... permission) {
                    Intent intent = new Intent(context, CcbOcrIntentActivity.class);
                    intent.putExtra("Ocr_type", ocrIntentType);
                    context.startActivity(intent);
                }

                @Override
                public void onPermissionRequestFailed(String... permission) {
                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(context, new OnCcbPermissionDialogClickListener() {
                        @Override
                        public void onCancelClick() {
                            // Denial ends in onCancel rather than onFailed, so callers see a
                            // refused camera permission the same way as a user backing out of the
                            // scanner.
                            mListener.onCancel();
                        }
                    });
                }
            }, permission);
        }
    }

    /**
     *
     * Ocr拍照识别Intent跳转的回调Listener
     */
    public static abstract class OcrIntentListener<T extends OcrBaseEntity> {

        /**
         * @brief 返回成功回调方法
         * @param entity 各类证件的实体类
         */
        public abstract void onSuccess(T entity);

        /**
         * @brief 返回失败回调方法
         * @param errCode 失败错误码
         * @param errMsg 失败错误信息
         */
        public void onFailed(String errCode, String errMsg) {
            /**
             * 给出后续的默认处理方式。
             */
            CcbDialogUtil.showConsultCodeDialog(CcbActivityManager.getInstance().getTopActivity(), "", errMsg, errCode);
        }

        /**
         * @brief 返回取消回调方法
         */
        public void onCancel() {
        }

    }
}
