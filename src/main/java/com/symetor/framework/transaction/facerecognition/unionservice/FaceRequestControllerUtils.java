/*
 * Decides whether face recognition takes the union-service path. The decision rests on a fixed
 * local value, so it returns true on every call and logs the key name and value each time.
 */
package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * 功能介绍：人脸识别请求统一控制工具类
 */

public class FaceRequestControllerUtils
{
    public static final String TAG = FaceRequestControllerUtils.class.getSimpleName();
    public static final String KEY_WHITELIST_FACE_UNION_SERVICE = "whitelist_face_unionService";


    /**
     * 判断是否属于区域服务
     * @return
     */
    public static boolean isUserBelongs2UnionService(){
        // Fixed at 1; the whitelist key is only written into the log and never used to look
        // anything up.
        int permission = 1;

        String msg = "isUserBelongs2UnionService() :  KEY_WHITELIST_FACE_UNION_SERVICE = " + KEY_WHITELIST_FACE_UNION_SERVICE + ", permission = " + permission + ",";
        MbsLogManager.logI(msg);
        return 1 == permission;
    }


}
