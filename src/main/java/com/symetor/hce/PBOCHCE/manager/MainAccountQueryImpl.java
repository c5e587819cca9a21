/*
 * Queries a card's main-account details through a chain of asynchronous TSM requests, where each
 * reply arrives as a Handler message and decides the next step. Each public entry fills the
 * mineCard fields, stores the callback and builds a fresh handler. The handler parses each XML
 * reply with XmlProcessor and copies the fields into mineCard. It then either sends the next
 * request or reports mineCard through the stored callback. All state lives in instance fields that
 * each call replaces, so replies are read against the most recent call's card, password and
 * callback.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

public class MainAccountQueryImpl {
	public Context mContext;
	public TSMRequest request;
	public MineCard mineCard;
	public XmlProcessor xmlProcessor;
	public Handler handler;
	public CallbackAggregation.DebitMainInfoCallBack debitCallback;
	public CallbackAggregation.CrebitMainInfoCallBack creditCallbak;
	/**
	 * Kept so the branch-id reply can still run password verification after the extra round trip.
	 */
	public String pwd;
	/**
	 * Selects the path: in the debit flow true runs the DPAN query and false runs password
	 * verification; in the credit flow true stops after the DPAN reply.
	 */
	public boolean isfPan;
	// 查询DPAN
	public static final int QUERY_DPAN = 1012;

	// 验密
	public static final int YAN_MI = 1014;

	// 信息查询
	public static final int CREDIT_INFO = 1015;

	// 账单查询
	public static final int QUERY_ZHANGDAN = 1013;

	// 查询机构号
	public static final int QUERY_BRANCH_ID = 1016;

	/**
	 * 借记卡主账户信息查询
	 * 
	 * @param hceCardModel
	 * @param callback
	 * @param password
	 * @param isfPan
	 */
	public void getDebitMainInfo(HCECardModel hceCardModel,
			CallbackAggregation.DebitMainInfoCallBack callback, String password,
			boolean isfPan) {
		// The context comes from the application singleton, not from the caller.
		mContext = YunpayHBApp.mContext;
		request = new TSMRequest();
		mineCard = new MineCard();
		xmlProcessor = new XmlProcessor();
		debitCallback = callback;
		pwd = password;
		this.isfPan = isfPan;
		mineCard.setdPan(hceCardModel.CARDNO_5A);
		mineCard.setValidDate(hceCardModel.EXPRDATE_5F24);
		mineCard.setCardKind("01");
		// The handler must exist before any request is sent, because every request is given it to
		// post its reply.
		initDebitHandler();
		// With no stored institution code, the card info query resolves it first; its
		// QUERY_BRANCH_ID reply then takes the same isfPan branch as below.
		if (TextUtils.isEmpty(hceCardModel.panInstCode)) {
			TSMRequest.QueryCardInfo(mineCard, mContext, handler,
					QUERY_BRANCH_ID);
		} else {
			mineCard.setPanInstCode(hceCardModel.panInstCode);
			if (isfPan) {
				TSMRequest.DPAN(mContext, handler, QUERY_DPAN,
						mineCard.getdPan(), mineCard.getPanInstCode());
			} else {
				TSMRequest.VerifyPwd(password, mineCard, mContext,
						handler, YAN_MI, false);
			}
		}
	}

	/**
	 * 初始化借记卡主账户信息查询handler
	 */
	private void initDebitHandler() {
		// The no-argument Handler binds to the calling thread's Looper, so getDebitMainInfo must
		// run on a thread with a Looper, and every reply is handled on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {

					case QUERY_BRANCH_ID:// 查询机构号
						String queryBranchId = (String) msg.obj;
						MyLog.i("查询账户信息(机构号)返回报文");
						String branchId = xmlProcessor
								.processBranchId(queryBranchId);
						// Persisting the code lets later queries for this DPAN skip the lookup.
						HCECardModel.updatePanInstCode(mContext,
								mineCard.getdPan(), branchId);
						mineCard.setPanInstCode(branchId);
						if (isfPan) {
							TSMRequest.DPAN(mContext, handler, QUERY_DPAN,
									mineCard.getdPan(),
									mineCard.getPanInstCode());
						} else {
							TSMRequest.VerifyPwd(pwd, mineCard, mContext,
									handler, YAN_MI, false);
						}
						break;
					case QUERY_DPAN:
						// 查询DPAN
						String queryResult = (String) msg.obj;
						MyLog.i("查询DPAN返回报文");
						MineCard mc = xmlProcessor.processCardInfo(queryResult);
						// Only selected fields are copied from the parsed card, so the dPan,
						// validity date and institution code set earlier stay on mineCard.
						mineCard.setfPan(mc.getfPan());
						mineCard.setCardStatus(mc.getCardStatus());
						mineCard.setCardSingleLimit(mc.getCardSingleLimit());
						mineCard.setCardTodayLimit(mc.getCardTodayLimit());
						mineCard.setCardTodayPay(mc.getCardTodayPay());
						debitCallback.onSuccess(mineCard);
						break;
					case YAN_MI:
						// 验密码
						String yanmiResult = (String) msg.obj;
						MyLog.i("验密返回报文");
						// The amount parsed from the verification reply becomes the card's main
						// remaining balance.
						String AMT = xmlProcessor.processAMT(yanmiResult);
						mineCard.cardRemainMain = AMT;
						debitCallback.onSuccess(mineCard);
						break;
					case TSMRequest.NETWORKERROR:
						debitCallback.onFailure("网络异常");
						break;
					}
				} catch (Exception e) {
					// A non-String obj or a parse failure is reported with the generic text;
					// message codes not listed in the switch are ignored.
					debitCallback.onFailure("查询失败");
				}
			};
		};
	}

	/**
	 * 贷记卡主账户信息查询
	 * 
	 * @param hceCardModel
	 * @param callback
	 * @param password
	 * @param isfPan
	 */
	public void getCrebitMainInfo(HCECardModel hceCardModel,
			CallbackAggregation.CrebitMainInfoCallBack callback, String password,
			boolean isfPan) {
		mContext = YunpayHBApp.mContext;
		request = new TSMRequest();
		mineCard = new MineCard();
		xmlProcessor = new XmlProcessor();
		creditCallbak = callback;
		pwd = password;
		this.isfPan = isfPan;
		mineCard.setdPan(hceCardModel.CARDNO_5A);
		mineCard.setValidDate(hceCardModel.EXPRDATE_5F24);
		mineCard.setCardKind("02");

		// Here no lookup is made: a missing institution code is replaced by a fixed value, which
		// is also stored for this DPAN.
		if (TextUtils.isEmpty(hceCardModel.panInstCode)) {
			mineCard.setPanInstCode("310210000");
			HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(),
					"310210000");
		} else {
			mineCard.setPanInstCode(hceCardModel.panInstCode);
		}

		// Built only after the institution code is set, because the DPAN request reads it from
		// mineCard.
		initCreditHandler();

		TSMRequest.DPAN(mContext, handler, QUERY_DPAN, mineCard.getdPan(),
				mineCard.getPanInstCode());
	}

	/**
	 * 初始化贷记卡主账户信息查询handler
	 */
	private void initCreditHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case QUERY_DPAN:
						// 查询DPAN
						String queryResult = (String) msg.obj;
						MyLog.i("查询DPAN返回报文");
						MineCard mc = xmlProcessor.processCardInfo(queryResult);
						mineCard.setfPan(mc.getfPan());
						mineCard.setCardStatus(mc.getCardStatus());
						mineCard.setCardSingleLimit(mc.getCardSingleLimit());
						mineCard.setCardTodayLimit(mc.getCardTodayLimit());
						mineCard.setCardTodayPay(mc.getCardTodayPay());
						// With isfPan true the flow ends after one reply; otherwise two more
						// requests follow before the callback fires.
						if (isfPan) {
							creditCallbak.onSuccess(mineCard);
						} else {
							// An empty string is sent in the password position.
							TSMRequest.QueryCreditInfo("", mineCard,
									mContext, handler, CREDIT_INFO, false);
						}
						break;
					case CREDIT_INFO:
						// 信息查询
						String creditResult = (String) msg.obj;
						MyLog.i("查询贷记卡信息返回报文");
						MineCard creditCard = xmlProcessor
								.processCreditInfo(creditResult);
						mineCard.cardRemainMain = creditCard.cardRemainMain;
						mineCard.quxianedu = creditCard.quxianedu;
						mineCard.setAccAmount(creditCard.getAccAmount());
						// Balance, cash limit and account amount are kept on mineCard while the
						// bill query runs, so the final callback carries all three replies' data.
						TSMRequest.Zhangdanchaxun("", mineCard, mContext,
								handler, QUERY_ZHANGDAN);
						break;
					case QUERY_ZHANGDAN:
						// 账单查询
						String zhangdanResult = (String) msg.obj;
						MyLog.i("查询贷记卡账单返回报文");
						MineCard zhangdanCard = xmlProcessor
								.processZhangdanchaxun(zhangdanResult);
						mineCard.huankuan = zhangdanCard.huankuan;
						mineCard.huankuanriqi = zhangdanCard.huankuanriqi;
						creditCallbak.onSuccess(mineCard);
						break;
					case TSMRequest.NETWORKERROR:
						creditCallbak.onFailure("网络异常");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					creditCallbak.onFailure("查询失败");
				}
			}
		};
	}

}
