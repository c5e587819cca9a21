/*
 * Declares the contract callers reach through YunpayHBFactory; it holds no state or code, so any
 * rule about call order comes from the implementation. Operations that go to a server report back
 * through CallbackAggregation callback objects passed in, while card lists, card counts, the
 * default card and the pay mode are returned directly. The boolean setters return a result instead
 * of taking a callback.
 */
package com.symetor.hce;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.card.MobileCard;

import java.util.List;

/**
 * The card SDK as its users see it: card application, card lists and the default card, pay mode,
 * key renewal, QR and light payment, account queries and transfers.
 */
public interface YunpayHBInterface {

    void init(Context context);

    void stopService();

    void getDebitSMSVerifyCode(String cardNum, String phoneNum, String branchID, CallbackAggregation.SMSVerifyCallBack smsVerifyCallBack);

    void getDebitVerifyCode(String phoneNum);

    /**
     * Receives only the SMS code, unlike applyDebitCardTrust, which takes the card, phone, KYC
     * flag and branch along with the code.
     */
    void applyDebitCard(String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack);

    void applyDebitCardTrust(String cardNum, String phoneNum, String kycFlag, String branchID, String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack);

    void applyCreditCardTrust(String cardNum, String phoneNum, String phoneCheckCode, String effectiveDate, String kycFlag, String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack);

    void getCreditSMSVerifyCode(String cardNum, String effectiveDate, String checkCode, String phoneNum, String branchID, CallbackAggregation.SMSVerifyCallBack smsVerifyCallBack);

    void applyCreditCard(String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack);

    void setTradeCallback(CallbackAggregation.TradeCallback tc);

    List<MobileCard> getMobileCardList();

    List<MobileCard> getHCECardList();

    List<MobileCard> getQRCardList();

    List<MobileCard> getLightCardList();

    int getMobileCardCount();

    int getHCECardCount();

    MobileCard getDefaultPayCard();

    boolean setDefaultPayCard(String dpan);

    boolean setHCEPayMode(StateConstants.PayModel mode);

    StateConstants.PayModel getHCEPayMode();

    void verifyCardPayPassword(MineCard card, String password, CallbackAggregation.VerifyCardPayPasswordCallback cb, boolean flag);

    /**
     * updateKey works on a single dpan, while updateKeyNew takes a ShouldUpdateDapnBean, whose
     * HCE, QR and light lists can name many cards; both report through UpdateKeyCallback.
     */
    void updateKey(String dpan, CallbackAggregation.UpdateKeyCallback cb);

    void updateKeyNew(ShouldUpdateDapnBean upBean, CallbackAggregation.UpdateKeyCallback cb);

    /**
     * Returns its String directly, unlike the QR and light payment calls below, which answer
     * through callbacks.
     */
    String generateSerialNo(String dpan);

    void generateQRBitmap(String dpan, CallbackAggregation.generateQRBitmapCallBack cb);

    void lightPay(String dpan, CallbackAggregation.LightPayUICallBack lightCb);

    void handleServerPushMsg(String message);

    boolean isDeviceSupportHCE();

    void setDefaultHCEAPP(Activity act);

    void getDebitMainInfo(HCECardModel model, CallbackAggregation.DebitMainInfoCallBack callBacklback, String cardNum, boolean forOverView);

    void getCrebitMainInfo(HCECardModel model, CallbackAggregation.CrebitMainInfoCallBack callBacklback, String cardNum, boolean forOverView);

    void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo queryTradeLogInfo,String startTime,String endTime,String dPan,String page_jump,String branckid ,boolean isHCE);

    /**
     * Takes a Context, a Handler and a message code rather than a callback object.
     */
    void getFpan(Context cxt,Handler handler,int msgWhat, String cardNo, String branchId);

    void transferWithinBank(HCE001 hce001, CallbackAggregation.TransferCallBack callBacklback, String payPwd,String collectionAmt,String collectionCardNo);

    void deleteAbnormalCards(Context context, CallbackAggregation.DeleteAbnormalCallBack callback);
}
