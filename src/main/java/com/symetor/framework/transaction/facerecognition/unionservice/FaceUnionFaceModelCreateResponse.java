package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseResponse;

/**
 * 联盟服务：人脸建模响应
 */
public class FaceUnionFaceModelCreateResponse extends FaceUnionServiceBaseResponse {
}
