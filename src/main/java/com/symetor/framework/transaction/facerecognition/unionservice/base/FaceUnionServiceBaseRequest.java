/*
 * Holds the parameter fields shared by union-service face requests and passes the response class
 * up to SecurityServerTxRouteRequest. Each field carries TransactionRequest.Parameter. Most fields
 * default to fixed codes, such as Biz_Type "0", Stm_Chnl_ID "0003" and Ftr_Col_TmnlInf "3", or to
 * empty strings that subclasses or callers fill in. A few fields are read from the device or from
 * static lookups when the object is built. Subclasses adjust the values by overriding
 * overrideParams(), which here only defers to the parent.
 */
package com.symetor.framework.transaction.facerecognition.unionservice.base;

import android.os.Build;

import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.util.PublicRequestParamterUtil;

/**
 * 联盟服务请求的基类
 */
public class FaceUnionServiceBaseRequest<T extends FaceUnionServiceBaseResponse> extends SecurityServerTxRouteRequest {

    /**
     * Java runs the field initialisers below only after super(respClass) returns, so any code
     * reached from the parent constructor sees these fields as null rather than as their defaults.
     * Once construction ends, Eqmt_Modl_VNo joins Build.MANUFACTURER and Build.MODEL with a comma:
     * a maker "Acme" with model "X1" gives "Acme,X1". Tmnl_Eqmt_No comes from the device id and
     * HARDWARESN from SecurityServerRequest.
     */
    public FaceUnionServiceBaseRequest(Class respClass) {
        super(respClass);
    }

    // 硬件SN
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String HARDWARESN = SecurityServerRequest.getHARDWARESN();
    // 业务类型标识
    @TransactionRequest.Parameter
    public String Biz_Type = "0";
    // 渠道标识
    @TransactionRequest.Parameter
    public String Stm_Chnl_ID = "0003";
    // 渠道交易码
    @TransactionRequest.Parameter
    public String Stm_Chnl_Txn_CD = "MBS";
    // 客户号
    @TransactionRequest.Parameter
    public String Cst_ID = "";
    // 客户名
    @TransactionRequest.Parameter
    public String Cst_Nm = "";
    // 证件类型代码
    @TransactionRequest.Parameter
    public String CrdTp_Cd = "";

    // 证件号码
    @TransactionRequest.Parameter
    public String Crdt_No = "";
    // 预留字段
    @TransactionRequest.Parameter
    public String Rmrk_1_Rcrd_Cntnt = "";
    // 机构编号
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Br_ID_Inf = "";
    // 经纬度编号
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Geo_Lo_ID = "";
    // 制造商识别
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Mftr_Idr_CD = "";
    // 制造商版本号
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Mftr_Str_VNo = "";
    // 采集终端信息
    @TransactionRequest.Parameter
    public String Ftr_Col_TmnlInf = "3";
    // 采集终端设备序列号
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Tmnl_Eqmt_No = PublicRequestParamterUtil.getInstance().getDeviceId();
    // 终端设备版本
    @TransactionRequest.Parameter
    public String Tmnl_Eqmt_VNo = CcbGlobal.CCB_MBC_VERSION;
    // 设备厂商及型号
    @TransactionRequest.Parameter
    public String Eqmt_Modl_VNo = Build.MANUFACTURER + "," + Build.MODEL;
    // 设备证书
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Eqmt_Ctfn_CD = "";
    // 用户信息描述
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Usr_Inf_Dsc = "";
    // 设备信息描述
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Eqmt_Inf_Dsc = "";
    // 附属信息描述
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Aflt_Inf_Dsc = "";

    /**
     * 该函数提供给子类重写参数，默认不重写
     */
    @Override
    public void overrideParams() {
        // Keeps the parent's parameter handling; a subclass override that drops the super call
        // would skip the parent's adjustments.
        super.overrideParams();
    }
}
