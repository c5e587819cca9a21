/*
 * Declares only a TAG set to the class's simple name; there are no methods.
 */
package com.symetor.framework.security.facerecognition;

/**
 * 查询模型是否已开通工具类
 */
public class FaceModelExistLocalUtils {
    public static final String TAG = FaceModelExistLocalUtils.class.getSimpleName();

}
