/*
 * Holds whitelist key strings for face-recognition success prompts and ads, plus a menu id that
 * can be opened from any context. jumpFaceSwitchMenu uses the passed context when it is a
 * CcbActivity and otherwise takes the top activity from CcbActivityManager. It then asks that
 * activity to start the page for KEY_FACE_PRE_MENU_FUND_ID.
 */
package com.symetor.framework.security.facerecognition.external;

import android.content.Context;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;

/**
 * 人脸识别对外工具类
 */
public class FaceInfoForExternalUtils {
    public static final String TAG = FaceInfoForExternalUtils.class.getSimpleName();

    // 人脸识别在交易成功后，是否弹出提示弹框白名单
    public static final String KEY_WL_FACE_SHOWALERT_IN_SUCCESS = "whitelist_face_showAlertInSuccess";
    // 人脸识别在交易成功后，广告弹框白名单
    public static final String KEY_WL_FACE_SHOWAD_IN_SUCCESS = "whitelist_face_showADInSuccess";
    // 人脸识别在首页，是否显示广告弹框白名单
    public static final String KEY_WL_FACE_SHOWAD_IN_MAINPAGE = "whitelist_face_showADInMainPage";
    // 人脸识别 跳转的 开关菜单key fundId
    public static String KEY_FACE_PRE_MENU_FUND_ID = "13011002";

    /**
     * 人脸开关跳转的方法
     */
    public static void jumpFaceSwitchMenu(Context context) {
        MbsLogManager.logI("jumpFaceSwitchMenu() : ");
        CcbActivity ccbAct = null;
        if (context instanceof CcbActivity) {
            ccbAct = (CcbActivity) context;
        } else {
            ccbAct = CcbActivityManager.getInstance().getTopActivity();
        }
        // Any exception thrown while starting the page is only logged, so the caller gets no
        // signal that the jump did not happen.
        try {
            MbsLogManager.logI("jumpFaceSwitchMenu() : jump fundId : " + KEY_FACE_PRE_MENU_FUND_ID);
            ccbAct.startCcbActivity(KEY_FACE_PRE_MENU_FUND_ID);
        } catch (Exception e) {
            MbsLogManager.logE("jumpFaceSwitchMenu() : " + e.getMessage());
        }
    }
}
