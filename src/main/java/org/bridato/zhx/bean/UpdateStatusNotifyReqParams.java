/*
 * Serializable request for the SABE99 user information update. It holds thirteen strings:
 * merchant, counter, branch and transaction code, then operation and payment type, two spare
 * remarks, and the customer's identity document type and number, name, id and mobile number.
 * Accessors store and return values unchanged, and nothing here checks lengths or code values.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 更新用户信息[SABE99]入参
 */
public class UpdateStatusNotifyReqParams implements Serializable {

	/**
	 * Version number checked by Java serialization when reading a stored instance.
	 */
	public static final long serialVersionUID = 1L;
	public String MERCHANTID;		//商户号
	public String POSID;		//柜台号
	public String BRANCHID;		//分行代码
	public String TXCODE;		//交易代码
	public String Oper_Type;		//操作类型
	public String Pay_Type;	//支付类型
	public String REMARK1;		//备用1
	public String REMARK2;		//备用2
	public String Crdt_TpCd;		//证件类型
	public String Crdt_No;	//证件号码
	public String Cst_AccNo_ShrtNm;		//姓名
	public String Cst_ID;		//客户号
	public String Sign_MblPh_No;		//开通支付手机号

	public String getMERCHANTID() {
		return MERCHANTID;
	}

	public void setMERCHANTID(String MERCHANTID) {
		this.MERCHANTID = MERCHANTID;
	}

	public String getPOSID() {
		return POSID;
	}

	public void setPOSID(String POSID) {
		this.POSID = POSID;
	}

	public String getBRANCHID() {
		return BRANCHID;
	}

	public void setBRANCHID(String BRANCHID) {
		this.BRANCHID = BRANCHID;
	}

	public String getTXCODE() {
		return TXCODE;
	}

	public void setTXCODE(String TXCODE) {
		this.TXCODE = TXCODE;
	}

	public String getOper_Type() {
		return Oper_Type;
	}

	/**
	 * Assigns without this. because oper_Type differs from Oper_Type in case. If the parameter
	 * took the field's exact name, the line would assign the parameter to itself and leave the
	 * field unchanged.
	 */
	public void setOper_Type(String oper_Type) {
		Oper_Type = oper_Type;
	}

	public String getPay_Type() {
		return Pay_Type;
	}

	public void setPay_Type(String pay_Type) {
		Pay_Type = pay_Type;
	}

	public String getREMARK1() {
		return REMARK1;
	}

	/**
	 * This setter needs this. because the parameter has exactly the same name as the field.
	 */
	public void setREMARK1(String REMARK1) {
		this.REMARK1 = REMARK1;
	}

	public String getREMARK2() {
		return REMARK2;
	}

	public void setREMARK2(String REMARK2) {
		this.REMARK2 = REMARK2;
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

	public String getCst_ID() {
		return Cst_ID;
	}

	public void setCst_ID(String cst_ID) {
		Cst_ID = cst_ID;
	}

	public String getSign_MblPh_No() {
		return Sign_MblPh_No;
	}

	public void setSign_MblPh_No(String sign_MblPh_No) {
		Sign_MblPh_No = sign_MblPh_No;
	}
}
