/*
 * Holds one reply's fields as public strings. The getters and setters return or store a value
 * unchanged, with no checks, so null or empty values pass straight through. Because the class is
 * Serializable and no field is transient, Java serialization writes every instance field,
 * including any that have no accessor.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 签约请求应答参数
 **/
public class YFW001RespParams implements Serializable {
    /**
     * Java serialization checks this value against the one recorded in the stream. Changing it
     * makes instances written before the change fail to deserialize with an InvalidClassException.
     */
    public static final long serialVersionUID = 1L;
    /*错误代码*/
    public String ERRORCODE;
    /*错误信息*/
    public String ERRORMSG;
    /*请求流水号*/
    public String NSKEY;
    /*客户签约类型*/
    public String Cst_Tp;
    /*处理状态*/
    public String STATUS;
    /**
     * UrlPattern is the one field here without a comment of its own. Its accessors below only pass
     * the value through.
     */
    public String UrlPattern;
    /*渠道流水号*/
    public String TRACEID;
    /*内部流水号*/
    public String USP_TRACE_NO;
    /**
     * timestamp and uuid have no getters or setters in this class. Code can reach them only
     * through the public fields, and they stay null until assigned directly or restored by
     * deserialization.
     */
    public String timestamp;
    public String uuid;

    public String getCst_Tp() {
        return this.Cst_Tp;
    }

    public void setCst_Tp(String Cst_Tp) {
        this.Cst_Tp = Cst_Tp;
    }

    public String getERRORCODE() {
        return this.ERRORCODE;
    }

    public void setERRORCODE(String ERRORCODE) {
        this.ERRORCODE = ERRORCODE;
    }

    public String getERRORMSG() {
        return this.ERRORMSG;
    }

    public void setERRORMSG(String ERRORMSG) {
        this.ERRORMSG = ERRORMSG;
    }

    public String getNSKEY() {
        return this.NSKEY;
    }

    public void setNSKEY(String NSKEY) {
        this.NSKEY = NSKEY;
    }

    public String getSTATUS() {
        return this.STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTRACEID() {
        return this.TRACEID;
    }

    public void setTRACEID(String TRACEID) {
        this.TRACEID = TRACEID;
    }

    public String getUSP_TRACE_NO() {
        return this.USP_TRACE_NO;
    }

    public void setUSP_TRACE_NO(String USP_TRACE_NO) {
        this.USP_TRACE_NO = USP_TRACE_NO;
    }

    public String getUrlPattern() {
        return this.UrlPattern;
    }

    public void setUrlPattern(String UrlPattern) {
        this.UrlPattern = UrlPattern;
    }
}
