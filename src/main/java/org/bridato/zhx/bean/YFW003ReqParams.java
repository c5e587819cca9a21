/*
 * Holds one request's parameters as public strings, with a getter and setter for most fields.
 * Getters are grouped first and setters after them. NSKEY and UrlPattern are declared after the
 * methods, which changes nothing in Java because a field's position does not limit which methods
 * can use it. None of the accessors checks its argument, so null and empty values are kept as
 * given.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * YFW003 请求参数
 **/
public class YFW003ReqParams implements Serializable {
    /**
     * This is the serialization version id, checked against any stream being read. Changing it
     * invalidates previously serialized instances.
     */
    public static final long serialVersionUID = 1L;
    /*服务代码*/
    public String TXCODE;
    /*商户代码*/
    public String MERCHANTID;
    /*设备代码*/
    public String POSID;
    /*柜员机构*/
    public String BRANCHID;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String Cst_AccNo_ShrtNm;
    public String Rsrv_TpCd;
    public String TnAc_BnkCD;
    public String Hdl_InsID;
    public String AccNo_Nm;
    /**
     * These fields carry no comments here. The class only stores them, so any format they need is
     * not enforced at this level.
     */
    public String SMS_Vld_CD;
    public String MblPh_No;
    /*流水号*/
    public String CCBTraceId;
    /*登录Token*/
    public String token;
    /*卡号*/
    public String Cst_AccNo;
    /*商城流水号*/
    public String externalRefNumber;

    public String getBRANCHID() {
        return BRANCHID;
    }

    public String getCCBTraceId() {
        return CCBTraceId;
    }

    public String getCrdt_No() {
        return Crdt_No;
    }

    public String getCrdt_TpCd() {
        return Crdt_TpCd;
    }

    public String getCst_AccNo() {
        return Cst_AccNo;
    }

    public String getCst_AccNo_ShrtNm() {
        return Cst_AccNo_ShrtNm;
    }

    public String getHdl_InsID() {
        return Hdl_InsID;
    }

    public String getMERCHANTID() {
        return MERCHANTID;
    }

    public String getMblPh_No() {
        return MblPh_No;
    }

    /**
     * This getter reads NSKEY, which is declared further down the class. Both it and UrlPattern
     * default to null until set.
     */
    public String getNSKEY() {
        return NSKEY;
    }


    public String getPOSID() {
        return POSID;
    }


    public String getRsrv_TpCd() {
        return Rsrv_TpCd;
    }

    /**
     * The stored value is returned untouched. No trimming or length check is applied on the way in
     * or out.
     */
    public String getSMS_Vld_CD() {
        return SMS_Vld_CD;
    }

    public void setSMS_Vld_CD(String SMS_Vld_CD) {
        this.SMS_Vld_CD = SMS_Vld_CD;
    }

    public String getTXCODE() {
        return TXCODE;
    }


    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrlPattern() {
        return UrlPattern;
    }

    public String getAccNo_Nm() {
        return this.AccNo_Nm;
    }

    public void setAccNo_Nm(String AccNo_Nm) {
        this.AccNo_Nm = AccNo_Nm;
    }

    public String getTnAc_BnkCD() {
        return TnAc_BnkCD;
    }

    /**
     * The assignment has no this. qualifier. It still reaches the field only because the parameter
     * tnAc_BnkCD differs in case from the field TnAc_BnkCD. If the parameter were renamed to
     * exactly TnAc_BnkCD, the line would assign the parameter to itself and the field would stay
     * unchanged.
     */
    public void setTnAc_BnkCD(String tnAc_BnkCD) {
        TnAc_BnkCD = tnAc_BnkCD;
    }

    public void setBRANCHID(String BRANCHID) {
        this.BRANCHID = BRANCHID;
    }

    public void setCCBTraceId(String CCBTraceId) {
        this.CCBTraceId = CCBTraceId;
    }

    /**
     * This relies on the same case difference: crdt_No is the parameter and Crdt_No is the field.
     * The other unqualified setters below follow the same pattern.
     */
    public void setCrdt_No(String crdt_No) {
        Crdt_No = crdt_No;
    }

    public void setCrdt_TpCd(String crdt_TpCd) {
        Crdt_TpCd = crdt_TpCd;
    }

    public void setCst_AccNo(String cst_AccNo) {
        Cst_AccNo = cst_AccNo;
    }

    public void setCst_AccNo_ShrtNm(String cst_AccNo_ShrtNm) {
        Cst_AccNo_ShrtNm = cst_AccNo_ShrtNm;
    }

    public void setHdl_InsID(String hdl_InsID) {
        Hdl_InsID = hdl_InsID;
    }

    public void setMERCHANTID(String MERCHANTID) {
        this.MERCHANTID = MERCHANTID;
    }

    public void setMblPh_No(String mblPh_No) {
        MblPh_No = mblPh_No;
    }

    public void setNSKEY(String NSKEY) {
        this.NSKEY = NSKEY;
    }

    public void setPOSID(String POSID) {
        this.POSID = POSID;
    }

    public void setRsrv_TpCd(String rsrv_TpCd) {
        Rsrv_TpCd = rsrv_TpCd;
    }

    public void setTXCODE(String TXCODE) {
        this.TXCODE = TXCODE;
    }

    public void setUrlPattern(String UrlPattern) {
        this.UrlPattern = UrlPattern;
    }

    /**
     * Declaring these fields after the methods has no effect on behaviour. Like every other String
     * field here, they start as null.
     */
    public String NSKEY;
    public String UrlPattern;

    /**
     * This returns whatever setExternalRefNumber or direct field access last stored.
     */
    public String getExternalRefNumber() {
        return this.externalRefNumber;
    }

    public void setExternalRefNumber(String externalRefNumber) {
        this.externalRefNumber = externalRefNumber;
    }
}
