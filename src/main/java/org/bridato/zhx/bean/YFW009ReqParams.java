/*
 * Carries the request fields whose class comment names a login call, including a Password field,
 * as public strings with pass-through accessors. Nothing is validated, so unset fields stay null.
 * Because the class is Serializable and no field is transient, serializing an instance writes
 * Password and every other field along with it.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 用户登录请求参数
 **/
public class YFW009ReqParams implements Serializable {
    /**
     * This is the serialization version id. It is exposed again through the static
     * getSerialVersionUID method below.
     */
    public static final long serialVersionUID = 1L;
    /*服务代码*/
    public String TXCODE;
    /*商户代码*/
    public String MERCHANTID;
    /*设备代码*/
    public String POSID;
    public String Crdt_TpCd;
    public String Crdt_No;
    /*登录用户ID*/
    public String Cst_AccNo_ShrtNm;
    /**
     * Password is kept as an ordinary String field. It is not marked transient, so Java
     * serialization includes it.
     */
    public String Password;
    /*柜员机构*/
    public String BRANCHID;
    /**
     * mp_code has no comment here. The class only stores and returns it.
     */
    public String mp_code;
    /*手机唯一码*/
    public String sys_code;
    /*APP名称*/
    public String app_name;
    /*APP版本号*/
    public String sec_version;

    /**
     * This static method returns the same constant that is already reachable as the public field.
     * It gives no other access path.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    public String getTXCODE() {
        return this.TXCODE;
    }

    public void setTXCODE(String TXCODE) {
        this.TXCODE = TXCODE;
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

    public String getCrdt_TpCd() {
        return this.Crdt_TpCd;
    }

    public void setCrdt_TpCd(String Crdt_TpCd) {
        this.Crdt_TpCd = Crdt_TpCd;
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

    public String getPassword() {
        return this.Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getBRANCHID() {
        return this.BRANCHID;
    }

    public void setBRANCHID(String BRANCHID) {
        this.BRANCHID = BRANCHID;
    }

    /**
     * Accessor names capitalise only the first letter of the field name, so mp_code becomes
     * getMp_code. Bean-style property mapping relies on this pairing.
     */
    public String getMp_code() {
        return mp_code;
    }

    public void setMp_code(String mp_code) {
        this.mp_code = mp_code;
    }

    public String getSec_version() {
        return sec_version;
    }

    public void setSec_version(String sec_version) {
        this.sec_version = sec_version;
    }

    public String getSys_code() {
        return sys_code;
    }

    public void setSys_code(String sys_code) {
        this.sys_code = sys_code;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
