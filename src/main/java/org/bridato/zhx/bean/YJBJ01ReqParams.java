/*
 * Carries one request's parameters as public strings, with getters and setters that store and
 * return values unchanged. Unset fields stay null, and all fields are included when the object is
 * serialized.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * YJBJ01 请求参数
 **/
public class YJBJ01ReqParams implements Serializable {
    /**
     * This is the serialization version id. Changing it makes earlier serialized instances
     * unreadable.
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
    /**
     * Cst_ID has no comment here. It is stored and returned without any checks.
     */
    public String Cst_ID;

    public String getBRANCHID() {
        return this.BRANCHID;
    }

    public void setBRANCHID(String BRANCHID) {
        this.BRANCHID = BRANCHID;
    }

    public String getCst_ID() {
        return this.Cst_ID;
    }

    public void setCst_ID(String Cst_ID) {
        this.Cst_ID = Cst_ID;
    }

    public String getMERCHANTID() {
        return this.MERCHANTID;
    }

    public void setMERCHANTID(String MERCHANTID) {
        this.MERCHANTID = MERCHANTID;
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
}
