/*
 * Runs an in-bank transfer as an asynchronous TSM request whose reply arrives on a Handler.
 * transfer stores the callback and password and builds a TransferBean from the card's DPAN, expiry
 * date, amount and payee card number, then creates the handler. If the card has no stored
 * institution code, a card info query runs first; its reply stores the code and only then sends
 * the transfer. The handler copies tax and REDEF_SVC from the parsed reply onto the same
 * TransferBean and reports it. Network and processing errors map to fixed failure texts.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

public class TransferWithinBank {

	public Context mContext;
	public TSMRequest request;
	public MineCard mineCard;
	public XmlProcessor xmlProcessor;
	public Handler handler;
	public String pwd;
	public boolean isfPan;

	public CallbackAggregation.TransferCallBack transferCallbBack;
	public TransferBean transferBean;

	/**
	 * Same value as the branch-id code in MainAccountQueryImpl.
	 */
	public static final int QUERY_BRANCH_ID = 1016;
	/**
	 * Message what for the transfer reply.
	 */
	public final int TRADE_RESULT = 1;
	public HCE001 hce001;
	public HCECardModel hceCardModel;

	public TransferWithinBank() {
	}

	/**
	 * 转账
	 * 
	 * @param hce001
	 * @param callBacklback
	 * @param password
	 * @param transferAmount
	 * @param coolectionPan
	 */
	public void transfer(HCE001 hce001,
			CallbackAggregation.TransferCallBack callBacklback, String password,
			String transferAmount, String coolectionPan) {
		mContext = YunpayHBApp.mContext;
		request = new TSMRequest();
		transferBean = new TransferBean();
		xmlProcessor = new XmlProcessor();

		transferCallbBack = callBacklback;
		pwd = password;
		this.isfPan = isfPan;

		// The card model is read from hce001 outside any try, so a missing model throws straight
		// to the caller.
		hceCardModel = hce001.getHceCardModel();
		this.hce001 = hce001;

		mineCard = new MineCard();
		mineCard.setdPan(hceCardModel.CARDNO_5A);
		mineCard.setValidDate(hceCardModel.EXPRDATE_5F24);
		mineCard.setCardKind("01");

		transferBean.setCollectionPan(coolectionPan);
		transferBean.setdPan(hceCardModel.CARDNO_5A);
		transferBean.setValidateDate(hceCardModel.EXPRDATE_5F24);
		transferBean.setAmt(transferAmount);

		// The handler is built before either request, since both requests post their replies to
		// it.
		InitHandler();
		if (TextUtils.isEmpty(hceCardModel.panInstCode)) {
			TSMRequest.QueryCardInfo(mineCard, mContext, handler,
					QUERY_BRANCH_ID);
		} else {
			mineCard.setPanInstCode(hceCardModel.panInstCode);
			// The password argument is used directly here, while the branch-id path uses the
			// stored pwd.
			TSMRequest.TransferWithinBank(password, hce001, transferBean,
					mContext, handler, TRADE_RESULT, false);
		}

	}

	/**
	 * 初始化转账本行handler
	 */
	private void InitHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case TRADE_RESULT:
						String zhuanZhangResult = (String) msg.obj;
						MyLog.i("验密返回报文");
						TransferBean tree = null;
						// This inner try reports a parse failure with the exception's own message
						// instead of the generic outer text.
						try {
							tree = xmlProcessor
									.processZhuanzhang(zhuanZhangResult);
							transferBean.setTax(tree.getTax());
							transferBean.setREDEF_SVC(tree.getREDEF_SVC());
							transferCallbBack.onSuccess(transferBean);
						} catch (Exception e) {
							transferCallbBack.onFailure(e.getMessage());
						}
						break;
					case QUERY_BRANCH_ID:// 查询机构号
						String queryBranchId = (String) msg.obj;
						MyLog.i("转账返回(机构号)返回报文");
						String branchId = xmlProcessor
								.processBranchId(queryBranchId);
						HCECardModel.updatePanInstCode(mContext,
								mineCard.getdPan(), branchId);
						// mineCard keeps the code, while the transfer request itself is built from
						// hce001 and transferBean.
						mineCard.setPanInstCode(branchId);
						TSMRequest.TransferWithinBank(pwd, hce001, transferBean,
								mContext, handler, TRADE_RESULT, false);
						break;
					case TSMRequest.NETWORKERROR:
						transferCallbBack.onFailure("网络连接异常，请您稍候再试！");
						break;
					case TSMRequest.PROCESSERROR:
						transferCallbBack.onFailure("转账处理异常，请您稍候再试！");
						break;

					}
				} catch (Exception e) {
					// Any other exception, such as a non-String obj, is reported with the generic
					// transfer-failure text.
					transferCallbBack.onFailure("转账失败，请您稍候再试");
				}
			};
		};
	}

}
