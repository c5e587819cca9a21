/*
 * Fetches a card's transaction log one page at a time and hands the result to a
 * CallbackAggregation.QueryTradeLogInfo callback. getCardTradeLogInfo lazily creates the parser,
 * the result bean and the Handler, stores the callback, and sends TSMRequest.QueryTradeLog, whose
 * reply arrives on mHandler as QUERY_TRADE_LOG. The handler pulls the inner XML out with
 * XmlProcessor and SAX-parses it into a map from tag name to a list of values. processMap checks
 * RESP_CODE and fills paging data, and also2 adds counts and groups before onSuccess. Because the
 * same bean object is kept and passed to every request, paging keys from one reply travel into the
 * next page's query.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequestList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p> Filename : CardTradeLogImpl.java </p>
 * <p> 功能 : 卡交易流水 </p>
 */
public class CardTradeLogImpl {

    /**
     * The what-code shared by the request and the handler, and it must match on both ends.
     */
    public final int QUERY_TRADE_LOG = 1;//查询交易明细

    public XmlProcessor xmlProcessor;
    public Context mContext;
    /**
     * Kept across calls and handed to both the request and the success callback, so callers
     * receive the same object each time.
     */
    public CardTradeLogBean cardTradeLogBean;//交易明细实体类
    public String startTime;
    public String endTime;
    public String dPan;
    public String branchid;
    /**
     * Only the most recently passed callback gets replies, including any that belong to an
     * earlier, still pending query.
     */
    public CallbackAggregation.QueryTradeLogInfo queryTradeLogInfo;//接口回调，需要返回给使用者数据
    public Handler mHandler;
    /**
     * Shared instance kept between calls so that the bean's paging state survives, and
     * getInstance(true) replaces it with a fresh one.
     */
    public static CardTradeLogImpl cardTradeLogImpl;
    public String ceshiString;

    public static CardTradeLogImpl getInstance(boolean ForceNew) {
        // getInstance(false) reuses the instance, which keeps paging keys, while true starts over
        // with an empty bean.
        if (ForceNew || cardTradeLogImpl == null) {
            cardTradeLogImpl = new CardTradeLogImpl();
        }
        return cardTradeLogImpl;
    }

    /**
     * 使用回调获取查询交易流水
     * @param queryTradeLogInfo
     * @param startTime
     * @param endTime
     * @param dPan
     * @param page_jump
     * @param branchid
     */
    public void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo queryTradeLogInfo, String startTime, String endTime, String dPan, String page_jump, String branchid) {
        if (xmlProcessor == null) {
            xmlProcessor = new XmlProcessor();
        }
        // Created once, so page keys set by processMap stay in it and go out with the next
        // QueryTradeLog call.
        if (cardTradeLogBean == null) {
            cardTradeLogBean = new CardTradeLogBean();
        }
        // The Handler binds to the Looper of the thread making the first call, and later replies
        // run there.
        if (mHandler == null) {
            iniHandler();
        }
        // Taken from the application context on every call, not from the caller.
        mContext = YunpayHBApp.mContext;
        this.queryTradeLogInfo = queryTradeLogInfo;
        cardTradeLogBean.setEndTime(endTime);
        cardTradeLogBean.setStartTime(startTime);
        this.dPan = dPan;
        this.branchid = branchid;
        // page_jump and branchid go out with the request, together with the bean's stored start
        // time, end time and page keys.
        TSMRequest.QueryTradeLog(dPan, page_jump, cardTradeLogBean, mContext, mHandler, QUERY_TRADE_LOG, branchid);
    }

    /**
     * 初始化Handler
     */
    private void iniHandler(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        /*
                         * 查询交易明细
                         */
                        case QUERY_TRADE_LOG:
                            // The reply is read as a String from msg.obj, and a network failure
                            // arrives as the literal "Network Error!".
                            String backXml = (String) msg.obj;
                            if ("Network Error!".equals(backXml)) {
                                queryTradeLogInfo.onFailure("网络异常，请重试");
                            } else {
                                // 解析返回报文
                                String pos_pkgString = xmlProcessor.processTradeLog(backXml);
                                MyLog.i("IP1001查询pos_pkg的明文：" + pos_pkgString);
                                if (!TextUtils.isEmpty(pos_pkgString)) {
                                    pos_pkgString = pos_pkgString.trim();
                                    MyLog.i("IP1001查询pos_pkg的明文：" + pos_pkgString);
                                    // getBytes() uses the platform default charset, so the SAX
                                    // parser reads the text in that encoding.
                                    InputStream is = new ByteArrayInputStream(pos_pkgString.getBytes());
                                    XmlReadRequestList parse = new XmlReadRequestList();
                                    // Each tag maps to every value it carried, in order, and
                                    // single-valued fields are read with get(0).
                                    HashMap<String, ArrayList<String>> result = parse.readXmlBySAX(is);
                                    is.close();
                                    // A reply with no RESP_CODE tag is treated as failed and never
                                    // reaches processMap.
                                    if (result != null && result.containsKey("RESP_CODE")) {
                                        processMap(result);
                                    } else {
                                        queryTradeLogInfo.onFailure("查询失败，请重试");
                                    }
                                } else {
                                    queryTradeLogInfo.onFailure("查询失败，请重试");
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception below, including a missing tag read with get(0) or a
                    // non-numeric GROUP_COUNT, ends here as onFailure("查询失败").
                    queryTradeLogInfo.onFailure("查询失败");
                }
            }
        };
    }

    /**
     * The text sent to onFailure when a successful reply has no GROUP tag, so callers can tell
     * this case apart from other failures.
     */
    public static final String ERRORMSG = "groupnull";


    private void processMap(HashMap<String, ArrayList<String>> result) {
        // Only "00" counts as success, and any other code takes the error branch.
        String responseCode = result.get("RESP_CODE").get(0);
        switch (responseCode) {
            case "00":
                // OPM_ITI_ID is read without a containsKey check, so a success reply without it
                // throws into the handler's catch.
                String inm = result.get("OPM_ITI_ID").get(0);
                if(!TextUtils.isEmpty(inm)){
                    cardTradeLogBean.setInm_iti_id(result.get("OPM_ITI_ID").get(0));//POS交易标识
                }
                // Page keys are updated only when present, so missing keys leave the values from
                // the previous page in the bean.
                if (result.containsKey("OPM_PAGE_STA_KEY")) {
                    String inm_page_sta_key = result.get("OPM_PAGE_STA_KEY").get(0);
                    cardTradeLogBean.setInm_page_sta_key(inm_page_sta_key);//翻页的起始主键
                }
                if (result.containsKey("OPM_PAGE_END_KEY")) {
                    String inm_page_end_key = result.get("OPM_PAGE_END_KEY").get(0);
                    cardTradeLogBean.setInm_page_end_key(inm_page_end_key);//翻页的终止主键
                }
                // An empty page value also leaves the earlier one in place.
                if (result.containsKey("CURR_TOTAL_PAGE")) {
                    String curr_total_page = result.get("CURR_TOTAL_PAGE").get(0);//当前页数
                    if (!TextUtils.isEmpty(curr_total_page)) {
                        cardTradeLogBean.setcurr_total_page(curr_total_page);
                    }
                }
                if (result.containsKey("TOTAL_PAGE")) {
                    String total_page = result.get("TOTAL_PAGE").get(0);//总页数
                    if (!TextUtils.isEmpty(total_page)) {
                        cardTradeLogBean.settotal_page(total_page);
                    }
                }
                also2(result);
                break;
            default:
                // The server's RESP_RSP text is passed to the caller, except that a
                // no-matching-records message is replaced with a friendlier one.
                String errormsg = result.get("RESP_RSP").get(0);//错误信息
                if (!TextUtils.isEmpty(errormsg)) {
                    if (errormsg.contains("无符合条件的交易明细记录")) {
                        errormsg = "该卡在您查询时间内没有交易记录";
                    }
                    queryTradeLogInfo.onFailure(errormsg);
                } else {
                    queryTradeLogInfo.onFailure("查询失败，请重试");
                }
                break;
        }
    }

    private void also2(HashMap<String, ArrayList<String>> result){
        // Reached only on "00", and reads OPM_PAGE_NO_DATA and GROUP_COUNT without containsKey
        // checks.
        String opm_page_no_data = result.get("OPM_PAGE_NO_DATA").get(0);
        if(!TextUtils.isEmpty(opm_page_no_data)){
            cardTradeLogBean.setOpm_page_no_data(opm_page_no_data);
        }
        String connt = result.get("GROUP_COUNT").get(0);//返回组数
        if(!TextUtils.isEmpty(connt)){
            // For example, GROUP_COUNT "3" sets count 3, while text that is not a number throws
            // NumberFormatException into the handler's catch.
            cardTradeLogBean.setCount(Integer.parseInt(connt));
        }
        // Every GROUP value is one transaction record, and with no GROUP tag at all the caller
        // gets ERRORMSG instead of success.
        List<String> groups = result.get("GROUP");
        if (groups == null) {
            queryTradeLogInfo.onFailure(ERRORMSG);
            return;
        }
        cardTradeLogBean.setGroups(groups);//详细信息
        // Fixed status and page-direction values are written on every success, whatever the reply
        // held.
        cardTradeLogBean.setInm_msg_status("36865");
        cardTradeLogBean.setInm_page_up_down("2");
        // Returns the shared bean itself, so it is overwritten in place by the next page's reply.
        queryTradeLogInfo.onSuccess(cardTradeLogBean);//交易信息
    }
}
