/*
 * Declares the parameters of the ZHCHIdentityVerify identity check, which is sent through the
 * security-server transaction route. Each public field marked as a request parameter is a value to
 * transmit. The fields after the "非必送" note relax the non-null check, so they may go out empty.
 * The transaction code is fixed and the hardware serial number is looked up when the object is
 * created. Callers must fill SYSTEM_TIME, the channel codes, the customer name, the certificate
 * type and number, and the Base64 payload before sending, because these default to empty strings
 * and keep the default non-null check. The constructor ties replies to ZHCHIdentityVerifyResponse.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 外部渠道网络安全中心-身份核验请求（ZHCHIdentityVerify）
 * 交易码：ZHCHIdentityVerify
 */
public class ZHCHIdentityVerifyRequest extends SecurityServerTxRouteRequest<ZHCHIdentityVerifyResponse> {
    /**
     * 业务交易码
     */
    @TransactionRequest.Parameter
    public String txCode = "ZHCHIdentityVerify";
    /**
     * 系统时间
     */
    @TransactionRequest.Parameter
    public String SYSTEM_TIME = "";
    /**
     * 硬件序列号
     */
    @TransactionRequest.Parameter
    public String HARDWARESN = SecurityServerRequest.getHARDWARESN();
    /**
     * 通讯认证域
     */
    @TransactionRequest.Parameter
    public String Comm_Auth_Fields = "";
    /**
     * 外部渠道代码
     */
    @TransactionRequest.Parameter
    public String Stm_Chnl_ID = "";
    /**
     * 外部渠道业务交易代码
     */
    @TransactionRequest.Parameter
    public String Stm_Chnl_Txn_CD = "";
    /**
     * 客户姓名
     */
    @TransactionRequest.Parameter
    public String Cst_Nm = "";
    /**
     * 证件类型代码
     */
    @TransactionRequest.Parameter
    public String CrdTp_Cd = "";
    /**
     * 用户证件号
     */
    @TransactionRequest.Parameter
    public String Crdt_No = "";
    /**
     * 本次交易的敏感报文，Base64转码
     */
    @TransactionRequest.Parameter
    public String base64_ECD_Txn_Inf = "";

    /*
     * 以下为交易相关数据，非必送
     */

    /**
     * 服务机构(网点)信息
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Br_ID_Inf = "";
    /**
     * 地理位置信息
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Geo_Lo_ID = "";
    /**
     * 硬件商标示别代码
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Mftr_Idr_CD = "";
    /**
     * 硬件型号及版本号
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Mftr_Str_VNo = "";
    /**
     * 操作系统类型及版本信息
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Ftr_Col_TmnlInf = "";
    /**
     * 终端设备序列号
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Tmnl_Eqmt_No = "";
    /**
     * 终端设备版本号
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Tmnl_Eqmt_VNo = "";
    /**
     * 设备型号版本号
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Eqmt_Modl_VNo = "";
    /**
     * 应用程序证书
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Eqmt_Ctfn_CD = "";
    /**
     * 用户信息描述
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Usr_Inf_Dsc = "";
    /**
     * 硬件信息描述
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Eqmt_Inf_Dsc = "";
    /**
     * 软件信息描述
     */
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Aflt_Inf_Dsc = "";

    /**
     * Hands the response class to the superclass constructor, matching the generic parameter. Java
     * runs the field initializers, including the HARDWARESN lookup, only after this super call
     * returns, so the base constructor cannot see those values yet.
     */
    public ZHCHIdentityVerifyRequest() {
        super(ZHCHIdentityVerifyResponse.class);
    }

    /**
     * Only delegates to the route request's own parameter override, so parameters are adjusted
     * exactly as the base class does. Overriding it here gives subclasses and anonymous instances
     * a single place to change outgoing values.
     */
    @Override
    public void overrideParams() {
        super.overrideParams();
    }
}
