/*
 * Builds a MobileCardDetailImpl for an HCE card through a chain of asynchronous TSMRequest calls
 * whose replies land in one handler. Debit cards optionally fetch the institution code
 * (QUERY_BRANCH_ID). They then verify the password to get the balance (YAN_MI), query card info
 * (QUERY_INFO) and query DPAN (QUERY_DPAN), which delivers the result. Credit cards fill in the
 * institution code, query DPAN and then query credit info (CREDIT_INFO), which delivers the
 * result. The mineCard field gathers values from step to step. Its card kind string, "01" or "02",
 * decides at QUERY_DPAN whether to finish there or continue.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.MobileCardDetailImpl;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.card.MobileCard;

public class GetCardDetailImpl {
    public XmlProcessor xmlProcessor;
    public TSMRequest request;
    public Context mContext;
    /**
     * Message codes used as msg.what. Each TSMRequest call is given one of these codes, so its
     * reply is routed to the matching case in handler.
     */
    public final static int DELETE_MSG = 1011;
    public final static int QUERY_DPAN = 1012;
    public final static int QUERY_INFO = 1013;
    public final static int YAN_MI = 1014;
    public final static int CREDIT_INFO = 1015;
    public final static int QUERY_BRANCH_ID = 1016;
    private final static int CLOSE_QR = 1005;
    public String pwd;

    public MineCard mineCard;
    public CallbackAggregation.CardDetailCallback callback;
    public Handler handler;

    /**
     * pwd is kept in a field because it is used by VerifyPwd on the debit path and by
     * QueryCreditInfo on the credit path, both from inside the handler.
     */
    public void getCardDetail(MobileCard mobileCard, CallbackAggregation.CardDetailCallback callback, String pwd) {
        // A card that is not an HCECardModel fails with 1004 before any state is set.
        if (!(mobileCard instanceof HCECardModel)) {
            callback.onFailure(1004, "获取卡信息失败，请您稍候再试！");
            return;
        }
        // The context is read from a static field of the application class, not passed in.
        mContext = YunpayHBApp.mContext;
        request = new TSMRequest();
        mineCard = new MineCard();
        this.xmlProcessor = new XmlProcessor();
        this.callback = callback;
        this.pwd = pwd;
        mineCard.setdPan(mobileCard.getDpan());
        mineCard.setValidDate(mobileCard.getValidTime());

        // Debit maps to "01" and Credit to "02". QUERY_DPAN later compares these strings to choose
        // its branch.
        MobileCard.CardKind cardkind = mobileCard.getCardKind();
        if (cardkind == MobileCard.CardKind.Debit) {
            mineCard.setCardKind("01");
        } else if (cardkind == MobileCard.CardKind.Credit) {
            mineCard.setCardKind("02");
        }
        initHandler();

        // On the debit path, an empty institution code is first fetched, and the QUERY_BRANCH_ID
        // reply then calls VerifyPwd. When the code is already stored, VerifyPwd is called
        // directly.
        if (mobileCard.getCardKind() == MobileCard.CardKind.Debit) {
            if (TextUtils.isEmpty(mobileCard.getCardPanInstCode())) {
                TSMRequest.QueryCardInfo(mineCard, mContext, handler, QUERY_BRANCH_ID);
            } else {
                mineCard.setPanInstCode(mobileCard.getCardPanInstCode());
                TSMRequest.VerifyPwd(pwd, mineCard, mContext, handler, YAN_MI, false);
            }
        } else if (mobileCard.getCardKind() == MobileCard.CardKind.Credit) {
            // For a credit card with no institution code, the fixed code "310210000" is written to
            // mineCard and to the stored card, so later calls find it already set.
            if (TextUtils.isEmpty(mobileCard.getCardPanInstCode())) {
                mineCard.setPanInstCode("310210000");
                HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), "310210000");
            } else {
                mineCard.setPanInstCode(mobileCard.getCardPanInstCode());

            }
            TSMRequest.DPAN(mContext, handler, QUERY_DPAN, mineCard.getdPan(), mineCard.getPanInstCode());
        }
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // The branch id is saved to the database and to mineCard before VerifyPwd,
                        // because VerifyPwd reads mineCard.
                        case QUERY_BRANCH_ID:
                            String branchIdResult = (String) msg.obj;
                            MyLog.i("查询机构号返回报文\n" + branchIdResult);
                            String querybranchId = xmlProcessor.processBranchId(branchIdResult);
                            HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), querybranchId);
                            mineCard.setPanInstCode(querybranchId);
                            TSMRequest.VerifyPwd(pwd, mineCard, mContext, handler, YAN_MI, false);
                            break;
                        case QUERY_DPAN:
                            String queryResult = (String) msg.obj;
                            MyLog.i("查询DPAN返回报文");
                            MineCard mc = xmlProcessor.processCardInfo(queryResult);
                            MyLog.i("card type = " + mineCard.getCardKind());
                            // For a debit card, the detail combines the DPAN result with the
                            // balance stored earlier by YAN_MI, and the chain ends here. A credit
                            // card copies the DPAN fields into mineCard and continues to
                            // CREDIT_INFO.
                            if ("01".equals(mineCard.getCardKind())) {
                                callback.onSuccess(new MobileCardDetailImpl(mc.getfPan(), mc.getCardStatus(), mc.getCardSingleLimit(), mc.getCardTodayLimit(), mc.getCardTodayPay(), mineCard.getCardRemainMain()));
                            } else if ("02".equals(mineCard.getCardKind())) {
                                mineCard.setfPan(mc.getfPan());
                                mineCard.setCardStatus(mc.getCardStatus());
                                mineCard.setCardSingleLimit(mc.getCardSingleLimit());
                                mineCard.setCardTodayLimit(mc.getCardTodayLimit());
                                mineCard.setCardTodayPay(mc.getCardTodayPay());
                                TSMRequest.QueryCreditInfo(pwd, mineCard, mContext, handler, CREDIT_INFO, false);
                            }
                            break;
                        case QUERY_INFO:
                            String infoResult = (String) msg.obj;
                            MyLog.i("查询账户信息返回报文\n" + infoResult);
                            // The card info reply is parsed with processBranchId, and the result
                            // is stored as the card SN before the DPAN query.
                            String branchId = xmlProcessor.processBranchId(infoResult);
                            mineCard.setCardSN(branchId);
                            TSMRequest.DPAN(mContext, handler, QUERY_DPAN, mineCard.getdPan(), mineCard.getPanInstCode());
                            break;
                        case YAN_MI:
                            String yanmiResult = (String) msg.obj;
                            MyLog.i("验密返回报文");
                            // The amount parsed from the password-verify reply becomes
                            // cardRemainMain, which QUERY_DPAN reports for debit cards.
                            String AMT = xmlProcessor.processAMT(yanmiResult);
                            mineCard.cardRemainMain = AMT;
                            TSMRequest.QueryCardInfo(mineCard, mContext, handler, QUERY_INFO);
                            break;
                        case CREDIT_INFO:
                            String creditResult = (String) msg.obj;
                            MyLog.i("查询DPAN返回报文");
                            MineCard mc2 = xmlProcessor.processCreditInfo(creditResult);
                            // Only the balance comes from the credit info reply. The other fields
                            // were copied into mineCard in QUERY_DPAN.
                            mineCard.cardRemainMain = mc2.cardRemainMain;
                            callback.onSuccess(new MobileCardDetailImpl(mineCard.getfPan(), mineCard.getCardStatus(), mineCard.getCardSingleLimit(), mineCard.getCardTodayLimit(), mineCard.getCardTodayPay(), mineCard.getCardRemainMain()));
                            break;
                        case CLOSE_QR:
                            callback.onFailure(1004, "网络异常，请您检查网络情况");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(1004, e.getMessage());
                }

            }
        };
    }


}
