/*
 * Cancels a single HCE card and removes its local rows, reporting the outcome through
 * DeleteCardCallback. deleteCard checks the card type, stores its arguments in fields and builds a
 * fresh handler. If the detail status is "0" or "03", it deletes locally at once; otherwise it
 * sends the ICMP04 account-cancel notification. The response returns to the handler as DELETE_MSG,
 * and the local rows are deleted only if the response carries an accepted status code. Failures
 * are reported with code 1004 for a wrong card type or a network message, and with 1001 for any
 * other failure.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

public class DeleteCardImpl {
    public XmlProcessor xmlProcessor;
    public TSMRequest request;
    public Context mContext;
    public final static int DELETE_MSG = 1011;
    private final static int CLOSE_QR = 1005;
    public MobileCardDetail mobileCardDetail;
    public MobileCard mobileCard;
    public CallbackAggregation.DeleteCardCallback callback;
    public Handler handler;

    /**
     * mobileCard supplies the dPan, kind and processId. mobileCardDetail supplies the status and
     * the card number used as fPan in the notification.
     */
    public void deleteCard(MobileCard mobileCard, MobileCardDetail mobileCardDetail, CallbackAggregation.DeleteCardCallback callback) {

        // A card that is not an HCECardModel fails with 1004 before any field is assigned or any
        // handler is built.
        if (!(mobileCard instanceof HCECardModel)) {
            callback.onFailure(1004, "MobileCard类型错误");
            return;
        }
        request = new TSMRequest();
        this.xmlProcessor = new XmlProcessor();
        this.callback = callback;
        this.mobileCard = mobileCard;
        this.mobileCardDetail = mobileCardDetail;
        // The context comes from the application rather than from the caller.
        mContext = YunpayHBApp.getContext();
        // The handler must exist before doRequestCCB below, because it is the target for the
        // DELETE_MSG reply.
        initHandler();
        // Statuses "0" and "03" skip the server entirely. Only the local rows for the card's dPan
        // are deleted, and the method returns.
        if ("0".equals(mobileCardDetail.getCardStatus()) || "03".equals(mobileCardDetail.getCardStatus())) {
            boolean deletResult = HCECardModel.deleteAllByCardNo(mContext, mobileCard.getDpan());
            if (deletResult) {
                callback.onSuccess();
            } else {
                callback.onFailure(1001, "注销失败");
            }
            return;
        }
        // Credit maps to card type "2" and Debit to "1". Other kinds leave the new TSMRequest's
        // type unset.
        if (mobileCard.getCardKind() == MobileCard.CardKind.Credit) {
            request.setCardType("2");
        } else if (mobileCard.getCardKind() == MobileCard.CardKind.Debit) {
            request.setCardType("1");
        }
        String notify = request.notifyResult("00", "A0000003330101010001080001000005",
                mobileCardDetail.getCardNo(), mobileCard.getDpan(), mobileCard.getCardprocessId(), "4", "4",
                mContext);
        MyLog.i("注销账户上送报文\n" + notify);
        request.doRequestCCB(mContext, "ICMP04", handler, notify, DELETE_MSG);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // CLOSE_QR is reported to the caller as a network error with code 1004.
                        case CLOSE_QR:
                            callback.onFailure(1004, "网络异常");
                            break;
                        case DELETE_MSG:
                            String deleteResult = (String) msg.obj;
                            MyLog.i("注销账户返回报文\n" + deleteResult);
                            Response1004 response1004 = xmlProcessor.process1OO4(deleteResult);
                            // "0000" and "ECC01" are both accepted. Even then, a failed local
                            // delete still reports 1001.
                            if ("0000".equals(response1004.getStatusCode()) || "ECC01".equals(response1004.getStatusCode())) {
                                boolean deletResult = HCECardModel.deleteAllByCardNo(mContext, mobileCard.getDpan());
                                if (deletResult) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure(1001, "注销失败");
                                }
                            } else {
                                callback.onFailure(1001, "注销失败");

                            }
                            break;
                    }
                } catch (Exception e) {
                    callback.onFailure(1001, "注销失败");
                }
            }
        };
    }
}
