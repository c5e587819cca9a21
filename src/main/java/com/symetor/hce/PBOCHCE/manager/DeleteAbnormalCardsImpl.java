/*
 * Clears out every card that HCECardModel reports as abnormal, one card at a time, by chaining
 * asynchronous TSMRequest calls through a single Handler. deleteAbnormalCards resets the run,
 * loads the list and posts QUERY for the first card. QUERY makes sure the card has a panInstCode,
 * first fetching it through BRANCHID if it is empty, and then asks for DPAN data, which returns as
 * DELETE. DELETE either sends the ICMP04 account-cancel notification, answered as DELETESQL, or
 * deletes the local rows directly. Each successful local deletion advances listSize and either
 * posts the next card or calls onSuccess. The model, list and listSize fields carry this state
 * between messages.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.card.MobileCard;

import java.util.List;

public class DeleteAbnormalCardsImpl {
    /**
     * Message codes used as msg.what. Each TSMRequest call is given one of these codes, so its
     * response comes back to the matching case in handler.
     */
    public final static int QUERY = 1;
    public final static int DELETE = 2;
    public final static int DELETESQL = 3;
    public final static int BRANCHID = 4;
    public XmlProcessor xmlProcessor;
    public TSMRequest request;
    public Context context;
    public CallbackAggregation.DeleteAbnormalCallBack callback;

    /**
     * The card currently being processed. QUERY sets it, and the DELETE, DELETESQL and BRANCHID
     * steps for that same card read it.
     */
    public HCECardModel model;
    public List<HCECardModel> list;
    /**
     * Despite its name, this is the index into list of the current card. With three cards it goes
     * 0, 1, 2, and after the third deletion it becomes 3, which ends the run.
     */
    public int listSize = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this instance, so
     * every step below runs there, one message at a time.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The outer try turns any exception from a case, such as a failed cast of msg.obj,
            // into onFailure(null).
            try {
            switch (msg.what) {
                case QUERY:
                    model = (HCECardModel) msg.obj;
                    // With no institution code, the card info query runs first. Its reply goes to
                    // BRANCHID, which stores the code and then issues the same DPAN request as the
                    // else branch.
                    if (TextUtils.isEmpty(model.panInstCode)) {
                        MineCard mineCard = new MineCard();
                        mineCard.setdPan(model.CARDNO_5A);
                        mineCard.setValidDate(model.CardValidTime_5F25);
                        TSMRequest.QueryCardInfo(mineCard, context, handler, BRANCHID);
                    } else {
                        TSMRequest.DPAN(context, handler, DELETE, model.CARDNO_5A,
                                model.panInstCode);
                    }
                    break;
                case DELETE:
                    String queryResult = (String) msg.obj;
                    MyLog.i("查询DPAN返回报文\n" + queryResult);
                    try {
                        MineCard mc = xmlProcessor.processCardInfo(queryResult);
                        // Only status "01" from the parsed card info leads to the remote cancel
                        // notification. Any other status deletes the card's local rows without
                        // contacting the server.
                        if ("01".equals(mc.getCardStatus())) {
                            // The card type is set on the shared request before notifyResult
                            // builds the message. Kinds other than Credit and Debit leave the type
                            // from an earlier card in place.
                            if (model.getCardKind() == MobileCard.CardKind.Credit) {
                                request.setCardType("2");
                            } else if (model.getCardKind() == MobileCard.CardKind.Debit) {
                                request.setCardType("1");
                            }
                            // The notification combines the fPan and dPan returned by the DPAN
                            // query with the processId stored on the local model.
                            String notify = request.notifyResult("00", "A0000003330101010001080001000005",
                                    mc.getfPan(), mc.getdPan(), model.processId, "4", "4",
                                    context);
                            MyLog.i("注销账户上送报文\n" + notify);
                            request.doRequestCCB(context, "ICMP04", handler, notify, DELETESQL);
                        } else {
                            boolean deletResult = HCECardModel.deleteAllByCardNo(context, model.getDpan());
                            if (deletResult) {
                                listSize = listSize + 1;
                                // This tests whether listSize still points at an element. With
                                // size 2, listSize 1 gives 2 >= 2, so the second card is posted.
                                // listSize 2 gives 2 >= 3, which is false, so onSuccess fires.
                                if (list.size() >= listSize+1) {
                                    Message message=new Message();
                                    message.what=QUERY;
                                    message.obj=list.get(listSize);
                                    handler.sendMessage(message);
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }

                    break;
                case DELETESQL:
                    String deleteResult = (String) msg.obj;
                    MyLog.i("注销账户返回报文\n" + deleteResult);
                    Response1004 response1004 = xmlProcessor.process1OO4(deleteResult);
                    // Status codes "0000" and "ECC01" both count as accepted, and local rows are
                    // removed. Any other code fails the whole run at this card.
                    if ("0000".equals(response1004.getStatusCode()) || "ECC01".equals(response1004.getStatusCode())) {
                        boolean deletResult = HCECardModel.deleteAllByCardNo(context, model.getDpan());
                        if (deletResult) {
                            listSize = listSize + 1;
                            if (list.size() >= listSize + 1) {
                                Message message=new Message();
                                message.what=QUERY;
                                message.obj=list.get(listSize);
                                handler.sendMessage(message);
                            } else {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }
                    break;
                case BRANCHID:
                    String branchIdResult = (String) msg.obj;
                    MyLog.i("查询机构号返回报文\n" + branchIdResult);
                    String querybranchId = xmlProcessor.processBranchId(branchIdResult);
                    // The fetched code is written to the stored card, matched by card number, and
                    // to model, so the DPAN request below and later runs both use it.
                    HCECardModel.updatePanInstCode(context, model.CARDNO_5A, querybranchId);
                    model.panInstCode = querybranchId;
                    TSMRequest.DPAN(context, handler, DELETE, model.CARDNO_5A,
                            model.panInstCode);
                    break;
                default:
                    break;
            }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

        }
    };

    public void deleteAbnormalCards(Context context, CallbackAggregation.DeleteAbnormalCallBack callback) {
        this.callback = callback;
        this.context = context;
        xmlProcessor = new XmlProcessor();
        request = new TSMRequest();
        // The index is reset so that each call starts from the first abnormal card.
        listSize = 0;

        list = HCECardModel.getAbnormalHCECardList(context);
        // A null or empty list counts as immediate success, and no request is sent.
        if (list == null || list.size() <= 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // The first card is posted to handler rather than processed inline, so all steps run
            // inside handleMessage on the handler's thread.
            Message message=new Message();
            message.what=QUERY;
            message.obj=list.get(listSize);
            handler.sendMessage(message);
        }

    }
}
