/*
 * Holds one reply's status and trace fields as public strings, with pass-through getters and
 * setters. timestamp and uuid have no accessors, but they are still serialized with the object.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * YFW003 应答参数
 **/
public class YFW003RespParams implements Serializable {
    /**
     * Java serialization compares this id with the stream's. Changing it breaks reading earlier
     * serialized instances.
     */
    public static final long serialVersionUID = 1L;
    /*错误码*/
    public String ERRORCODE;
    /*错误信息*/
    public String ERRORMSG;
    /*交易状态*/
    public String STATUS;
    /*渠道系统原始流水号*/
    public String TRACEID;
    /*渠道流水号*/
    public String USP_TRACE_NO;
    /**
     * These two fields are reachable only directly, because no accessor is declared for them.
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

    /**
     * This returns the stored status string as is. The class does not define or check which values
     * it may hold.
     */
    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTRACEID() {
        return TRACEID;
    }

    public void setTRACEID(String TRACEID) {
        this.TRACEID = TRACEID;
    }

    public String getUSP_TRACE_NO() {
        return USP_TRACE_NO;
    }

    public void setUSP_TRACE_NO(String USP_TRACE_NO) {
        this.USP_TRACE_NO = USP_TRACE_NO;
    }
}
