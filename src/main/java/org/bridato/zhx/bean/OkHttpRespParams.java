/*
 * Serializable holder for a response: error code, error message, response info, trace id,
 * timestamp and uuid. The first four have getters and setters. timestamp and uuid are read and
 * written only through their public fields.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 出参实体类 
 */
public class OkHttpRespParams implements Serializable {

	/**
	 * Java serialization compares this value when reading a stored instance. Changing it makes
	 * older serialized data fail to load.
	 */
	public static final long serialVersionUID = 1L;
	public String error_code;
	public String error_message;
	public String response_info;
	public String ccb_trace_id;
	public String timestamp;
	public String uuid;

	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public String getError_message() {
		return error_message;
	}
	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
	public String getResponse_info() {
		return response_info;
	}
	public void setResponse_info(String response_info) {
		this.response_info = response_info;
	}
	public String getCcb_trace_id() {
		return ccb_trace_id;
	}
	public void setCcb_trace_id(String ccb_trace_id) {
		this.ccb_trace_id = ccb_trace_id;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
