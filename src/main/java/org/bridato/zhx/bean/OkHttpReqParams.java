/*
 * Serializable holder of five request strings, each with a plain getter and setter. Nothing here
 * formats or checks them, so every field is null until set and passes on exactly as given.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

public class OkHttpReqParams implements Serializable {

	/**
	 * Fixed at 1 so Java serialization treats this class as the same version as long as the field
	 * set stays compatible.
	 */
	public static final long serialVersionUID = 1L;
	public String ccb_param;
	public String sys_code;
	public String mp_code;
	public String app_name;
	public String sec_version;

	public String getCcb_param() {
		return ccb_param;
	}
	public void setCcb_param(String ccb_param) {
		this.ccb_param = ccb_param;
	}
	public String getSys_code() {
		return sys_code;
	}
	public void setSys_code(String sys_code) {
		this.sys_code = sys_code;
	}
	public String getMp_code() {
		return mp_code;
	}
	public void setMp_code(String mp_code) {
		this.mp_code = mp_code;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getSec_version() {
		return sec_version;
	}
	public void setSec_version(String sec_version) {
		this.sec_version = sec_version;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
