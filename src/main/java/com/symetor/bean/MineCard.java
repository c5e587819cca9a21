/*
 * Holds the details of a user's card as public string fields plus one double transaction amount,
 * with accessors and serialization support. Besides plain getters and setters, two helpers turn
 * code strings into display labels: getCardCurreny(String) for currency and getCardVarieties for
 * card kind. Both work only on their argument and never read the stored fields. getNickName is the
 * only getter that substitutes a value, returning an empty string for a null or empty nickname.
 */
package com.symetor.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户卡片详情
 */
public class MineCard implements Serializable{
    /**
     * Declaring the UID explicitly keeps it from being computed from the class shape, so adding or
     * removing fields does not by itself break deserialization of saved instances.
     */
    public static final long serialVersionUID = 1L;
    //卡号
    public String cardSN;
    // 账号
    public String phoneNo;
    // 币种
    public String cardCurreny;
    // 卡片类型 1借记卡，2信用卡  8 visa
    public String cardKind;
    // 卡片状态 显示默认为空
    public String cardStatus;
    // 到期日
    public String validDate;
    // 卡片使用状态 0 初始 5第一次激活，待发个人资料卡
    // 6非第一次激活，无实体卡，待激活
    // 7非第一次激活，有实体卡，可正常使用
    public String useStatus;
    public String processId;
    // 中文名
    public String ownerName;
    public String accAmount;
    public String applyCardType;
    // 550-VISA,551-MASTER
    public String panInstCode;
    public String fPan;
    public String dPan;
    /**
     * Unlike the other amounts, this is stored as a double, so it defaults to 0.0 rather than
     * null.
     */
    public double mTransaction_Account;
    public String mTransaction_Time;
    //可用余额
    public String cardRemainMain;
    //每日消费限额
    public String cardTodayLimit;
    //单笔消费限额
    public String cardSingleLimit;
    //还款日期
    public String huankuanriqi;
    //还款
    public String huankuan;
    //取现额度
    public String quxianedu;
    //今日已用
    public String cardTodayPay;


    public String nickName; //手环昵称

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

    /**
     * Returns the stored currency code as it is; the one-argument overload below does not read
     * this field.
     */
    public String getCardCurreny() {
        return cardCurreny;
    }

    /**
     * Matches the argument exactly: "1" gives the renminbi label, "2" the US dollar label, and
     * anything else, including "01", the unknown-currency label. The argument must not be null,
     * since equals is called on it.
     */
    public String getCardCurreny(String cardCurrenyResp) {
        if (cardCurrenyResp.equals("1")) {
            return "人民币";
        } else if (cardCurrenyResp.equals("2")) {
            return "美元";
        } else {
            return "未知币种";
        }
    }

    /**
     * Maps two-digit card-kind codes: "01" gives the debit label, "02" the credit label and "08"
     * the VISA label with a leading space, while "1" falls through to the unknown-kind label. A
     * null argument throws, since equals is called on it.
     */
    public String getCardVarieties(String currency) {
        if (currency.equals("01")) {
            return "借记卡";
        } else if (currency.equals("02")) {
            return "信用卡";
        } else if (currency.equals("08")) {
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
     * TextUtils.isEmpty covers both null and "", so callers always get a non-null string, even
     * though setNickName stores null as given.
     */
    public String getNickName() {
    	if (TextUtils.isEmpty(nickName)) {
			return "";
		}
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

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

    public String getPanInstCode() {
        return panInstCode;
    }

    public void setPanInstCode(String panInstCode) {
        this.panInstCode = panInstCode;
    }
}
