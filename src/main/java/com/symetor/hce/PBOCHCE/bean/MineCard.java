/*
 * Holds one card's details as a Serializable bean whose public fields can be reached directly or
 * through plain getters and setters. Beyond storing values, getNickName turns a null or empty
 * nickname into an empty string. Two lookup methods turn a currency code or a card-kind code,
 * passed in as an argument, into a Chinese label.
 */
package com.symetor.hce.PBOCHCE.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The explicit serialVersionUID below keeps the stream identifier fixed even when fields are added
 * or removed.
 */
public class MineCard implements Serializable {
	public String cardSN;//卡流水号
	public String cardKind;//证件类型
	public String phoneNo;//搭载手机号码
	public String cardStatus;//卡状态
	public String ownerName;//持卡人姓名
	public String cardCurreny;//卡币种
	public String validDate;//有效期
	public String useStatus;//使用状态
	public String dPan;
	public String fPan;
	/**
	 * Amounts and limits here and below are kept as strings, and this class neither parses nor
	 * checks their format.
	 */
	public String cardTodayPay;

	public String getCardTodayPay() {
		return cardTodayPay;
	}

	public void setCardTodayPay(String cardTodayPay) {
		this.cardTodayPay = cardTodayPay;
	}

	public String getCardSingleLimit() {
		return cardSingleLimit;
	}

	public void setCardSingleLimit(String cardSingleLimit) {
		this.cardSingleLimit = cardSingleLimit;
	}

	public String getCardTodayLimit() {
		return cardTodayLimit;
	}

	public void setCardTodayLimit(String cardTodayLimit) {
		this.cardTodayLimit = cardTodayLimit;
	}

	public String getCardRemainMain() {
		return cardRemainMain;
	}

	public void setCardRemainMain(String cardRemainMain) {
		this.cardRemainMain = cardRemainMain;
	}

	//-----备用金、今日限额、单笔限额
	public String cardSingleLimit;
	public String cardTodayLimit;
	public String cardRemainMain;

	public String mTransaction_Time;
	/**
	 * A primitive double, so it is 0.0 until set, while the string fields start as null.
	 */
	public double mTransaction_Account;

	public String getmTransaction_Time() {
		return mTransaction_Time;
	}

	public void setmTransaction_Time(String mTransaction_Time) {
		this.mTransaction_Time = mTransaction_Time;
	}

	public double getmTransaction_Account() {
		return mTransaction_Account;
	}

	public void setmTransaction_Account(double mTransaction_Account) {
		this.mTransaction_Account = mTransaction_Account;
	}

	public String getfPan() {
		return fPan;
	}

	public void setfPan(String fPan) {
		this.fPan = fPan;
	}

	public String getdPan() {
		return dPan;
	}

	public void setdPan(String dPan) {
		this.dPan = dPan;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getCardKind() {
		return cardKind;
	}

	public void setCardKind(String cardKind) {
		this.cardKind = cardKind;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getCardSN() {
		return cardSN;
	}

	public void setCardSN(String cardSN) {
		this.cardSN = cardSN;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getCardCurreny() {
		return cardCurreny;
	}

	/**
	 * This overload ignores the cardCurreny field and reads only its argument. "1" gives the RMB
	 * label, "2" the US dollar label, and anything else the unknown-currency label. The match is
	 * exact, so "01" falls to unknown. A null argument throws NullPointerException because equals
	 * is called on it.
	 */
	public String getCardCurreny(String cardCurreny) {
		if (cardCurreny.equals("1")) {
			return "人民币";
		} else if (cardCurreny.equals("2")) {
			return "美元";
		} else {
			return "未知币种";
		}
	}

	/**
	 * Although the parameter is named cardCurreny, it takes card-kind codes: "01" gives the debit
	 * label, "02" the credit label, "08" the VISA label, and other codes the unknown-kind label.
	 * It reads no field and throws NullPointerException on a null argument.
	 */
	public String getCardVarieties(String cardCurreny) {
		if (cardCurreny.equals("01")) {
			return "借记卡";
		} else if (cardCurreny.equals("02")) {
			return "信用卡";
		} else if (cardCurreny.equals("08")) {
			return " VISA";
		} else {
			return "未知卡种";
		}
	}

	public void setCardCurreny(String cardCurreny) {
		this.cardCurreny = cardCurreny;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so callers get "" rather than null when no
	 * nickname is set.
	 */
	public String getNickName() {
		if(TextUtils.isEmpty(nickName)){
			return "";
		}else {
			return nickName;
		}
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String processId;
	public String nickName;

	public static final long serialVersionUID = 1L;


	/**
	 * Static accessor for the constant, which is not part of any instance's serialized state.
	 */
	public static long getSerialversionuid() {

		return serialVersionUID;
	}

	public String getAccAmount() {
		return accAmount;
	}

	public void setAccAmount(String accAmount) {
		this.accAmount = accAmount;
	}

	public String getApplyCardType() {
		return applyCardType;
	}

	public void setApplyCardType(String applyCardType) {
		this.applyCardType = applyCardType;
	}

	public String applyCardType;

	public String accAmount;

	public String getPanInstCode() {
		return panInstCode;
	}

	public void setPanInstCode(String panInstCode) {
		this.panInstCode = panInstCode;
	}

	public String panInstCode;
}
