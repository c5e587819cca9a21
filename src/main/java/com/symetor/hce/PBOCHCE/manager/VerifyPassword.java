/*
 * Checks a card's payment password through TSM requests, first fetching any card data the check
 * needs. verifyPwd stores its arguments in fields and either sends the verify request at once or
 * sends a lookup first. The shared hceHandler gets each reply, told apart by msg.what matching the
 * request codes below. Lookup replies update the card and then send the verify request, and the
 * verify reply is parsed and reported through the callback.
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
import com.symetor.hce.PBOCHCE.xml.XmlReadRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Description: 验证支付密码<br>
 */
public class VerifyPassword {
    /**
     * Set by each verifyPwd call and read later by hceHandler as replies arrive, so a second call
     * before the first finishes replaces the values its replies will use.
     */
    public Context mContext;
    public CallbackAggregation.VerifyCardPayPasswordCallback svcb;
    public String psw;
    public boolean flag;
    public MineCard mineCard;
    //验密
    public final int YANMI = 1;
    //查询DPAN
    public final int DPAN = 2;
    //查询账户信息(机构号)
    public final int QUERY_BRANCH_ID = 3;

    /**
     * 验密
     */
    public void verifyPwd(MineCard card, String psw, CallbackAggregation.VerifyCardPayPasswordCallback svcb, boolean flag) {
        mContext = YunpayHBApp.mContext;
        this.svcb = svcb;
        this.psw = psw;
        this.mineCard = card;
        this.flag = flag;
        // Only kinds "01" and "02" are handled; any other kind sends no request and the callback
        // is never called.
        if ("01".equals(card.getCardKind())) {
            // 没有机构号时先查询机构号
            if (TextUtils.isEmpty(card.getPanInstCode())) {
                // Kind "01" with no institution code: the QUERY_BRANCH_ID reply stores the code
                // and then sends the verify request.
                TSMRequest.QueryCardInfo(card, mContext, hceHandler, QUERY_BRANCH_ID);
            } else {
                TSMRequest.VerifyPwd(psw, card, mContext, hceHandler, YANMI, flag);
            }
        } else if ("02".equals(card.getCardKind())) {
            // 没有机构号时使用默认机构号
            if (TextUtils.isEmpty(mineCard.getPanInstCode())) {
                // Kind "02" falls back to a fixed institution code, set on the card and saved in
                // the database under its dPan so later calls find it already filled.
                mineCard.setPanInstCode("310210000");
                HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), "310210000");
            }
            if (TextUtils.isEmpty(card.getfPan())) {
                // Without fPan the DPAN lookup comes first; its reply copies fPan onto mineCard
                // and then verifies. Kind "02" always verifies with true rather than the caller's
                // flag.
                TSMRequest.DPAN(mContext, hceHandler, DPAN, card.getdPan(), card.getPanInstCode());
            } else {
                TSMRequest.VerifyPwd(psw, card, mContext, hceHandler, YANMI, true);
            }
        }

    }

    /**
     * 公共Handler
     */
    public Handler hceHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread creating this object, so
        // VerifyPassword must be created on a thread that has one, and replies are handled there.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case YANMI:
                    try {
                        String result = (String) msg.obj;
                        XmlReadRequest readRequest = new XmlReadRequest();
                        InputStream io = new ByteArrayInputStream(result.getBytes());
                        HashMap<String, String> resultmap = readRequest.readXmlBySAX(io);
                        if (null != resultmap && resultmap.containsKey("transaction_re")) {
                            String temp11 = resultmap.get("transaction_re");
                            // Success only when transaction_re equals the all-zero twelve-digit
                            // code; any other value reports RETURN_MSG, or the generic message
                            // when that key is absent.
                            if ("000000000000".equals(temp11)) {
                                svcb.onSuccess();
                            } else {
                                if (null != resultmap
                                        && resultmap.containsKey("RETURN_MSG")) {
                                    svcb.onFailure(1, resultmap.get("RETURN_MSG"));
                                } else {
                                    svcb.onFailure(1, "非常抱歉，系统暂未能处理您的请求，请稍后再试");
                                }
                            }
                        } else {
                            // With no transaction_re key the RETURN_MSG value is passed as is,
                            // null when missing; a null map throws here and lands in the catch
                            // below.
                            svcb.onFailure(1, resultmap.get("RETURN_MSG"));
                        }
                    } catch (Exception e) {
                        svcb.onFailure(1, "非常抱歉，系统暂未能处理您的请求，请稍后再试");
                    }
                    break;
                case DPAN:
                    try {
                        XmlProcessor processor = new XmlProcessor();
                        String temp = (String) msg.obj;
                        MyLog.i("查询DPAN返回报文\n" + temp);
                        MineCard card = processor.processCardInfo(temp);
                        // Only fPan is taken from the parsed reply; the rest of mineCard stays as
                        // the caller passed it.
                        mineCard.setfPan(card.getfPan());
                        TSMRequest.VerifyPwd(psw, mineCard, mContext, hceHandler, YANMI, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        svcb.onFailure(1, "非常抱歉，系统暂未能处理您的请求，请稍后再试");
                    }
                    break;
                case QUERY_BRANCH_ID://查询机构号
                    try {
                        String result3 = (String) msg.obj;
                        MyLog.i("查询账户信息(机构号)返回报文\n" + result3);
                        XmlProcessor processor3 = new XmlProcessor();
                        String panInstCode = processor3.processBranchId(result3);
                        // Saves the code under the card's dPan and on mineCard before verifying,
                        // so the next call for this card skips the lookup.
                        HCECardModel.updatePanInstCode(mContext, mineCard.getdPan(), panInstCode);
                        mineCard.setPanInstCode(panInstCode);
                        TSMRequest.VerifyPwd(psw, mineCard, mContext, hceHandler, YANMI, flag);
                    } catch (Exception e) {
                        e.printStackTrace();
                        svcb.onFailure(1, "非常抱歉，系统暂未能处理您的请求，请稍后再试");
                    }
                    break;
                case TSMRequest.NETWORKERROR://网络异常
                    svcb.onFailure(1, "网络异常");
                    break;
                default:
                    break;
            }
        }
    };
}
