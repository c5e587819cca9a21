package com.symetor.framework.transaction.facerecognition.unionservice.base;

import com.symetor.framework.transaction.facerecognition.FaceRecognitionBaseResponse;

/**
 * 联盟服务响应的基类
 */
public class FaceUnionServiceBaseResponse extends FaceRecognitionBaseResponse {
}
