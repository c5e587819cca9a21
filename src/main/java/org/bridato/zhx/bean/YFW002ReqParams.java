/*
 * Carries one request's parameters as public string fields, each with a getter and setter that
 * store or return the value as given. Nothing validates, trims or formats a value, so a field that
 * is never set stays null, the Java default for a String field. Being Serializable, the object
 * writes all of these fields when serialized.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * YFW002 请求参数
 **/
public class YFW002ReqParams implements Serializable {
    /**
     * This is the serialization version id. A changed value makes previously serialized instances
     * of this class unreadable by Java serialization.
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
    /*流水号*/
    public String CCBTraceId;
    /**
     * Fields from here on carry no descriptive comment. Use them by their names as they stand,
     * because nothing in this class defines or checks their content.
     */
    public String Crdt_TpCd;
    public String Crdt_No;
    public String Cst_AccNo_ShrtNm;
    public String ACC_NO;
    public String Cst_MblPh_No;
    public String NSKEY;
    public String UrlPattern;

    /**
     * The getter name keeps the field's exact capitalisation, CCBTraceId. Bean-style tools that
     * derive property names from getters will therefore see this spelling.
     */
    public String getCCBTraceId() {
        return this.CCBTraceId;
    }

    public void setCCBTraceId(String CCBTraceId) {
        this.CCBTraceId = CCBTraceId;
    }

    public String getCrdt_TpCd() {
        return this.Crdt_TpCd;
    }

    public void setCrdt_TpCd(String Crdt_TpCd) {
        this.Crdt_TpCd = Crdt_TpCd;
    }

    public String getACC_NO() {
        return this.ACC_NO;
    }

    /**
     * The value is stored exactly as passed. Any length or character rules the account value must
     * meet are not enforced here.
     */
    public void setACC_NO(String ACC_NO) {
        this.ACC_NO = ACC_NO;
    }

    public String getBRANCHID() {
        return this.BRANCHID;
    }

    public void setBRANCHID(String BRANCHID) {
        this.BRANCHID = BRANCHID;
    }

    public String getCrdt_No() {
        return this.Crdt_No;
    }

    public void setCrdt_No(String Crdt_No) {
        this.Crdt_No = Crdt_No;
    }


    public String getCst_AccNo_ShrtNm() {
        return this.Cst_AccNo_ShrtNm;
    }

    public void setCst_AccNo_ShrtNm(String Cst_AccNo_ShrtNm) {
        this.Cst_AccNo_ShrtNm = Cst_AccNo_ShrtNm;
    }

    public String getCst_MblPh_No() {
        return this.Cst_MblPh_No;
    }

    public void setCst_MblPh_No(String Cst_MblPh_No) {
        this.Cst_MblPh_No = Cst_MblPh_No;
    }

    public String getMERCHANTID() {
        return this.MERCHANTID;
    }

    public void setMERCHANTID(String MERCHANTID) {
        this.MERCHANTID = MERCHANTID;
    }

    public String getNSKEY() {
        return this.NSKEY;
    }

    public void setNSKEY(String NSKEY) {
        this.NSKEY = NSKEY;
    }

    public String getPOSID() {
        return this.POSID;
    }

    public void setPOSID(String POSID) {
        this.POSID = POSID;
    }

    public String getTXCODE() {
        return this.TXCODE;
    }

    public void setTXCODE(String TXCODE) {
        this.TXCODE = TXCODE;
    }

    public String getUrlPattern() {
        return this.UrlPattern;
    }

    public void setUrlPattern(String UrlPattern) {
        // The plain assignment means the last call wins. Calling a setter twice with different
        // values leaves only the second.
        this.UrlPattern = UrlPattern;
    }
}
