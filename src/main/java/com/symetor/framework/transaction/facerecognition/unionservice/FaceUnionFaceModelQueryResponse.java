package com.symetor.framework.transaction.facerecognition.unionservice;

import com.symetor.framework.transaction.facerecognition.unionservice.base.FaceUnionServiceBaseResponse;

/**
 * 联盟服务：人脸模型查询响应
 */
public class FaceUnionFaceModelQueryResponse extends FaceUnionServiceBaseResponse {
}
