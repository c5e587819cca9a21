/*
 * Serializable reply for the SABE99 update. It holds uuid, timestamp, two trace numbers and an
 * error code with its message. Only the trace numbers and error fields have accessors. uuid and
 * timestamp are used through the public fields.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 更新用户信息[SABE99]出参
 */
public class UpdateStatusNotifyRespParams implements Serializable {

	/**
	 * Version number checked by Java serialization when reading a stored instance.
	 */
	public static final long serialVersionUID = 1L;
	public String uuid;
	public String timestamp;
	public String TRACEID;
	public String USP_TRACE_NO;
	public String ERRORCODE;
	public String ERRORMSG;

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

	public String getERRORCODE() {
		return ERRORCODE;
	}
	public void setERRORCODE(String ERRORCODE) {
		this.ERRORCODE = ERRORCODE;
	}
	public String getERRORMSG() {
		return ERRORMSG;
	}
	public void setERRORMSG(String ERRORMSG) {
		this.ERRORMSG = ERRORMSG;
	}
}
