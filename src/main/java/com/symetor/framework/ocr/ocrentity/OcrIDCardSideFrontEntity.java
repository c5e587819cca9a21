/*
 * Holds what is read from the front of an identity card: six text fields for name, sex, nation,
 * birthday, address and number, plus two images, the whole card and the portrait. The values are
 * public and also have getters and setters, and nothing here links the two images or checks the
 * text. Each text getter prepends an empty string, so a field that was never set reads as the text
 * "null" rather than null. The two Bitmap getters return the stored reference, which may be null.
 * toString lists the raw fields.
 */
package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

/**
 * 说明：身份证正面识别实体类
 */
public class OcrIDCardSideFrontEntity extends OcrBaseEntity {

    /**
     * 身份证姓名
     */
    public String IDCardName;

    /**
     * 身份证性别
     */
    public String IDCardSex;

    /**
     * 身份证上民族
     */
    public String IDCardNation;

    /**
     * 身份证上生日
     */
    public String IDCardBirthday;

    /**
     * 身份证上住址
     */
    public String IDCardAddress;

    /**
     * 身份证号
     */
    public String IDCardID;

    /**
     * 身份证原图
     */
    public Bitmap IDCardPicture;

    /**
     * 身份证头像图片
     */
    public Bitmap IDCardAvatar;

    public OcrIDCardSideFrontEntity() {

    }

    public String getIDCardName() {
        return "" + IDCardName;
    }

    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
    }

    public String getIDCardSex() {
        return "" + IDCardSex;
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public String getIDCardNation() {
        return "" + IDCardNation;
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    /**
     * The birthday is kept as text, with no parsing or format check, so callers get back exactly
     * what was set, or "null" if nothing was.
     */
    public String getIDCardBirthday() {
        return "" + IDCardBirthday;
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public String getIDCardAddress() {
        return "" + IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    /**
     * Concatenation makes this "null" when no number was set, so a length or emptiness check on
     * the result would wrongly treat it as a value.
     */
    public String getIDCardID() {
        return "" + IDCardID;
    }

    public void setIDCardID(String IDCardID) {
        this.IDCardID = IDCardID;
    }

    public Bitmap getIDCardPicture() {
        return IDCardPicture;
    }

    public void setIDCardPicture(Bitmap IDCardPicture) {
        this.IDCardPicture = IDCardPicture;
    }

    /**
     * The portrait is a separate Bitmap from the full card image. Setting one never updates the
     * other.
     */
    public Bitmap getIDCardAvatar() {
        return IDCardAvatar;
    }

    public void setIDCardAvatar(Bitmap IDCardAvatar) {
        this.IDCardAvatar = IDCardAvatar;
    }

    @Override
    public String toString() {
        // The raw fields are printed, so unset text shows as null without quotes, while the
        // getters would return the quoted word "null".
        return "OcrIDCardSideFrontEntity{" +
                "IDCardName='" + IDCardName + '\'' +
                ", IDCardSex='" + IDCardSex + '\'' +
                ", IDCardNation='" + IDCardNation + '\'' +
                ", IDCardBirthday='" + IDCardBirthday + '\'' +
                ", IDCardAddress='" + IDCardAddress + '\'' +
                ", IDCardID='" + IDCardID + '\'' +
                ", IDCardPicture=" + IDCardPicture +
                ", IDCardAvatar=" + IDCardAvatar +
                '}';
    }
}
