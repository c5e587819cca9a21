package com.symetor.framework.transaction.facerecognition.verifyinfo;

/**
 * A face verify request: the customer it is for and the picture it sends.
 */
public interface IFaceVerifyRequestInterface {

    void setP6CustId(String p6CustId);

    String getBase64VerifyImageStr();
}
