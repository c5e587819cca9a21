/*
 * Serializable holder of a user's name, mobile number, ids, card fields, branch id and a white
 * flag, used as input to the custom sign-contract flow. Every field is public and mutable, and
 * each has a getter and setter that read or write it directly. The branch and white-flag accessors
 * keep an m prefix in their names. toString prints each field inside quotes in declaration order,
 * so a null field prints as 'null'.
 */
package com.symetor.framework.security.openservice.bean;

import java.io.Serializable;

/**
 * 自定义开通交易完成，用户数据实体。用于自定义签约入口参数
 */
public class OpenSuccessCustomInfoBean implements Serializable {
    public static final String TAG = OpenSuccessCustomInfoBean.class.getSimpleName();

    /**
     * Public fields can be written without the setters. The no-argument constructor leaves all of
     * them null.
     */
    public String mUserName;
    public String mMobileNo;
    public String mUserId;
    public String mEcifNo;
    public String mCardId;
    public String mCardType;
    /**
     * CcbUploadIDcardHelper.startUploadIDcardActitivy rewrites this in place to a nine-character
     * value when it is non-empty.
     */
    public String mBranchId;

    /**
     * Not set by CcbUploadIDcardHelper.startCustomSignContract, so it stays null on that path.
     */
    public String mWhiteFlag;

    public OpenSuccessCustomInfoBean() {

    }

    public String getmWhiteFlag() {
        return mWhiteFlag;
    }

    public void setmWhiteFlag(String mWhiteFlag) {
        this.mWhiteFlag = mWhiteFlag;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getMobileNo() {
        return mMobileNo;
    }

    public void setMobileNo(String mMobileNo) {
        this.mMobileNo = mMobileNo;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getEcifNo() {
        return mEcifNo;
    }

    public void setEcifNo(String mEcifNo) {
        this.mEcifNo = mEcifNo;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String mCardId) {
        this.mCardId = mCardId;
    }

    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String mCardType) {
        this.mCardType = mCardType;
    }

    public String getmBranchId() {
        return mBranchId;
    }

    public void setmBranchId(String mBranchId) {
        this.mBranchId = mBranchId;
    }

    @Override
    public String toString() {
        return "OpenSuccessCustomInfoBean{" +
                "mUserName='" + mUserName + '\'' +
                ", mMobileNo='" + mMobileNo + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mEcifNo='" + mEcifNo + '\'' +
                ", mCardId='" + mCardId + '\'' +
                ", mCardType='" + mCardType + '\'' +
                ", mBranchId='" + mBranchId + '\'' +
                ", mWhiteFlag='" + mWhiteFlag + '\'' +
                '}';
    }
}
