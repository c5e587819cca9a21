/*
 * Exposes the card-service API as one shared object that forwards each call to a specialised
 * component. Card application goes to CardApplyImpl, and card lists, counts and the default card
 * go to CardManagerImpl. Pay mode is handled by the YunpayHBApp instance, and QR and light payment
 * by QR_LIGHTKeyModel. Password checks, key updates, balance queries, transfers and abnormal-card
 * cleanup use helper objects created fresh per call. No forwarding method reads this class's own
 * fields. Results come back either as return values or through the callbacks passed in.
 */
package com.symetor.hce.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.EditText;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.download.CardApplyImpl;
import com.symetor.hce.PBOCHCE.manager.CardFpanImpl;
import com.symetor.hce.PBOCHCE.manager.CardManagerImpl;
import com.symetor.hce.PBOCHCE.manager.CardTradeLogImpl;
import com.symetor.hce.PBOCHCE.manager.DeleteAbnormalCardsImpl;
import com.symetor.hce.PBOCHCE.manager.MainAccountQueryImpl;
import com.symetor.hce.PBOCHCE.manager.TransferWithinBank;
import com.symetor.hce.PBOCHCE.manager.UpdateKey;
import com.symetor.hce.PBOCHCE.manager.VerifyPassword;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.YunpayHBInterface;
import com.symetor.hce.card.MobileCard;

import java.util.List;

public class YunpayHBImpl implements YunpayHBInterface {
    public static YunpayHBImpl mInstance;
    public EditText pwd;
    public CallbackAggregation.SMSVerifyCallBack svcb;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static YunpayHBImpl getInstance() {
        if (mInstance == null) {
            mInstance = new YunpayHBImpl();
        }
        return mInstance;
    }

    /**
     * Hands the context to YunpayHBApp. Later methods here obtain a context through
     * YunpayHBApp.getContext instead of taking one as an argument.
     */
    @Override
    public void init(Context context) {
        YunpayHBApp.init(context);
    }

    @Override
    public void stopService() {
        YunpayHBApp.stopService();
    }

    @Override
    public void getDebitSMSVerifyCode(String cardNum, String phoneNum, String branchID, CallbackAggregation.SMSVerifyCallBack smsVerifyCallBack) {
        CardApplyImpl.getDebitSMSVerifyCode(cardNum, phoneNum, branchID, smsVerifyCallBack);
    }

    @Override
    public void getDebitVerifyCode(String phoneNum) {
        CardApplyImpl.getDebitVerifyCode(phoneNum);
    }

    /**
     * Receives only the verification code, whereas applyDebitCardTrust passes card, phone, KYC
     * flag and branch alongside it.
     */
    @Override
    public void applyDebitCard(String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
        CardApplyImpl.applyDebitCard(verifyCode, applyCardCallBack);
    }

    @Override
    public void applyDebitCardTrust(String cardNum, String phoneNum, String kycFlag, String branchID, String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
        CardApplyImpl.applyDebitCardTrust(cardNum, phoneNum, kycFlag, branchID, verifyCode, applyCardCallBack);
    }

    @Override
    public void applyCreditCardTrust(String cardNum, String phoneNum, String phoneCheckCode, String effectiveDate, String kycFlag, String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
        CardApplyImpl.applyCreditCardTrust(cardNum, phoneNum,phoneCheckCode, effectiveDate,kycFlag, verifyCode,  applyCardCallBack);
    }

    @Override
    public void getCreditSMSVerifyCode(String cardNum, String effectiveDate, String checkCode, String phoneNum, String branchID, CallbackAggregation.SMSVerifyCallBack smsVerifyCallBack) {
        CardApplyImpl.getCreditSMSVerifyCode(cardNum, effectiveDate, checkCode, phoneNum, branchID, smsVerifyCallBack);
    }

    @Override
    public void applyCreditCard(String verifyCode, CallbackAggregation.ApplyCardCallBack applyCardCallBack) {
        CardApplyImpl.applyCreditCard(verifyCode, applyCardCallBack);
    }

    /**
     * PBOCApp.tc is static, so one trade callback is shared process-wide and each call replaces
     * the previous one.
     */
    @Override
    public void setTradeCallback(CallbackAggregation.TradeCallback tc) {
        PBOCApp.tc = tc;
    }

    @Override
    public List<MobileCard> getMobileCardList() {
        return CardManagerImpl.getMobileCardList();
    }

    @Override
    public List<MobileCard> getHCECardList() {
        return CardManagerImpl.getHCECardList();
    }

    //获取二维码卡独立列表
    @Override
    public List<MobileCard> getQRCardList() {
        return CardManagerImpl.getQRCardList();
    }

     //获取轻触卡独立列表
    @Override
    public List<MobileCard> getLightCardList() {
        return CardManagerImpl.getLightCardList();
    }

    @Override
    public int getMobileCardCount() {
        return CardManagerImpl.getMobileCardCount();
    }

    @Override
    public int getHCECardCount() {
        return CardManagerImpl.getHCECardCount();
    }

    @Override
    public MobileCard getDefaultPayCard() {
        return CardManagerImpl.getDefaultPayCard();
    }

    @Override
    public boolean setDefaultPayCard(String dpan) {
        return CardManagerImpl.setDefaultPayCard(dpan);
    }

    /**
     * Returns true unconditionally; the result does not reflect whether setPayMode accepted the
     * mode.
     */
    @Override
    public boolean setHCEPayMode(StateConstants.PayModel mode) {
        YunpayHBApp.mInstance.setPayMode(mode);
        return true;
    }

    @Override
    public StateConstants.PayModel getHCEPayMode() {
        return YunpayHBApp.mInstance.getPayMode();
    }

    @Override
    public void verifyCardPayPassword(MineCard card, String password, CallbackAggregation.VerifyCardPayPasswordCallback cb, boolean flag) {
        new VerifyPassword().verifyPwd(card,  password,  cb, flag);
    }

    /**
     * Checked exceptions from UpdateKey are wrapped in RuntimeException, so such a failure reaches
     * the caller unchecked, outside cb.
     */
    @Override
    public void updateKey(String dpan, CallbackAggregation.UpdateKeyCallback cb) {
        try {
            new UpdateKey().updateKey(dpan, cb);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateKeyNew(ShouldUpdateDapnBean upBean, CallbackAggregation.UpdateKeyCallback cb) {
        try {
            new UpdateKey().updateKeyNew(upBean, cb);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String generateSerialNo(String dpan) {
        return QR_LIGHTKeyModel.generateSerialNumber(YunpayHBApp.getContext(), dpan);
    }

    /**
     * The QR side is four fifths of the default display width in pixels, truncated to int. For
     * example, a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864.
     */
    @Override
    public void generateQRBitmap(String dpan, CallbackAggregation.generateQRBitmapCallBack cb) {
        WindowManager wm = (WindowManager) YunpayHBApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        int bitMap = (int)(wm.getDefaultDisplay().getWidth() * 4f / 5);
        QR_LIGHTKeyModel.Util.generateQRBitmap(YunpayHBApp.getContext(), dpan, bitMap, cb);
    }

    @Override
    public void lightPay(String dpan, CallbackAggregation.LightPayUICallBack lightCb) {
        QR_LIGHTKeyModel.Util.lightPay(YunpayHBApp.getContext(), dpan, lightCb);
    }

    @Override
    public void handleServerPushMsg(String message) {
    }

    @Override
    public boolean isDeviceSupportHCE() {
        return CardManagerImpl.isDeviceSupportHCE();
    }

    @Override
    public void setDefaultHCEAPP(Activity act) {
        CardManagerImpl.setDefaultHCEAPP(act);
    }

    /**
     * Each query runs on a new MainAccountQueryImpl, so nothing carries over between calls here.
     * forOverView is passed through unchanged.
     */
    @Override
    public void getDebitMainInfo(final HCECardModel model, final CallbackAggregation.DebitMainInfoCallBack callBacklback, final String cardNum, boolean forOverView) {
        new MainAccountQueryImpl().getDebitMainInfo(model, callBacklback, cardNum, forOverView);
    }

    @Override
    public void getCrebitMainInfo(final HCECardModel model, final CallbackAggregation.CrebitMainInfoCallBack callBacklback, final String cardNum, boolean forOverView) {
        new MainAccountQueryImpl().getCrebitMainInfo(model, callBacklback, cardNum, forOverView);
    }

    /**
     * isHCE selects which CardTradeLogImpl instance serves the query. The other arguments pass
     * through in order, with isHCE itself not forwarded.
     */
    @Override
    public void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo queryTradeLogInfo,String startTime,String endTime,String dPan,String page_jump,String branckid ,boolean isHCE){
       CardTradeLogImpl.getInstance(isHCE).getCardTradeLogInfo(queryTradeLogInfo,startTime,endTime,dPan,page_jump,branckid);
    }

    /**
     * Returns nothing and takes no callback. The caller's Handler and msgWhat are the only things
     * handed over for reporting back.
     */
    @Override
    public void getFpan(Context cxt,Handler handler,int msgWhat, String cardNo, String branchId) {
        new CardFpanImpl().getFpan(cxt,handler,msgWhat,cardNo,branchId);
    }

    @Override
    public void transferWithinBank(HCE001 hce001, CallbackAggregation.TransferCallBack callBacklback, String payPwd,String collectionAmt,String collectionCardNo) {
        new TransferWithinBank().transfer(hce001,callBacklback,payPwd,collectionAmt,collectionCardNo);
    }

    /**
     * Uses the context supplied here, not YunpayHBApp.getContext.
     */
    @Override
    public void deleteAbnormalCards(Context context, CallbackAggregation.DeleteAbnormalCallBack callback) {
        new DeleteAbnormalCardsImpl().deleteAbnormalCards(context,callback);
    }
}
