/*
 * Serializable payload for one generated QR code. It holds the code string, a generation number,
 * Acm_Ow_Tamt, Rcrd_Num, the offline or online type and a debt flag, all stored as Strings with
 * plain accessors.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;

public class QRCodeResultDetails implements Serializable {

	public static final long serialVersionUID = 1L;
	/**
	 * Fields start with capital letters, and the setters assign them without this. That works only
	 * because each parameter's case differs from its field's.
	 */
	public String GenerateNum;
	public String QRCodeStr;
	public String Acm_Ow_Tamt;
	public String Rcrd_Num;

	/**
	 * Expected to hold QRCodeResult.TYPE_OUTLINE or TYPE_ONLINE, but nothing here enforces that.
	 */
	public String type;
	/**
	 *  0 无欠费	 1有欠费
	 */
	public String debt_flag;

	public String getGenerateNum() {
		return GenerateNum;
	}
	public void setGenerateNum(String generateNum) {
		GenerateNum = generateNum;
	}
	public String getQRCodeStr() {
		return QRCodeStr;
	}
	public void setQRCodeStr(String qRCodeStr) {
		QRCodeStr = qRCodeStr;
	}
	public String getAcm_Ow_Tamt() {
		return Acm_Ow_Tamt;
	}
	public void setAcm_Ow_Tamt(String acm_Ow_Tamt) {
		Acm_Ow_Tamt = acm_Ow_Tamt;
	}
	public String getRcrd_Num() {
		return Rcrd_Num;
	}
	public void setRcrd_Num(String rcrd_Num) {
		Rcrd_Num = rcrd_Num;
	}
	/**
	 * 生码类型区分2个属性
	 * 0:离线码 1:在线码
	 */
	public String getType() {
		return type;
	}
	/**
	 * 生码类型区分2个属性
	 * 0:离线码 1:在线码
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getDebt_flag() {
		return debt_flag;
	}

	public void setDebt_flag(String debt_flag) {
		this.debt_flag = debt_flag;
	}
}
