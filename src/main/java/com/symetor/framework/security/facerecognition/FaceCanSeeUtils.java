/*
 * Holds string keys for the face feature whitelist entries and a compile-time DEBUG flag; it
 * contains no logic.
 */
package com.symetor.framework.security.facerecognition;

/**
 * 人脸功能可见性的白名单字段
 */
public class FaceCanSeeUtils {
    public static final String TAG = FaceCanSeeUtils.class.getSimpleName();

    public static final boolean DEBUG = false;


    //在线取值字段
    public static final String KEY_FACE_PAY = "whitelist_face_pay";//支付可见字段
    public static final String KEY_FACE_WHITE_CUSTOMER = "whitelist_face_setting";//登录可见字段
    /**
     * Same string as KEY_FACE_WHITE_CUSTOMER, so both constants name one entry.
     */
    public static final String KEY_FACE_LOGIN = "whitelist_face_setting";//登录可见字段
    public static final String KEY_FACE_CASH = "whitelist_face_cash";//卖金             可见字段
    public static final String KEY_FACE_TRANSFER = "whitelist_face_transfer";//转账可见字段


}
