/*
 * Mutable holder for the card fields of an HCE001 request, together with the HCECardModel they
 * belong to, all filled through setters. tag57 has a setter but is read only through its public
 * field.
 */
package com.symetor.hce.PBOCHCE.bean;

import com.symetor.hce.PBOCHCE.db.HCECardModel;

/**
 * The card data of an HCE001 request: token, card sequence number, field 55, counter and track 2.
 */
public class HCE001 {

	public String cardNO;
	public String cardSN;
	public String cccc;
	public String field55;
	public String tag57;
	/**
	 * The setter stores the given model reference itself, so changes made to that object later are
	 * visible here.
	 */
	public HCECardModel hceCardModel;

	public String getCardNO() {
		return cardNO;
	}

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}

	public String getCardSN() {
		return cardSN;
	}

	public void setCardSN(String cardSN) {
		this.cardSN = cardSN;
	}

	public String getCccc() {
		return cccc;
	}

	public void setCccc(String cccc) {
		this.cccc = cccc;
	}

	public String getField55() {
		return field55;
	}

	public void setField55(String field55) {
		this.field55 = field55;
	}

	public void setTag57(String tag57) {
		this.tag57 = tag57;
	}

	public HCECardModel getHceCardModel() {
		return hceCardModel;
	}

	public void setHceCardModel(HCECardModel hceCardModel) {
		this.hceCardModel = hceCardModel;
	}
}
