/*
 * Serializable request for the SMZZ01 face check. It holds eight strings: merchant, counter,
 * branch and transaction code to route the call, then identity document type, identity document
 * number, name and customer id. The setters store values as given, with no checks.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 人脸核验ReqParams [SMZZ01]
 */
public class SMZZ01ReqParams implements Serializable {

	/**
	 * Version number checked by Java serialization when reading a stored instance.
	 */
	public static final long serialVersionUID = 1L;
	public String MERCHANTID;		//商户号
	public String POSID;		//柜台号
	public String BRANCHID;		//分行代码
	public String TXCODE;		//交易代码
	public String Crdt_TpCd;		//证件类型cre_typ_cd
	public String Crdt_No;		//证件号码cre_no
	public String Cst_AccNo_ShrtNm;		//姓名cst_acc_no_shrt_nm
	public String Cst_ID;		//客户号cst_id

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

	public String getCrdt_TpCd() {
		return Crdt_TpCd;
	}

	/**
	 * This setter assigns without this. because crdt_TpCd differs from the field Crdt_TpCd in
	 * case. If the parameter were renamed to match the field exactly, the line would assign the
	 * parameter to itself and leave the field unchanged.
	 */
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
}
