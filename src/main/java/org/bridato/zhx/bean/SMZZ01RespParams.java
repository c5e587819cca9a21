package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * Response to SMZZ01. ERRORCODE and ERRORMSG hold the core error, and the other fields carry the
 * trace numbers and key material.
 */
public class SMZZ01RespParams implements Serializable {

	public static final long serialVersionUID = 1L;
	public String TRACEID;		//批次号	
	public String USP_TRACE_NO;		//Usp流水号

	//key	2ASCII	Hex Formatted String，AES-256-CBC密钥加密内容Base64编码后的字符串	100	Y	
	//seed	2ASCII	Hex Formatted String，Base64编码后的字符串	24	Y	
	//keyHex	ASCII	Hex Formatted String	64	N	Logic传回密钥明文，仅在debug模式下才携带
	//seedHex	ASCII	Hex Formatted String	16	N	Logic传回的随机数（即CAS生成后加密前），仅在debug模式下才携带
	public String keyHex;		//Logic传回密钥明文，仅在debug模式下才携带
	public String seed;		//Base64编码后的字符串

	public String ERRORCODE;		//核心错误码
	public String ERRORMSG;		//核心错误码信息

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
	public String getKeyHex() {
		return keyHex;
	}
	public void setKeyHex(String keyHex) {
		this.keyHex = keyHex;
	}
	public String getSeed() {
		return seed;
	}
	public void setSeed(String seed) {
		this.seed = seed;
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
