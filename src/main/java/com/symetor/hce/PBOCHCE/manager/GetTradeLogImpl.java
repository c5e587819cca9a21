package com.symetor.hce.PBOCHCE.manager;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.card.MobileCardDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A card's trade log of the last 30 days, first page.
 */
public class GetTradeLogImpl {

	public static final int DAYS = 30;

	public void getTradeLog(MobileCardDetail mobileCardDetail, final CallbackAggregation.TradeLogCallBack callback) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		String endTime = format.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -DAYS);
		String startTime = format.format(calendar.getTime());
		CardTradeLogImpl.getInstance(true).getCardTradeLogInfo(new CallbackAggregation.QueryTradeLogInfo() {
			@Override
			public void onSuccess(CardTradeLogBean log) {
				callback.onSuccess(log);
			}

			@Override
			public void onFailure(String msg) {
				callback.onFailure(msg);
			}
		}, startTime, endTime, mobileCardDetail.getCardNo(), "1", "");
	}
}
