/*
 * A static entry point for opening a debit or credit card, keeping one DebitModel and one
 * CreditModel in static fields that every caller shares. The SMS-code and trust methods each put a
 * new model in place and start their request on it. applyDebitCard and applyCreditCard then reuse
 * that same model, so the verification code is submitted on the instance that asked for it.
 * Calling either apply method before any model exists fails at once through the callback, and a
 * later SMS or trust call replaces the model an earlier flow was using.
 */
package com.symetor.hce.PBOCHCE.download;

import com.symetor.hce.CallbackAggregation;

/**
 * <p> Filename : CardApplyImpl.java </p>
 * <p> 功能 : 卡片申请管理 </p>
 */
public class CardApplyImpl {

    /**
     * Set only by getCreditSMSVerifyCode and applyCreditCardTrust, and null until one of them has
     * run in this process.
     */
    public static CreditModel creditModel;
    /**
     * Set only by getDebitSMSVerifyCode and applyDebitCardTrust, and read by getDebitVerifyCode
     * and applyDebitCard.
     */
    public static DebitModel debitModel;

    /**
     * 获取借记卡开卡短信验证码，结果通过回调返回
     * @param smsVerifyCallBack 回调
     */
    public static final void getDebitSMSVerifyCode(String cardNo, String phoneNum, String applyCardType, final CallbackAggregation.SMSVerifyCallBack smsVerifyCallBack) {
        // A fresh model for each request, so any later apply call works only against the most
        // recent request.
        debitModel = new DebitModel();
        debitModel.getDebitSMSVerifyCode(cardNo, phoneNum, applyCardType, smsVerifyCallBack);
    }

    /**
     * 获取借记卡验证码，须先调用getDebitSMSVerifyCode
     * @param phone 手机号
     */
    public static final void getDebitVerifyCode(String phone) {
        // Works on whatever model the last debit SMS or trust call left in debitModel.
        debitModel.getDebitVerifyCode(phone);
    }

    /**
     * 申请借记卡，须先调用getDebitSMSVerifyCode
     * @param verifyCode 验证码
     * @param applyCardCallBack 回调
     */
    public static final void applyDebitCard(String verifyCode, final CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
        // With no model yet, the callback gets code 1 and a message naming getDebitSMSVerifyCode,
        // and nothing is sent.
        if(debitModel == null){
        	applyCardCallBack.onFailure(1, "调用applyDebitCard方法之前，应该首先调用getDebitSMSVerifyCode方法！");
        	return;
        }
        // Runs on the same instance that requested the SMS code, so any state it kept from that
        // request is still there.
        debitModel.applyDebitCard(verifyCode, applyCardCallBack);
    }

    /**
     * 获取信用卡开卡短信验证码，结果通过回调返回
     * @param smsVerifyCallBack 回调
     */
    public static final void getCreditSMSVerifyCode(String cardNo, String verifyDate, String cVV, String phoneNum, String applyCardType, final CallbackAggregation.SMSVerifyCallBack smsVerifyCallBack) {
        // Replaces any earlier credit model, so a pending applyCreditCard will now use this one.
        creditModel = new CreditModel();
        creditModel.getCreditSMSVerifyCode(cardNo, verifyDate, cVV, phoneNum, applyCardType, smsVerifyCallBack);
    }

    /**
     * 申请信用卡，须先调用getCreditSMSVerifyCode
     * @param verifyCode 验证码
     * @param applyCardCallBack 回调
     */
    public static final void applyCreditCard(String verifyCode, final CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
    	// The credit path reports code 1002, where the debit guard reports 1.
    	if(creditModel == null){
    		applyCardCallBack.onFailure(1002, "调用applyCreditCard方法之前，应该首先调用getCreditSMSVerifyCode方法！");
    		return;
    	}
        creditModel.applyCreditCard(verifyCode,applyCardCallBack);
    }

    /**
     * 借记卡信任开卡
     * @param mPanNum
     * @param mPhone
     * @param mApplyCardType
     * @param mBranchId
     * @param mTrust
     * @param applyCardCallBack
     */
    public static void applyDebitCardTrust(final String mPanNum, final String mPhone, final String mApplyCardType, final String mBranchId, final String mTrust, final CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
        // A trust opening also overwrites debitModel, so an unfinished SMS flow loses its model,
        // and a later applyDebitCard would run on this instance.
        debitModel = new DebitModel();
        debitModel.applyDebitCardTrust(mPanNum, mPhone, mApplyCardType, mBranchId, mTrust, applyCardCallBack);
    }

    /**
     * 信用卡信任开卡
     * @param mPanNum
     * @param mPhone
     * @param mPanCvv2
     * @param mPanValidDate
     * @param mApplyCardType
     * @param mTrustType
     * @param applyCardCallBack
     */
    public static void applyCreditCardTrust(final String mPanNum, final String mPhone, final String mPanCvv2, final String mPanValidDate, final String mApplyCardType, final String mTrustType, final CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
        // Overwrites creditModel in the same way as the debit trust path above.
        creditModel = new CreditModel();
        creditModel.applyCreditCardTrust(mPanNum, mPhone, mPanCvv2, mPanValidDate, mApplyCardType, mTrustType, applyCardCallBack);
    }
}
