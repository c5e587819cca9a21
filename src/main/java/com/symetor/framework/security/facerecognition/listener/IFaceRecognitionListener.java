/*
 * Abstract callback that a face-recognition flow uses to read optional settings and to report its
 * outcome. The two getters return null unless a subclass overrides them to supply a FaceParamBean
 * or FaceActionParamBean. Subclasses must implement success, failed and cancel. SuccessResult
 * carries the captured face data as a list of byte arrays.
 */
package com.symetor.framework.security.facerecognition.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;

import java.util.List;

/**
 * 人脸识别监听
 */
public abstract class IFaceRecognitionListener {
    public static final String TAG = IFaceRecognitionListener.class.getSimpleName();

    /**
     * 初始化人脸通用参数
     */
    public FaceParamBean getInitFaceParamBean() {
        return null;
    }

    /**
     * 初始化人脸动作参数
     */
    public FaceActionParamBean getInitFaceActionParamBean() {
        return null;
    }

    /**
     * 成功回调
     */
    public abstract void success(@NonNull SuccessResult result);

    /**
     * 失败回调
     */
    public abstract void failed(Context mContext, String errCode, String errMsg);

    /**
     * 取消回调
     */
    public abstract void cancel();

    /**
     * 成功回调返回结果实体类
     */
    public static class SuccessResult {
        /**
         * The list reference passed to the constructor is stored as is. It is public, so it can be
         * replaced after construction.
         */
        public List<byte[]> faceInfos;
        public SuccessResult(List<byte[]> faceInfos) {
            this.faceInfos = faceInfos;
        }

        /**
         * Returns only the first entry, or null when the list is null or empty, so callers must
         * null-check the result. Any further entries are ignored.
         */
        public byte[] getFaceInfoImgByte() {
            MbsLogManager.logI("getFaceInfoImgByte()");
            if (faceInfos == null || faceInfos.size() == 0) {
                MbsLogManager.logW("getFaceInfoImgByte() empty.");
                return null;
            }
            return faceInfos.get(0);
        }
    }

    /**
     * 人脸识别页面的相关UI配置信息实体类
     */
    public static class FaceParamBean {
        /**
         * 人脸识别主题色
         */
        public String mThemeColor;
        /**
         * 人脸识别主题色类型
         */
        public String mThemeColorType;
    }

    /**
     * 人脸识别动作相关配置信息实体类
     */
    public static class FaceActionParamBean {
        /**
         * 指定的动作列表
         */
        public int[] selectAction;
        /**
         * selectAction取值为null时，表示随机动作的个数。
         */
        public int actionCount;
    }
}
