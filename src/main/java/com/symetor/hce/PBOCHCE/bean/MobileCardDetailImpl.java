/*
 * Carries a mobile card's number, status, limits, today's payment and balance as strings and
 * returns them through the MobileCardDetail getters. The six-argument constructor fills every
 * field, while the empty constructor leaves them all null.
 */
package com.symetor.hce.PBOCHCE.bean;

import com.symetor.hce.card.MobileCardDetail;

public class MobileCardDetailImpl implements MobileCardDetail {


	public static final long serialVersionUID = 5128329606280819350L;

	/**卡流水号 */
	public String cardNo;


	public String cardStatus;

	/** 卡单笔限额 */
	public String cardSingleLimit;


	/** 卡日累计限额 */
	public String cardTodayLimit;


	/** 卡余额 */
	public String cardRemainMain;

	public String cardTodayPay;

	public MobileCardDetailImpl() {

	}

	/**
	 * The argument order differs from the field order: cardTodayPay comes fifth and cardRemainMain
	 * last, so swapping them at a call site silently mixes up payment and balance.
	 */
	public MobileCardDetailImpl(String cardNo, String cardStatus,
			String cardSingleLimit, String cardTodayLimit,String cardTodayPay,
			String cardRemainMain) {
		super();
		this.cardNo = cardNo;
		this.cardStatus = cardStatus;
		this.cardSingleLimit = cardSingleLimit;
		this.cardTodayLimit = cardTodayLimit;
		this.cardRemainMain = cardRemainMain;
		this.cardTodayPay    = cardTodayPay;

	}

	@Override
	public String getCardNo() {
		return this.cardNo;
	}

	@Override
	public String getCardStatus() {
		return this.cardStatus;
	}

	@Override
	public String getCardSingleLimit() {
		return this.cardSingleLimit;
	}

	@Override
	public String getCardTodayLimit() {
		return this.cardTodayLimit;
	}

	@Override
	public String getCardRemainMain() {
		return this.cardRemainMain;
	}

	@Override
	public String getCardTodayPay() {
		return this.cardTodayPay;
	}

}
