/*
 * Holds one reply's fields, including a token and several identifiers, as public strings. The
 * getters and setters copy references in and out without checks. Serializable covers every
 * instance field, so timestamp and uuid are serialized even though no accessor exposes them.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * YFW002 应答参数
 **/
public class YFW002RespParams implements Serializable {
    /**
     * Java serialization matches this id against the stream. Editing it breaks reading instances
     * that were serialized under the old value.
     */
    public static final long serialVersionUID = 1L;
    /*错误码*/
    public String ERRORCODE;
    /*错误信息*/
    public String ERRORMSG;
    /*商城流水号*/
    public String externalRefNumber;
    /**
     * These identifier fields have no comments. Their meaning is not defined by this class, which
     * only stores and returns them.
     */
    public String TnAc_BnkCD;
    public String Rsrv_TpCd;
    public String Hdl_InsID;
    public String USP_TRACE_NO;
    /*登录Token*/
    public String token;
    public String TRACEID;
    /**
     * timestamp and uuid are reachable only as public fields, because no getter or setter is
     * declared for them.
     */
    public String timestamp;
    public String uuid;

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

    public String getTnAc_BnkCD() {
        return this.TnAc_BnkCD;
    }

    public void setTnAc_BnkCD(String TnAc_BnkCD) {
        this.TnAc_BnkCD = TnAc_BnkCD;
    }


    public String getRsrv_TpCd() {
        return this.Rsrv_TpCd;
    }

    public void setRsrv_TpCd(String Rsrv_TpCd) {
        this.Rsrv_TpCd = Rsrv_TpCd;
    }

    public String getHdl_InsID() {
        return this.Hdl_InsID;
    }

    public void setHdl_InsID(String Hdl_InsID) {
        this.Hdl_InsID = Hdl_InsID;
    }

    public String getUSP_TRACE_NO() {
        return this.USP_TRACE_NO;
    }

    public void setUSP_TRACE_NO(String USP_TRACE_NO) {
        this.USP_TRACE_NO = USP_TRACE_NO;
    }

    public String getTRACEID() {
        return this.TRACEID;
    }

    public void setTRACEID(String TRACEID) {
        this.TRACEID = TRACEID;
    }

    /**
     * Returns the stored token reference. It is null until setToken runs, the field is assigned
     * directly, or deserialization restores it.
     */
    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExternalRefNumber() {
        return this.externalRefNumber;
    }

    public void setExternalRefNumber(String externalRefNumber) {
        this.externalRefNumber = externalRefNumber;
    }
}
