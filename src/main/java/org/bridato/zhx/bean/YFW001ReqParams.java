package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 短信验证码下发请求参数
 */
public class YFW001ReqParams implements Serializable {

	/**
	 * Request to send an SMS code. The trailing comments give the name, type, maximum length and
	 * expected value of each field.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * The trace ID is documented as a 19-digit long but held as a String, so the leading digits
	 * and the length stay exactly as given.
	 */
	public String CCBTraceId;	//支付流水号long 19  否
	public String MERCHANTID;	//商户号	varchar	   	9	No 	交易时传入
	public String POSID;		//柜台号	varchar 	   	9	No 	交易时传入
	public String BRANCHID;	//分行代码	varchar	   	9	No 	交易时传入
	public String TXCODE;		//交易代码	varchar		6	No 	交易时传入(YFW001)
	/**
	 * Documented length is 1, but the value to send for SMS delivery is given as 01.
	 */
	public String Txn_Fcn_No;	//交易功能代码varchar	   	1	No 	短信验证码下发交易时传入(01)
	public String Crdt_TpCd;	//证件类型	varchar	   	1	No 	交易时传入(1：身份证) （数据字典）（所有支付类型传1）
	/**
	 * Must hold the encrypted ID number returned by biometric authentication, not the plain
	 * number, within 80 characters.
	 */
	public String Crdt_No;		//证件号 	tokenchar	80	No 	生物认证返回的加密证件号
	public String Cst_AccNo_ShrtNm;//姓名 varchar 	tokenchar	60	No 	生物认证返回的加密姓名
	/**
	 * Must be the phone number bound at biometric signing. Any other number is documented as not
	 * being the one used.
	 */
	public String Sign_MblPh_No;	//手机号 varchar tokenchar  	14	No 	用户生物签约绑定的手机号以                                    此手机号为准
	
	public String getCCBTraceId() {
		return CCBTraceId;
	}
	public void setCCBTraceId(String cCBTraceId) {
		CCBTraceId = cCBTraceId;
	}
	public String getMERCHANTID() {
		return MERCHANTID;
	}
	public void setMERCHANTID(String mERCHANTID) {
		MERCHANTID = mERCHANTID;
	}
	public String getPOSID() {
		return POSID;
	}
	public void setPOSID(String pOSID) {
		POSID = pOSID;
	}
	public String getBRANCHID() {
		return BRANCHID;
	}
	public void setBRANCHID(String bRANCHID) {
		BRANCHID = bRANCHID;
	}
	public String getTXCODE() {
		return TXCODE;
	}
	public void setTXCODE(String tXCODE) {
		TXCODE = tXCODE;
	}
	public String getTxn_Fcn_No() {
		return Txn_Fcn_No;
	}
	public void setTxn_Fcn_No(String txn_Fcn_No) {
		Txn_Fcn_No = txn_Fcn_No;
	}
	public String getCrdt_TpCd() {
		return Crdt_TpCd;
	}
	public void setCrdt_TpCd(String crdt_TpCd) {
		Crdt_TpCd = crdt_TpCd;
	}
	public String getCrdt_No() {
		return Crdt_No;
	}
	public void setCrdt_No(String crdt_No) {
		Crdt_No = crdt_No;
	}
	public String getCst_AccNo_ShrtNm() {
		return Cst_AccNo_ShrtNm;
	}
	public void setCst_AccNo_ShrtNm(String cst_AccNo_ShrtNm) {
		Cst_AccNo_ShrtNm = cst_AccNo_ShrtNm;
	}
	public String getSign_MblPh_No() {
		return Sign_MblPh_No;
	}
	public void setSign_MblPh_No(String sign_MblPh_No) {
		Sign_MblPh_No = sign_MblPh_No;
	}


}
