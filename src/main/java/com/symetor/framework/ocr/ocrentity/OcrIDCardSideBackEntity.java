/*
 * Holds what is read from the back of an identity card: the issuing authority, the validity text
 * and the back-side image. The fields are public and also have getters and setters. The two text
 * getters turn a null field into the text "null" by concatenation, while the image getter can
 * return null.
 */
package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

/**
 * 说明：身份证反面识别实体类
 */
public class OcrIDCardSideBackEntity extends OcrBaseEntity {

    /**
     * 身份证签发机关
     */
    public String IDCardAuthority;

    /**
     * 身份证有效期
     */
    public String IDCardValid;

    /**
     * 身份证反面图片
     */
    public Bitmap IDCardBackPicture;

    public OcrIDCardSideBackEntity() {

    }

    public String getIDCardAuthority() {
        return "" + IDCardAuthority;
    }

    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }

    /**
     * The validity is kept as plain text, and nothing here parses or checks it, so its format is
     * whatever the setter was given.
     */
    public String getIDCardValid() {
        return "" + IDCardValid;
    }

    public void setIDCardValid(String IDCardValid) {
        this.IDCardValid = IDCardValid;
    }

    public Bitmap getIDCardBackPicture() {
        return IDCardBackPicture;
    }

    public void setIDCardBackPicture(Bitmap IDCardBackPicture) {
        this.IDCardBackPicture = IDCardBackPicture;
    }

    @Override
    public String toString() {
        return "OcrIDCardSideBackEntity{" +
                "IDCardAuthority='" + IDCardAuthority + '\'' +
                ", IDCardValid='" + IDCardValid + '\'' +
                ", IDCardBackPicture=" + IDCardBackPicture +
                '}';
    }
}
