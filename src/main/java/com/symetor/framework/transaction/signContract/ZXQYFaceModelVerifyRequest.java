/*
 * Describes the ZXQYFaceModelVerify face-model check as annotated parameters on the
 * face-recognition base request, with the typed response set in the constructor. Compared with
 * EZHFaceModelVerifyRequest, it sends no document number, customer id or hardware id, and no field
 * has a notNull override.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.facerecognition.FaceRecognitionBaseRequest;

public class ZXQYFaceModelVerifyRequest extends FaceRecognitionBaseRequest<ZXQYFaceModelVerifyResponse> {
  @TransactionRequest.Parameter
  public String txCode = "ZXQYFaceModelVerify";

  /**
   * 通道客户号
   */
  @TransactionRequest.Parameter
  public String CHNL_CUST_NO;
  /**
   * 平台系统时间
   */
  @TransactionRequest.Parameter
  public String SYSTEM_TIME;  
  /**
   * 平台流水号
   */
  @TransactionRequest.Parameter
  public String PLAT_FLOW_NO;  
  /**
   * 证件类型
   */
  @TransactionRequest.Parameter
  public String Crdt_TpCd;  
  /**
   * 客户名称
   */
  @TransactionRequest.Parameter
  public String Cst_Nm;  
  /**
   * usind标志2
   */
  @TransactionRequest.Parameter
  public String StrUsInd_2;   
  /**
   * 是base64加密的字段
   */
  @TransactionRequest.Parameter
  public String base64_Ecrp_Txn_Inf;  
  
  public ZXQYFaceModelVerifyRequest() {
      super(ZXQYFaceModelVerifyResponse.class);
  }


  /**
   * Left empty, so nothing is adjusted at this hook.
   */
  @Override
  public void overrideParams() {
  }
}
