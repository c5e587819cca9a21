/*
 * Looks up the FPAN for a DPAN through TSMRequest and delivers the answer to the caller's Handler
 * under the caller's msgwhat. If a branch id is given, the DPAN request goes out directly.
 * Otherwise the locally stored card decides. For CARDKIND "01", an account-info query goes out
 * first through the internal mHandler, and its reply supplies the branch id, which is stored
 * before the DPAN request. For "02", a fixed institution code is stored and used. The instance
 * fields carry dpan, msgwhat and the caller's handler to the asynchronous reply, so a second
 * getFpan on the same instance before that reply overwrites them.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

/**
 * <p> Filename : CardFpanImpl.java </p>
 * <p> 功能 : 查询卡片Fpan </p>
 */
@SuppressLint("HandlerLeak")
public class CardFpanImpl {

    /**
     * 查询机构号
     */
    public final int QUERY_BRANCH_ID = 1001;
    /** 查询fpan的消息ID */
    public int msgwhat;

    /**
     * Created anew on each getFpan call and used only to parse the account-info reply.
     */
    public XmlProcessor xmlProcessor;
    /**
     * Internal handler that receives the account-info reply, unlike handler, which receives the
     * final result.
     */
    public Handler mHandler;
    public Handler handler;
    public String branchId;
    public String dpan;

    public Context mContext;
    /**
     * Must run on a thread with a Looper, because initHandler builds a Handler bound to the
     * current thread's Looper.
     */
    public void getFpan(Context cxt, Handler h, int msgwhat, String dpan, String branchId){
        this.handler = h;
        this.mContext = cxt;
        this.msgwhat = msgwhat;
        this.dpan = dpan;
        this.branchId = branchId;
        xmlProcessor = new XmlProcessor();
        // The internal handler has to exist before the account-info query is sent, since that
        // query replies to it.
        initHandler();
        if (TextUtils.isEmpty(branchId)) {

            // Branch id is missing, so the stored card record decides how to get one.
            HCECardModel hcm = HCECardModel.getHCECardByCardNo(cxt, dpan);
            // If CARDKIND is neither "01" nor "02", no request is sent and the caller's handler
            // gets no message.
            if ("01".equals(hcm.CARDKIND)) {
                // 先查询账户信息（机构号），再查询fpan
                MineCard mineCard = new MineCard();
                mineCard.setdPan(dpan);
                mineCard.setValidDate(hcm.EXPRDATE_5F24);
                // The reply comes back to mHandler as QUERY_BRANCH_ID, and the FPAN request
                // continues from there.
                TSMRequest.QueryCardInfo(mineCard, mContext, mHandler, QUERY_BRANCH_ID);
            } else if ("02".equals(hcm.CARDKIND)) {
                // 使用固定机构号
                String instCode = "310210000";
                // The fixed code is saved against the card before the FPAN request, just as the
                // "01" path saves the parsed branch id.
                HCECardModel.updatePanInstCode(mContext, dpan, instCode);
                // 查询Fpan
                TSMRequest.DPAN(cxt, h, msgwhat, dpan, instCode);
            }
        } else {
            // 查询Fpan
            TSMRequest.DPAN(cxt, h, msgwhat, dpan, branchId);
        }
    }

    /**
     * 初始化handler
     */
    private void initHandler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // 查询账户信息（机构号）
                        case QUERY_BRANCH_ID:
                            // The raw reply text is expected in msg.obj, and a non-String would
                            // throw into the catch below.
                            String infoResult = (String) msg.obj;
                            MyLog.i("查询账户信息(机构号)返回报文\n" + infoResult);
                            // The parsed branch id replaces the field, and the same value is then
                            // saved and sent.
                            branchId = xmlProcessor.processBranchId(infoResult);
                            // 更新机构号
                            HCECardModel.updatePanInstCode(mContext, dpan, branchId);
                            // 查询Fpan
                            TSMRequest.DPAN(mContext, handler, msgwhat, dpan, branchId);
                            break;
                        // A network failure on the account-info query reaches the caller as a
                        // message with msgwhat and the text for a network error.
                        case TSMRequest.NETWORKERROR:
                            // 网络异常
                            Message message = new Message();
                            message.what = msgwhat;
                            message.obj = "网络异常";
                            handler.sendMessage(message);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing, database or request failure becomes a generic query-failed
                    // message to the caller under the same msgwhat.
                    Message message = new Message();
                    message.what = msgwhat;
                    message.obj = "查询失败";
                    handler.sendMessage(message);
                }
            }
        };
    }
}
