/*
 * Holds the result of reading a bank card: five text fields and the card image. Every field is
 * public and is also reachable through a getter and setter pair. Each text getter prepends an
 * empty string, so it never returns null; an unset field comes back as the four-letter text
 * "null". The picture getter returns the stored Bitmap reference unchanged, so it can be null.
 * toString prints the raw fields.
 */
package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

/**
 * 说明：银行卡识别实体类
 */
public class OcrBankCardEntity extends OcrBaseEntity {

    /**
     * 银行卡卡号
     */
    public String BankCardNumber;

    /**
     * 发卡行名称
     */
    public String IssuingBankName;

    /**
     * BIN码
     */
    public String BINCode;

    /**
     * 银行卡名称
     */
    public String BankCardName;

    /**
     * 银行卡类型
     */
    public String BankCardType;

    /**
     * 银行卡图片
     */
    public Bitmap BankCardPicture;

    public OcrBankCardEntity() {

    }

    /**
     * Because of the concatenation, a missing card number reads as "null" here, so a null check on
     * this result never fires; check the public field instead when absence matters.
     */
    public String getBankCardNumber() {
        return "" + BankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        BankCardNumber = bankCardNumber;
    }

    public String getIssuingBankName() {
        return "" + IssuingBankName;
    }

    public void setIssuingBankName(String issuingBankName) {
        IssuingBankName = issuingBankName;
    }

    public String getBINCode() {
        return "" + BINCode;
    }

    public void setBINCode(String BINCode) {
        this.BINCode = BINCode;
    }

    public String getBankCardName() {
        return "" + BankCardName;
    }

    public void setBankCardName(String bankCardName) {
        BankCardName = bankCardName;
    }

    public String getBankCardType() {
        return "" + BankCardType;
    }

    public void setBankCardType(String bankCardType) {
        BankCardType = bankCardType;
    }

    public Bitmap getBankCardPicture() {
        return BankCardPicture;
    }

    public void setBankCardPicture(Bitmap bankCardPicture) {
        BankCardPicture = bankCardPicture;
    }

    @Override
    public String toString() {
        // Unlike the getters, this prints the fields as they are. The Bitmap shows only through
        // its own toString text, not its pixels.
        return "OcrBankCardEntity{" +
                "BankCardNumber='" + BankCardNumber + '\'' +
                ", IssuingBankName='" + IssuingBankName + '\'' +
                ", BINCode='" + BINCode + '\'' +
                ", BankCardName='" + BankCardName + '\'' +
                ", BankCardType='" + BankCardType + '\'' +
                ", BankCardPicture=" + BankCardPicture +
                '}';
    }

}
