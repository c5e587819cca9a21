/*
 * Builds, signs and sends request messages for card provisioning, key updates and account queries,
 * and delivers each reply to an Android Handler as a Message. The TSM builders nest a per-call
 * body inside the TSMP_Header_Map header, render it as tsm XML and wrap it in the signed TX
 * envelope from createTransContent; the five-argument doRequestCCB sends such a string on a worker
 * thread. The four-argument doRequestCCB and doRequestCCBNew Triple DES encrypt key-update content
 * before sending it. The static query methods sign a pipe-joined summary, encrypt key=value text
 * with eSafeLib and start a request thread. The constructor sets static SEID, which the static
 * helpers read.
 */
package com.symetor.hce.PBOCHCE.xml;

import com.symetor.crypto.tp.tool.eSafeLib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.constants.HttpConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.sign.createP7Sign;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.DateTimeUtil;
import com.symetor.hce.PBOCHCE.util.Des;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.HttpsManager;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.PBOCHCE.util.Triple3DesUtils;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;
import com.symetor.hce.PBOCHCE.util.UtilTool;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.platform.InitData;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Instance fields (card, holder and phone data, cardType, applyType, the trust code) feed the TSM
 * request builders, while the static methods depend only on their arguments, static SEID and the
 * application singleton.
 */
public class TSMRequest {

    /**
     * Device tag copied from YunpayHBApp each time a TSMRequest is constructed; it is shared by
     * all instances and read by static createTransContent, which returns null while SEID is still
     * null.
     */
    public static String SEID;
    /**
     * Sent as the CCB_IBSVersion form field by the PlatformController-routed requests and by
     * QueryTradeLog.
     */
    public static final String CCB_IBSVersion = "V5";
    /**
     * The int codes from here down are used as Message.what values: callers pick one as msgwhat,
     * and failure paths substitute NETWORKERROR, NOTIFY_MSG_ERROR or PROCESSERROR.
     */
    public static final int APP_APPLY = 1001;
    public static final int APP_LOAD = 1002;
    public static final int UPDATE_KEY = 1003;
    public static final int NOTIFY_MSG = 1004;
    /**
     * Sent with an empty obj, an error text or an exception message when a network call fails or
     * returns nothing.
     */
    public static final int NETWORKERROR = 1005;
    public static final int TSM_END = 1006;
    public static final int VERIFY_MSG = 1007;
    public static final int APP_VERIFY_TRUST = 2001;
    public static final int APP_LOAD_TRUST = 2002;

    public static final int VERIFY_RESULT_MSG = 1010;
    /**
     * Used by TransferWithinBank's catch block in place of the caller's msgwhat.
     */
    public static final int PROCESSERROR = 1011;
    /**
     * Replaces NETWORKERROR when the failed request was sent with msgwhat NOTIFY_MSG, so a failed
     * notify can be told apart from other network failures.
     */
    public static final int NOTIFY_MSG_ERROR = 1012;

    public static final String errorMsg = "非常抱歉，系统暂未能处理您的请求，请稍后再试";

    /**
     * Last serial handed out by getTransNo; it is static, so a draw equal to the previous value is
     * bumped across all instances.
     */
    public static int transNo = 0;
    /**
     * Sent as safety_equipment in the header only when isFromDragonPay is true.
     */
    public String trustCode;

    /**
     * Sent as person_payment_envtype by every TSM request builder through TSMP_Header_Map.
     */
    public String person_payment_envtype = "106"; //开通PBOC环境类型
    /**
     * Together with cardType this picks productCode in appApply; any value other than 101, 102 or
     * 103 leaves productCode out.
     */
    public String applyType = "101";
    /**
     * Either "1" or "2" per setCardType. "1" adds the msisdn fields in verifyID, blanks mapStatus
     * in notifyResult and selects the product codes ending in 100; the value is also sent as
     * accountType.
     */
    public String cardType = "1";
    /**
     * Sent as pan by verifyID and appApply; it stays empty until setfPan is called.
     */
    public String fPan = "";
    public String userName = "";
    public String id_no = "";
    public String id_type = "";
    /**
     * Used for terminalID when non-empty, with SEID as the fallback; verifyDynamic overwrites it
     * with its argument.
     */
    public String phoneNo = "";

    /**
     * validDate and cvv2 are sent as expDate and CVN2, and only verifyID reads them.
     */
    public String validDate = "";
    public String cvv2 = "";



    public String teString = "TmnD8No979BIDKRQYWyRpOpafrknBlT13WcV3RYSHTjqjgG/sAadYiK5Hc4X/NUPUIShhNptdHdrfof/JsGl7/zaK25RRERdSgrdcZuvuKJszRrOmiVIlOrG2OBlWP5vCoDNHG5cm0F7TUnE4tRVokpqlcTEBeMBxWrOkuEEz0xm+PcOgsHUs4dqESRFeITFo9Nth4Oebq6MR5U3bKXt4pFkBrlbqTzMx/GLtbHYJWq9ihYbo06T3MdaAhe6Fnc07MPb1f0bh9hDd/EGamDCdEZNRUP+C/MyqjP5Sm9OCvTcdf7EZqg3XKid63AcZPMXtcae1X5oLioyb/VXuqRsCYeertpQJUpbeR+k03ChadGxq/RoqAR71nFVNZ9C7QiHXpa2OQ+S6fCFMVu6q7yE96RY5g5Sv/7dhvZakXpcMbbgN0WOByXiAHtwru48azf1sgnrSHLQ4829FXCf3mUujLhcAHgSJDoHe70JDMkEniqvJ7aR+gknk8oArumCbMfvs/M4lAQ4jTrcvLFm6kJo9MOfJTpySPnDjDZfPFYhTT35aAL9nbenRE07z3oH1iL+r8vr8Jt8vUuD3QVpyDnvj24n0p3KrALtngE6o1i7gM7yVKEnugZubHXgkn89cPSr/JayREYyMMDrdYNPOhrG4n8+YE4Bkt47IdqvVBIkuDzk7S9oewvPcgu+YflrikK4tYvD62kZBMfY11icfAtipTF2hh78fk147nLaYgoHozfJjmQ+sqQdg2pAX1rcqaTD3iBhFLsiUh3ciRkwitlziBfdvlHriJUYY6VZLgkWkzndA83NlmnISrZpIldDTocmh28x3YYUbbL84t4l4ISSHuEKhzat9E5AXuslRZ99CY5pdBzZAQHcFo4UscRcOlR7aMBCFYGaxQIL1XdJB72y382v7h4h/Bgfo8KFMU7sbHFYx4nQsSEs+pRd4YggVZxpRNEudhnD3Zf2AjQ+bSqhaMOSGxywePIFaP+FBAtTvvMKe6Ua0h8aDZnclhXztKeEDT1LnlvDZKvdCcOM/xnszmD1/1gLKpBM8574jcbf+/pfCEJdVhcof1tOYLpJeFUvfN/UacpKpmx32gMTjSWVQt+FE+pg4D98m4NMmUHVOUvvg43BF1xMkulfyA8hLgcv09lYpGdTDMHEEkR750+ikP/fdKzfznHibvZp/W/xOYDGMlNCjQm7Ow==";

    /**
     * Per-instance Triple DES helper; the key-update senders call init before and clear after each
     * single encrypt or decrypt, including the decrypts done on worker threads.
     */
    public Triple3DesUtils desUtil;

    /**
     * Refreshes static SEID from the current device tag and creates the 3DES helper, so each new
     * instance also rewrites the SEID seen by every other instance and by the static methods.
     */
    public TSMRequest() {

        super();
        SEID = YunpayHBApp.mInstance.getDeviceTag();
        desUtil = new Triple3DesUtils();
    }

    /**
     * Builds the common tsm header in insertion order, which becomes the element order of the XML
     * rendered from it. transCode is "10" plus the last two characters of tradecode, so "ICMP02"
     * gives "1002"; tradecode needs at least two characters. transNoSource draws a fresh value
     * from getTransNo on every call.
     */
    public LinkedHashMap<String, String> TSMP_Header_Map(String envtype, String tradecode, String optionCode) {
        String phonenum = "";
        LinkedHashMap<String, String> contentmap = new LinkedHashMap<String, String>();
        contentmap.put("person_payment_envtype", envtype);
        //20个字节，右补0
        if (phoneNo != null && !phoneNo.equals("")) {
            // A value that already has 20 or more characters is passed through unchanged by
            // String20, never cut.
            phonenum = String20(phoneNo);
        } else {
            phonenum = String20(SEID);
        }

        contentmap.put("terminalID", phonenum);
        // The two branches differ only in safety_equipment and senderID; payment_carrier is the
        // same in both.
        if (isFromDragonPay) {
            contentmap.put("safety_equipment", trustCode);
            contentmap.put("payment_carrier", "01110103FF0102030000003C000000000001");
            contentmap.put("senderID", "1666660000");
        } else {
            contentmap.put("safety_equipment", "");
            contentmap.put("payment_carrier", "01110103FF0102030000003C000000000001");
            contentmap.put("senderID", "1000000000");
        }
        contentmap.put("receiverID", "1FFFFF");
        contentmap.put("receiverWorktype", "1");
        contentmap.put("interfaceVersion", "01.01.01");
        // transTimeSource is the current time from DateTimeUtil, while the destination time and
        // serial are left empty for the other side.
        contentmap.put("transTimeSource", DateTimeUtil.getDateAndTime());
        contentmap.put("transTimeDestination", "");
        contentmap.put("transNoSource", getTransNo());
        contentmap.put("transNoDestination", "");
        contentmap.put("transCode", "10" + tradecode.substring(tradecode.length() - 2));
        contentmap.put("tradeType", "01");
        contentmap.put("channelType", "01");
        // accountType mirrors cardType, so setCardType changes this header value as well as the
        // body fields that depend on it.
        contentmap.put("accountType", cardType);

        //optionCode字段，请求TSM的时候上送
        if (optionCode != null && !optionCode.equals("")) {
            contentmap.put("optionCode", optionCode);
        } else {
            contentmap.put("optionCode", "0");
        }
        return contentmap;
    }


    /**
     * 生成加密后的对接tsm字符串
     */
    @SuppressLint("NewApi")
    public static LinkedHashMap<String, String> createTransContent(
            Context context, String request, String txcode) {

        // Wraps a rendered tsm XML string into the signed TX envelope fields. The request is
        // Base64-encoded without line breaks, that Base64 text is signed with createP7Sign, and
        // the CURCODE, AMOUNT, POS_PKG, REM1, REM2 map is rendered and stored as TX_INFO. Returns
        // null when the signature is empty or any step throws; every caller here turns null into
        // the signature-failure text instead of an envelope.
        LinkedHashMap<String, String> transcontent = new LinkedHashMap<String, String>();
        try {

            String pos_no = SEID;
            //截取设备唯一编号后32位
            if (pos_no.length() > 32) {
                pos_no = pos_no.substring(pos_no.length() - 32);
            }

            // REQUEST_SN is a fresh 16-character serial from getRequest_sn; POS_NO is the same
            // fixed terminal string the query methods send as terminal_sn.
            transcontent.put("REQUEST_SN", getRequest_sn());
            transcontent.put("POS_NO", "0201000000000A62");
            transcontent.put("TX_CODE", txcode);
            transcontent.put("LANGUAGE", "CN");

            //拼接下级节点内容
            LinkedHashMap<String, String> transbody = new LinkedHashMap<String, String>();

            transbody.put("CURCODE", "0156");
            transbody.put("AMOUNT", "0.00");
            // The logged text is the whole tsm XML before encoding, including any card and phone
            // fields it carries.
            MyLog.i("pokg base64转换之前 \n" + request);
            //base64编码
            String requestBase64 = Base64.encodeToString(request.getBytes(), Base64.NO_WRAP);
            transbody.put("POS_PKG", requestBase64);

            // The signature covers the Base64 text rather than the raw XML, so any change to how
            // POS_PKG is encoded also changes what is signed.
            String signData = createP7Sign.P7Sign(context, requestBase64);

            if (TextUtils.isEmpty(signData)) {
                MyLog.i("证书签名异常");
                return null;
            }

            transbody.put("REM1", "");
            transbody.put("REM2", "");

            // 解析下级节点 
            transcontent.put("TX_INFO", XmlCreator.createXML2String("", transbody));

            // SIGN_INFO follows TX_INFO and SIGNCERT always goes out empty, keeping the envelope
            // element order fixed.
            transcontent.put("SIGN_INFO", signData);

            transcontent.put("SIGNCERT", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return transcontent;
    }


    /*
     * 发卡方验证身份和冻结资金接口
     */
    public String verifyID(Context cxt) {
        // Builds the ICMP01 identity-check request from the instance fields fPan, phoneNo, cvv2,
        // validDate and cardType, nesting it as request inside the tsm header and then the signed
        // TX envelope. Returns the TX XML, or the signature-failure text when createTransContent
        // returns null; both are plain strings, so callers can only tell them apart by content.
        String transID = "ICMP01";

        LinkedHashMap<String, String> contentmap = TSMP_Header_Map(person_payment_envtype, transID, "0");
        LinkedHashMap<String, String> subtab_request = new LinkedHashMap<String, String>();
        subtab_request.put("funcCode", "1");
        subtab_request.put("SEID", SEID);

        subtab_request.put("pan", fPan);
        //如果开通的是非民生卡（信用卡），则不加msisdn字段
        if (cardType.equalsIgnoreCase("1")) {
            subtab_request.put("msisdn", phoneNo);
        }
        subtab_request.put("PSWD", "");
        subtab_request.put("CVN2", cvv2);
        subtab_request.put("expDate", validDate);
        // cardinfo is the fixed prefix followed directly by phoneNo; with an empty phoneNo only
        // the prefix is sent.
        subtab_request.put("cardinfo", "CUPAM" + "0000000010000000011" + phoneNo);
        //存入介质：1-SE设备 2-SIM设备 3-服务器端 4-联名SE
        subtab_request.put("Storage_Media_Type", "4");
        //设置加密号码标志 00为不加密，01为加密
        subtab_request.put("encFlag", "01");
        // msisdnFlag is added under the same cardType "1" test as msisdn, so the flag never
        // appears without the number field.
        if (cardType.equalsIgnoreCase("1")) {
            //设置加密手机号码标志 00为不加密，01为加密
            subtab_request.put("msisdnFlag", "01");
        }
        String subtb_requestString = XmlCreator.createXML2String("", subtab_request);
        // The body XML is put in last, after every header field, so request is the final element
        // of the tsm document.
        contentmap.put("request", subtb_requestString);


        //生成tsm对接报文
        String request = XmlCreator.createXML2String("tsm", contentmap);
        //生成加密后的交易报文，包含签名信息
        LinkedHashMap<String, String> transcontent = createTransContent(cxt, request, transID);

        if (transcontent == null) {
            return "获取证书签名失败";
        }
        // The envelope map is rendered under the TX root; this string is what gets sent as xmlstr.
        String trans_request = XmlCreator.createXML2String("TX", transcontent);

        return trans_request;

    }


    /***
     * 卡片动态验证
     */
    public String verifyDynamic(Context context, String userName, String phoneNo) {
        // Builds the ICMP06 dynamic-verification request whose body carries only custMsisdn, and
        // returns the TX XML or the signature-failure text.
        String transCode = "ICMP06";
        String optionCode = "0";
        // Stored before TSMP_Header_Map runs so terminalID is built from this number; the instance
        // keeps it for every later request too.
        this.phoneNo = phoneNo;
        LinkedHashMap<String, String> tsmcontent = TSMP_Header_Map(person_payment_envtype, transCode, optionCode);
        LinkedHashMap<String, String> requestcontent = new LinkedHashMap<String, String>();
        requestcontent.put("custMsisdn", phoneNo);
        String re = XmlCreator.createXML2String("", requestcontent);
        tsmcontent.put("request", re);
        // 生成tsm对接报文
        String request = XmlCreator.createXML2String("tsm", tsmcontent);

        LinkedHashMap<String, String> transcontent = createTransContent(context, request, transCode);
        if (transcontent == null) {
            return "获取证书签名失败";
        }
        return XmlCreator.createXML2String("TX", transcontent);
    }

    /**
     * Builds the ICMP07 request pairing a phone number with its authCode; unlike verifyDynamic it
     * does not store phoneNo, so terminalID comes from the instance field or SEID.
     */
    public String verifyInfo(Context context, String phoneNo, String authcode) {
        String transCode = "ICMP07";
        String optionCode = "0";
        LinkedHashMap<String, String> contentmap = TSMP_Header_Map(person_payment_envtype, transCode, optionCode);
        LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();
        subtab.put("custMsisdn", phoneNo);
        subtab.put("authCode", authcode);
        String reqsubtab = XmlCreator.createXML2String("", subtab);
        contentmap.put("request", reqsubtab);
        // 生成tsm对接报文
        String request = XmlCreator.createXML2String("tsm", contentmap);
        // 生成加密后的交易报文，包含签名信息
        LinkedHashMap<String, String> transcontent = createTransContent(context, request, transCode);


        if (transcontent == null) {
            return "获取证书签名失败";
        }
        String trans_request = XmlCreator.createXML2String("TX", transcontent);


        return trans_request;
    }

    public static boolean checkStatus = true;

    /*
     * ICMP02应用申请接口
     */
    public String appApply(String cardTypeCode, String panInstCode, String aid, String cardAtr, String dataSource, String pkcs10, Context cxt) {
        // Builds the ICMP02 application request from the instance holder fields plus device data:
        // MAC, IMEI and IP from UtilTool and location values from preferences. panInstCode must be
        // non-null, because it is compared with equals. Returns the TX XML or the
        // signature-failure text.
        String transID = "ICMP02";

        String optionCode = "0";

        String mac = UtilTool.getMac(cxt);
        String imei = UtilTool.getIMEI();
        String ip = UtilTool.getIp(cxt);
        String lgt = PreferenceUtils.getPrefStringL(cxt, "Latitude", "");
        String ltt = PreferenceUtils.getPrefStringL(cxt, "Longitude", "");
        String city = PreferenceUtils.getPrefStringL(cxt, "city", "");

        //若为null,替换成空字符串
        if (imei == null) {
            imei = "";
        }
        if (mac == null) {
            mac = "";
        }

        if (ip == null || ip.equals("0.0.0.0")) {
            lgt = "";
            ltt = "";
            city = "";
            ip = "";

        }


        LinkedHashMap<String, String> contentmap = TSMP_Header_Map(person_payment_envtype, transID, optionCode);
        LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();
        subtab.put("SEID", SEID);
        subtab.put("pan", fPan);
        //发卡机构code
        if (panInstCode.equals("null") || panInstCode.equals("")) {
            subtab.put("panInstCode", "310210000");
        } else {
            subtab.put("panInstCode", panInstCode);
        }

        subtab.put("appAid", aid);
        // appVersion is read from the application singleton when the request is built.
        subtab.put("appVersion", YunpayHBApp.mInstance.getAppVersion());
        subtab.put("cardTypeCode", cardTypeCode);
        subtab.put("cardHolderName", userName);
        subtab.put("idType", id_type);//证件类型
        subtab.put("idNo", id_no);
        subtab.put("msisdn", phoneNo);
        subtab.put("cardAtr", cardAtr);
        subtab.put("dpanChlType", "00");
        //区分是传统卡类还是三户卡类
        subtab.put("dataSource", dataSource);
        subtab.put("PKCS10", pkcs10);
        subtab.put("mpngSrcCd", imei);
        subtab.put("clntEndMacInf", mac);
        subtab.put("clntEndIpAdr", ip);
        subtab.put("lgt", lgt);
        subtab.put("ltt", ltt);
        subtab.put("eqmtDscInf", city);

        // productCode comes from applyType and cardType, for example applyType "102" with cardType
        // "2" gives "009200"; every other combination adds no productCode element.
        if ("101".equals(applyType)) {
            if ("1".equals(cardType)) {
                subtab.put("productCode", "007100");
            } else if ("2".equals(cardType)) {
                subtab.put("productCode", "007200");
            }
        } else if ("102".equals(applyType)) {
            if ("1".equals(cardType)) {
                subtab.put("productCode", "009100");
            } else if ("2".equals(cardType)) {
                subtab.put("productCode", "009200");
            }
        } else if ("103".equals(applyType)) {
            if ("1".equals(cardType)) {
                subtab.put("productCode", "010100");
            } else if ("2".equals(cardType)) {
                subtab.put("productCode", "010200");
            }
        }
        //存入介质：1-SE设备 2-SIM设备 3-服务器端 4-联名SE
        subtab.put("CCS_Media_Type", "4");
        subtab.put("Storage_Media_Type", "4");

        //直接申请  01 管理平台向SE空间加载应用(圈存)
        subtab.put("loadEqmtTpCd", "01");
        subtab.put("loadEqmtPrtnCd", "001");
        String reqsubtab = XmlCreator.createXML2String("", subtab);
        contentmap.put("request", reqsubtab);
        // 生成tsm对接报文
        String request = XmlCreator.createXML2String("tsm", contentmap);
        // 生成加密后的交易报文，包含签名信息
        LinkedHashMap<String, String> transcontent = createTransContent(cxt, request, transID);
        if (transcontent == null) {
            return "获取证书签名失败";
        }
        String trans_request = XmlCreator.createXML2String("TX", transcontent);

        return trans_request;
    }


    /*
    * ICMP03生成圈存报文接口
    */
    public String appLoad(String dpen, String panInstCode, String processId, String cardatr, int batch, ArrayList<String> rspList, Context cxt)
            throws UnsupportedEncodingException, SAXException, ParserConfigurationException, IOException {
        // Builds one ICMP03 batch request: batchSeq is the caller's batch counter, rspList carries
        // the card responses from the previous batch, and a null list sends responselistcount "0"
        // with an empty responselist. Returns the TX XML or the signature-failure text.
        String transID = "ICMP03";
        String optionCode = "0";
        // The batch size is always 50, sent as text.
        String batchSize = 50 + "";
        String batchSeq = batch + "";

        LinkedHashMap<String, String> contentmap = TSMP_Header_Map(person_payment_envtype, transID, optionCode);

        LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();
        subtab.put("SEID", SEID);
        subtab.put("dpan", dpen);
        //发卡机构code
        if (panInstCode.equals("null") || panInstCode.equals("")) {
            subtab.put("panInstCode", "310210000");
        } else {
            subtab.put("panInstCode", panInstCode);
        }
        subtab.put("processId", processId);
        subtab.put("batchSize", batchSize);
        subtab.put("batchSeq", batchSeq);

        if (rspList != null) {
            int lastcmdCount = rspList.size();
            //上送长度处理
            subtab.put("responselistcount", lastcmdCount + "");
            String strResponseList = "";
            // Each hex response gets its byte count in hex as a prefix, padded to two digits:
            // "9000" is 2 bytes, so it becomes "029000". A response over 255 bytes gets a
            // three-digit prefix, since padding only handles one digit.
            for (int i = 1; i <= lastcmdCount; i++) {
                String rsp = rspList.get(i - 1);
                String lenHex = Integer.toHexString(rsp.length() / 2);
                if (lenHex.length() == 1) {
                    lenHex = "0" + lenHex;
                }
                rsp = lenHex + rsp;
                // The response tags are concatenated into one string and stored as a single value,
                // not added as separate map entries.
                strResponseList += "<response>" + rsp + "</response>";
            }
            subtab.put("responselist", strResponseList);
        } else {
            subtab.put("responselistcount", "0");
            subtab.put("responselist", "");
        }

        subtab.put("cardAtr", cardatr);
        String reqsubtab = XmlCreator.createXML2String("", subtab);
        contentmap.put("request", reqsubtab);

        // 生成tsm对接报文
        String request = XmlCreator.createXML2String("tsm", contentmap);
        // 生成加密后的交易报文，包含签名信息
        LinkedHashMap<String, String> transcontent = createTransContent(cxt, request, transID);
        if (transcontent == null) {
            return "获取证书签名失败";
        }
        String trans_request = XmlCreator.createXML2String("TX", transcontent);

        return trans_request;
    }


    /*
	 * 更新密钥接口
	 */
    public String updateKey(String txCode, String cardNo, String cardSn, String field55, String cccc, String hardwareSN) throws Exception {

        //发次数加1
        long cc_long = Long.parseLong(cccc, 16);
        // Adds one to the hex counter cccc and left-pads to four digits: "00ff" becomes "0100" and
        // "0009" becomes "000a", lowercase because Long.toHexString is. "ffff" gives "10000", five
        // digits, as nothing truncates. A non-hex cccc throws NumberFormatException before
        // anything is built.
        cc_long = cc_long + 1;
        String cc_hex = Long.toHexString(cc_long);
        int len = cc_hex.length();
        if (len < 4) {
            for (int i = 0; i < 4 - len; i++) {
                cc_hex = "0" + cc_hex;
            }
        }
        cccc = cc_hex;

        //拼接下级节点内容
        LinkedHashMap<String, String> content = new LinkedHashMap<String, String>();
        // Element order is TXCODE, CARDNO, CARDSN, FIELD55, CCCC, HARDWARESN, and CCCC carries the
        // incremented value.
        content.put("TXCODE", txCode);
        content.put("CARDNO", cardNo);
        content.put("CARDSN", cardSn);
        content.put("FIELD55", field55);
        content.put("CCCC", cccc);
        content.put("HARDWARESN", hardwareSN);

        String reqsubtab = XmlCreator.createXML2String("", content);

        //头节点
        LinkedHashMap<String, String> title = new LinkedHashMap<String, String>();
        // The body is wrapped once more under REQUEST, giving a two-level document with no tsm
        // header and no signature.
        title.put("REQUEST", reqsubtab);
        String uploadContent = XmlCreator.createXML2String("", title);
        // The local sequence counter is advanced only after the XML is built; if that update fails
        // the method throws and the caller receives no request string.
        boolean updateSEQResult = PBOCApp.updateSEQ_COUNTERAddOne(cardNo);
        if (!updateSEQResult) {
            throw new Exception("更新本地CCCC失败");
        }
        return uploadContent;
    }

    /*
     * 更新密钥接口新接口
     */
    public String updateKeyNew(final ShouldUpdateDapnBean upBean, Context context) throws Exception {


        // For each card in the HCE, QR and light lists this refreshes dapn, cardSn and data55 from
        // UpdateKeyHelper, stores the incremented CCCC on the bean and advances the local counter,
        // changing upBean in place. It then streams a REQUEST document through a SAX
        // TransformerHandler into a string: SYSTEM_TIME, CARD_NUM, then HCE_LIST, QR_LIST and
        // PH_LIST with one numbered child per card. Null or empty lists are skipped in both
        // phases.
        List<ShouldUpdateDapnBean.AccountInfo> hceList = upBean.hceList;
        List<ShouldUpdateDapnBean.AccountInfo> lightList = upBean.lightList;
        List<ShouldUpdateDapnBean.AccountInfo> qrList = upBean.qrList;

        UpdateKeyHelper helper = new UpdateKeyHelper();
        if (hceList != null && hceList.size() > 0) {
            for (int i = 0; i < hceList.size(); i++) {
                String dpan = hceList.get(i).dapn;

                // The counter update further down uses the dpan read before the bean is
                // overwritten, while the XML below looks up ENCFP by the refreshed dapn.
                HCE001 hce001 = helper.getUpdateKeyData(dpan, context);
                //更新dpan,cardSn,data55  cccc+1
                hceList.get(i).dapn = hce001.getCardNO();
                hceList.get(i).cardSn = hce001.getCardSN();
                hceList.get(i).data55 = hce001.getField55();

                // Same four-digit lowercase increment as updateKey, so a stored "0010" is sent as
                // "0011".
                long cc_long = Long.parseLong(hce001.getCccc(), 16);
                cc_long = cc_long + 1;
                String cc_hex = Long.toHexString(cc_long);
                int len = cc_hex.length();
                if (len < 4) {
                    for (int y = 0; y < 4 - len; y++) {
                        cc_hex = "0" + cc_hex;
                    }
                }
                hceList.get(i).cccc = cc_hex;
                PBOCApp.updateSEQ_COUNTERAddOne(dpan);
            }
        }

        // The QR and light loops repeat the HCE loop step for step; only the list differs.
        if (qrList != null && qrList.size() > 0) {
            for (int i = 0; i < qrList.size(); i++) {
                String dpan = qrList.get(i).dapn;

                HCE001 hce001 = helper.getUpdateKeyData(dpan, context);
                //更新dpan,cardSn,data55  cccc+1
                qrList.get(i).dapn = hce001.getCardNO();
                qrList.get(i).cardSn = hce001.getCardSN();
                qrList.get(i).data55 = hce001.getField55();

                long cc_long = Long.parseLong(hce001.getCccc(), 16);
                cc_long = cc_long + 1;
                String cc_hex = Long.toHexString(cc_long);
                int len = cc_hex.length();
                if (len < 4) {
                    for (int y = 0; y < 4 - len; y++) {
                        cc_hex = "0" + cc_hex;
                    }
                }
                qrList.get(i).cccc = cc_hex;
                PBOCApp.updateSEQ_COUNTERAddOne(dpan);
            }
        }

        if (lightList != null && lightList.size() > 0) {
            for (int i = 0; i < lightList.size(); i++) {
                String dpan = lightList.get(i).dapn;

                HCE001 hce001 = helper.getUpdateKeyData(dpan, context);
                //更新dpan,cardSn,data55  cccc+1
                lightList.get(i).dapn = hce001.getCardNO();
                lightList.get(i).cardSn = hce001.getCardSN();
                lightList.get(i).data55 = hce001.getField55();

                long cc_long = Long.parseLong(hce001.getCccc(), 16);
                cc_long = cc_long + 1;
                String cc_hex = Long.toHexString(cc_long);
                int len = cc_hex.length();
                if (len < 4) {
                    for (int y = 0; y < 4 - len; y++) {
                        cc_hex = "0" + cc_hex;
                    }
                }
                lightList.get(i).cccc = cc_hex;
                PBOCApp.updateSEQ_COUNTERAddOne(dpan);
            }
        }


        // Output is set to UTF-8, indented and with a declaration, so the returned text starts
        // with an XML declaration.
        SAXTransformerFactory factory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        TransformerHandler handler = factory.newTransformerHandler();
        Transformer transformer = handler.getTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");// 设置文档编码
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");// 设置是否缩进，true为换行
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");// 是否忽视XMl声明，true为不输出xml头
        StringWriter writer = new StringWriter();
        Result result = new StreamResult(writer);
        handler.setResult(result);

        String uri = "";
        String localName = "";
        handler.startDocument();
        handler.startElement(uri, localName, "REQUEST", null);

        AttributesImpl attrs = new AttributesImpl();

        // SYSTEM_TIME is ten digits: year, month, day and the 24-hour hour from the device clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH");//设置日期格式
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);// 获取当前时间
        handler.startElement(uri, localName, "SYSTEM_TIME", null);
        char[] ch_time = String.valueOf(date).toCharArray();
        handler.characters(ch_time, 0, ch_time.length);
        handler.endElement(uri, localName, "SYSTEM_TIME");
        // CARD_NUM lists the three sizes in HCE, QR, light order, so two HCE cards, no QR cards
        // and one light card give "2,0,1".
        int count1 = hceList == null ? 0 : hceList.size();
        int count2 = qrList == null ? 0 : qrList.size();
        int count3 = lightList == null ? 0 : lightList.size();
        String updateCount = count1 + "," + count2 + "," + count3;
        handler.startElement(uri, localName, "CARD_NUM", null);
        char[] ch_num = String.valueOf(updateCount).toCharArray();
        handler.characters(ch_num, 0, ch_num.length);
        handler.endElement(uri, localName, "CARD_NUM");
        handler.startElement(uri, localName, "HCE_LIST", null);
        if (hceList != null && hceList.size() > 0) {
            for (int i = 0; i < hceList.size(); i++) {

                ShouldUpdateDapnBean.AccountInfo acInfo = hceList.get(i);
                attrs.clear();
                // Child names carry the list index, so the first card is HCE_CARD0, the second
                // HCE_CARD1, and so on.
                handler.startElement(uri, localName, "HCE_CARD" + i, null);

                handler.startElement(uri, localName, "CARDNO", null);
                char[] ch = String.valueOf(acInfo.dapn).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "CARDNO");

                handler.startElement(uri, localName, "CARDSN", null);
                ch = String.valueOf(acInfo.cardSn).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "CARDSN");


                handler.startElement(uri, localName, "ENCFP", null);
                // ENCFP is taken from the stored card record found by the refreshed dapn; if that
                // lookup yields null, reading MACARDNO throws and the whole method fails.
                HCECardModel hcecardModel = HCECardModel.getHCECardByCardNo(context, acInfo.dapn);
                ch = String.valueOf(hcecardModel.MACARDNO).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "ENCFP");


                handler.startElement(uri, localName, "FIELD55", null);
                ch = String.valueOf(acInfo.data55).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "FIELD55");

                handler.startElement(uri, localName, "HARDWARESN", null);
                // HARDWARESN is read from the device tag at write time, the same getter the
                // constructor uses for SEID.
                ch = String.valueOf(YunpayHBApp.mInstance.getDeviceTag()).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "HARDWARESN");

                handler.startElement(uri, localName, "CCCC", null);
                char[] chr = String.valueOf(acInfo.cccc).toCharArray();
                handler.characters(chr, 0, chr.length);
                handler.endElement(uri, localName, "CCCC");

                handler.endElement(uri, localName, "HCE_CARD" + i);
            }
        } else {
            // An empty or null list still gets its element, holding a single space instead of
            // child cards.
            char[] chr_sp = String.valueOf(" ").toCharArray();
            handler.characters(chr_sp, 0, chr_sp.length);
        }

        handler.endElement(uri, localName, "HCE_LIST");


        handler.startElement(uri, localName, "QR_LIST", null);
        if (qrList != null && qrList.size() > 0) {
            for (int i = 0; i < qrList.size(); i++) {

                ShouldUpdateDapnBean.AccountInfo acInfo = qrList.get(i);
                attrs.clear();
                handler.startElement(uri, localName, "QR_CARD" + i, null);


                handler.startElement(uri, localName, "CARDNO", null);
                char[] ch = String.valueOf(acInfo.dapn).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "CARDNO");

                handler.startElement(uri, localName, "CARDSN", null);
                ch = String.valueOf(acInfo.cardSn).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "CARDSN");

                handler.startElement(uri, localName, "ENCFP", null);
                HCECardModel hcecardModel = HCECardModel.getHCECardByCardNo(context, acInfo.dapn);
                ch = String.valueOf(hcecardModel.MACARDNO).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "ENCFP");


                handler.startElement(uri, localName, "FIELD55", null);
                ch = String.valueOf(acInfo.data55).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "FIELD55");

                handler.startElement(uri, localName, "HARDWARESN", null);
                ch = String.valueOf(YunpayHBApp.mInstance.getDeviceTag()).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "HARDWARESN");

                handler.startElement(uri, localName, "CCCC", null);
                char[] chr = String.valueOf(acInfo.cccc).toCharArray();
                handler.characters(chr, 0, chr.length);
                handler.endElement(uri, localName, "CCCC");

                handler.endElement(uri, localName, "QR_CARD" + i);
            }
        } else {
            char[] chr_sp = String.valueOf(" ").toCharArray();
            handler.characters(chr_sp, 0, chr_sp.length);
        }

        handler.endElement(uri, localName, "QR_LIST");


        handler.startElement(uri, localName, "PH_LIST", null);
        if (lightList != null && lightList.size() > 0) {
            for (int i = 0; i < lightList.size(); i++) {

                ShouldUpdateDapnBean.AccountInfo acInfo = lightList.get(i);
                attrs.clear();
                handler.startElement(uri, localName, "PH_CARD" + i, null);


                handler.startElement(uri, localName, "CARDNO", null);
                char[] ch = String.valueOf(acInfo.dapn).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "CARDNO");

                handler.startElement(uri, localName, "CARDSN", null);
                ch = String.valueOf(acInfo.cardSn).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "CARDSN");

                handler.startElement(uri, localName, "ENCFP", null);
                HCECardModel hcecardModel = HCECardModel.getHCECardByCardNo(context, acInfo.dapn);
                ch = String.valueOf(hcecardModel.MACARDNO).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "ENCFP");


                handler.startElement(uri, localName, "FIELD55", null);
                ch = String.valueOf(acInfo.data55).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "FIELD55");

                handler.startElement(uri, localName, "HARDWARESN", null);
                ch = String.valueOf(YunpayHBApp.mInstance.getDeviceTag()).toCharArray();
                handler.characters(ch, 0, ch.length);
                handler.endElement(uri, localName, "HARDWARESN");

                handler.startElement(uri, localName, "CCCC", null);
                char[] chr = String.valueOf(acInfo.cccc).toCharArray();
                handler.characters(chr, 0, chr.length);
                handler.endElement(uri, localName, "CCCC");

                handler.endElement(uri, localName, "PH_CARD" + i);
            }
        } else {
            char[] chr_sp = String.valueOf(" ").toCharArray();
            handler.characters(chr_sp, 0, chr_sp.length);
        }

        handler.endElement(uri, localName, "PH_LIST");
        // REQUEST closes only after all three list elements, and endDocument completes the output
        // in the StringWriter returned below.
        handler.endElement(uri, localName, "REQUEST");
        handler.endDocument();

        return writer.toString();
    }


    /*
     * ICMP04上报结果接口
     */
    public String notifyResult(String operType, String aid, String fPan, String dpan, String processId, String appstate, String optionCode, Context cxt) {
        // Builds the ICMP04 result report for a provisioning step. fPan and dpan come from the
        // arguments rather than the instance fields, processId and appstate are echoed back, and
        // the caller's optionCode goes into the header, where null or empty still becomes "0".
        // Returns the TX XML or the signature-failure text.
        String transID = "ICMP04";
        LinkedHashMap<String, String> contentmap = TSMP_Header_Map(person_payment_envtype, transID, optionCode);
        LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();
        subtab.put("SEID", SEID);
        subtab.put("extCardID", "");//扩展卡号
        subtab.put("pan", fPan);
        subtab.put("dpan", dpan);

        subtab.put("fpanID", "");
        subtab.put("dpanID", "");
        String mapStatus = "00";
        // mapStatus is "01" when operType is "00" and "00" otherwise, then blanked for cardType
        // "1"; operType itself is sent as oprResult.
        if (operType.equals("00")) {
            mapStatus = "01";
        } else {
            mapStatus = "00";
        }

        //cardType为1时mapStatus置空
        if (cardType.equals("1")) {//1:民生卡（借记卡）, 2:民生卡（信用卡）
            mapStatus = "";
        }

        subtab.put("mapStatus", mapStatus);
        subtab.put("oprResult", operType);

        //目前写死
        subtab.put("dpanSeqNum", "001");
        subtab.put("dpanPswd", "");
        subtab.put("appAid", aid);

        subtab.put("processId", processId);

        subtab.put("appState", appstate);


        //存入介质：1-SE设备 2-SIM设备 3-服务器端 4-联名SE
        subtab.put("CCS_Media_Type", "4");

        String reqsubtab = XmlCreator.createXML2String("", subtab);
        contentmap.put("request", reqsubtab);
        // 生成tsm对接报文
        String request = XmlCreator.createXML2String("tsm", contentmap);
        // 生成加密后的交易报文，包含签名信息
        LinkedHashMap<String, String> transcontent = createTransContent(cxt, request, transID);
        if (transcontent == null) {
            return "获取证书签名失败";
        }
        String trans_request = XmlCreator.createXML2String("TX", transcontent);

        return trans_request;
    }

    /**
     * Sends an already built request through PlatformController as CCB_TSMREQUEST on a new thread.
     * A reply string reaches handler with what set to msgwhat; a failure sends an empty obj with
     * NOTIFY_MSG_ERROR when msgwhat is NOTIFY_MSG and NETWORKERROR otherwise. handler is used
     * without a null check, so it must not be null.
     */
    public void doRequestCCB(Context cxt, String txcode, Handler handler, String content, int msgwhat) {
        List<NameValuePair> pa = new ArrayList<NameValuePair>();
        pa.add(new BasicNameValuePair("CCB_IBSVersion", CCB_IBSVersion));
        pa.add(new BasicNameValuePair("TXCODE", txcode));
        pa.add(new BasicNameValuePair("xmlstr", content));
        MyLog.i("CCB_IBSVersion = " + CCB_IBSVersion);
        MyLog.i("TXCODE = " + txcode);
        MyLog.i("xmlstr = " + content);
        // The form fields are copied into a HashMap, which does not keep the order they were added
        // in.
        final HashMap<String, String> hashpa = arraylist2Hashmap(pa);


        Thread thrd = new Thread() {
            @Override
            public void run() {
                super.run();
                // Looper.prepare gives this worker thread its own message queue before the
                // platform call, and Looper.loop then keeps the thread processing that queue.
                Looper.prepare();
                InitData idata = new InitData(cxt);
                idata.iniConfig(cxt);
                PlatformController.callInterface(cxt, hashpa, "CCB_TSMREQUEST", new PlatformController.Callback() {
                    //注意：回调是在子线程中，需要切换到主线程才能修改界面等内容
                    @Override
                    public void onFinished(boolean isSucess, Object content) {
                        if (isSucess) {
                            String value = (String) content;
                            Message message = new Message();
                            message.what = msgwhat;
                            message.obj = value;
                            MyLog.i("收到信息为：\n" + value);
                            // sendMessage queues the result on the handler's own thread, which is
                            // how the reply leaves this worker thread.
                            handler.sendMessage(message);
                        } else {
                            String value = "";
                            Message message = new Message();
                            if (msgwhat == NOTIFY_MSG) {
                                message.what = NOTIFY_MSG_ERROR;
                            } else {
                                message.what = NETWORKERROR;
                            }

                            message.obj = value;
                            handler.sendMessage(message);
                        }
                    }
                });
                Looper.loop();
            }
        };
        thrd.start();
    }


    /**
     * 更新密钥接口
     */
    public void doRequestCCB(final Context cxt, final Handler handler, String content, final int msgwhat) {


        // Sends key-update XML, such as updateKey output, after Triple DES encryption and marks
        // YunpayHBApp.isKeyUpdateing until a reply or failure. In production it posts xmlstr to
        // the hce/servlet URL via HttpsManager; otherwise PlatformController is called as
        // CCB_UPDATEKEY_HCE with TXCODE HCE001. Replies are decrypted before reaching handler with
        // msgwhat, failures arrive as NETWORKERROR, and a null handler drops the result.
        YunpayHBApp.isKeyUpdateing = true;

        // The helper is initialised and cleared around this one encryption; the worker thread
        // later repeats init and clear on the same instance to decrypt.
        desUtil.init(cxt);
        final String cipherText = desUtil.TripleDesEncrypt(content, "UTF-8");
        desUtil.clear();

        if (HttpConstants.isISPRODUCTION()) {
            // Production skips PlatformController and posts directly over HTTPS from its own
            // thread.
            Thread thrd = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpsManager httpsManager = new HttpsManager(cxt);
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("xmlstr", cipherText);
                    try {
                        String responData = httpsManager.postData(HttpConstants.onServer("hce/servlet"), params);
                        // The flag is cleared as soon as the post returns, before the body is
                        // checked for emptiness.
                        YunpayHBApp.isKeyUpdateing = false;
                        if (TextUtils.isEmpty(responData)) {

                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = NETWORKERROR;
                                msg.obj = "后台系统暂未能处理您的请求，请稍后再试。";
                                handler.sendMessage(msg);
                            }
                        } else {
                            desUtil.init(cxt);
                            String str = desUtil.TripleDesDecrypt(responData, "UTF-8");
                            desUtil.clear();
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = msgwhat;
                                msg.obj = str;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions also clear the flag and forward their message as obj, which
                        // can be null.
                        e.printStackTrace();
                        YunpayHBApp.isKeyUpdateing = false;
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = NETWORKERROR;
                            msg.obj = e.getMessage();
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
            thrd.start();

        } else {

            // Outside production the cipher text goes through PlatformController with TXCODE fixed
            // at HCE001.
            List<NameValuePair> pa = new ArrayList<NameValuePair>();
            pa.add(new BasicNameValuePair("CCB_IBSVersion", CCB_IBSVersion));
            pa.add(new BasicNameValuePair("TXCODE", "HCE001"));
            pa.add(new BasicNameValuePair("xmlstr", cipherText));
            final HashMap<String, String> hashpa = arraylist2Hashmap(pa);

            Thread thrd = new Thread() {
                @Override
                public void run() {
                    super.run();
                    Looper.prepare();
                    InitData idata = new InitData(cxt);
                    idata.iniConfig(cxt);
                    PlatformController.callInterface(cxt, hashpa, "CCB_UPDATEKEY_HCE", new PlatformController.Callback() {
                        //注意：回调是在子线程中，需要切换到主线程才能修改界面等内容
                        @Override
                        public void onFinished(boolean isSucess, Object content) {
                            // The callback clears the flag first, for both success and failure.
                            YunpayHBApp.isKeyUpdateing = false;
                            if (isSucess) {
                                String value = (String) content;
                                desUtil.init(cxt);
                                String str = desUtil.TripleDesDecrypt(value, "UTF-8");
                                desUtil.clear();
                                if (handler != null) {
                                    Message msg = new Message();
                                    msg.what = msgwhat;
                                    msg.obj = str;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                if (handler != null) {
                                    Message msg = new Message();
                                    msg.what = NETWORKERROR;
                                    msg.obj = "";
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    });
                    Looper.loop();
                }
            };
            thrd.start();

        }
    }


    /**
     * 更新密钥接口（新密钥机制）
     */

    public void doRequestCCBNew(final Context cxt, final Handler handler, String content, final int msgwhat) {


        // Key update under the newer scheme: content is Base64-encoded, appended after COMMPKG= in
        // a fixed parameter string, and the whole string is Triple DES encrypted into ccbParam.
        // Production posts to hce/proxy with APP_NAME, MP_CODE, SEC_VERSION 1.4.2 and SYS_CODE;
        // otherwise PlatformController CCB_UPDATEKEY_HCE_NEW is used with TXCODE QR0001 and
        // SEC_VERSION 1.4.6. isKeyUpdateing stays true until a reply or failure.
        YunpayHBApp.isKeyUpdateing = true;

        String base64Str = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);


        desUtil.init(cxt);
        // The plain text begins with "&TXCODE=TC0001", sends USERID empty and ends with the Base64
        // payload, so content never appears unencoded inside it.
        final String cipherText = desUtil.TripleDesEncrypt("&TXCODE=TC0001" + "&BRANCHID=110000000" + "&USERID=" + "&COMMPKG=" + base64Str, "UTF-8");
        desUtil.clear();

        if (HttpConstants.isISPRODUCTION()) {
            Thread thrd = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpsManager httpsManager = new HttpsManager(cxt);
                    Map<String, Object> params = new HashMap<String, Object>();

                    params.put("APP_NAME", YunpayHBApp.mInstance.getPackName());
                    params.put("MP_CODE", "01");
                    params.put("SEC_VERSION", "1.4.2");
                    params.put("SYS_CODE", "0130");
                    params.put("ccbParam", cipherText);

                    try {

                        String responData = httpsManager.postData(HttpConstants.onServer("hce/proxy"), params);
                        YunpayHBApp.isKeyUpdateing = false;
                        if (TextUtils.isEmpty(responData)) {

                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = NETWORKERROR;
                                msg.obj = "";
                                handler.sendMessage(msg);
                            }
                        } else {
                            desUtil.init(cxt);
                            String str = desUtil.TripleDesDecrypt(responData, "UTF-8");
                            desUtil.clear();
                            MyLog.i("密钥更新返回报文解密：\n" + str);
                            // A decrypted reply of "-1" is passed on unchanged; any other non-null
                            // text is Base64-decoded and rebuilt with the platform default charset
                            // before being sent to the handler.
                            if (!"-1".equals(str) && str != null) {
                                str = new String(Base64.decode(str, Base64.NO_WRAP));
                            }

                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = msgwhat;
                                msg.obj = str;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        YunpayHBApp.isKeyUpdateing = false;
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = NETWORKERROR;
                            msg.obj = e.getMessage();
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
            thrd.start();

        } else {

            List<NameValuePair> pa = new ArrayList<NameValuePair>();
            pa.add(new BasicNameValuePair("CCB_IBSVersion", CCB_IBSVersion));
            pa.add(new BasicNameValuePair("TXCODE", "QR0001"));

            pa.add(new BasicNameValuePair("APP_NAME", YunpayHBApp.mInstance.getPackName()));
            pa.add(new BasicNameValuePair("MP_CODE", "01"));
            pa.add(new BasicNameValuePair("SEC_VERSION", "1.4.6"));
            pa.add(new BasicNameValuePair("SYS_CODE", "0130"));

            pa.add(new BasicNameValuePair("ccbParam", cipherText));
            final HashMap<String, String> hashpa = arraylist2Hashmap(pa);

            Thread thrd = new Thread() {
                @Override
                public void run() {
                    super.run();
                    Looper.prepare();
                    InitData idata = new InitData(cxt);
                    idata.iniConfig(cxt);
                    PlatformController.callInterface(cxt, hashpa, "CCB_UPDATEKEY_HCE_NEW", new PlatformController.Callback() {
                        //注意：回调是在子线程中，需要切换到主线程才能修改界面等内容
                        @Override
                        public void onFinished(boolean isSucess, Object content) {
                            YunpayHBApp.isKeyUpdateing = false;
                            if (isSucess) {
                                String value = (String) content;
                                desUtil.init(cxt);
                                String str = desUtil.TripleDesDecrypt(value, "UTF-8");
                                desUtil.clear();
                                MyLog.i("密钥更新返回报文解密：\n" + str);
                                // Same rule as the production branch: only text that is neither
                                // "-1" nor null is Base64-decoded.
                                if (!"-1".equals(str) && str != null) {
                                    str = new String(Base64.decode(str, Base64.NO_WRAP));
                                }

                                if (handler != null) {
                                    Message msg = new Message();
                                    msg.what = msgwhat;
                                    msg.obj = str;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                if (handler != null) {
                                    Message msg = new Message();
                                    msg.what = NETWORKERROR;
                                    msg.obj = "";
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    });
                    Looper.loop();
                }
            };
            thrd.start();


        }


    }


    /**
     * 查询账号
     */
    public static void DPAN(Context cxt, Handler handler, int msgwhat, String dpan, String branchId) {

        // Looks up the account behind a dpan with IC5315. The signature covers
        // "TM_LOG_NO|terminal|dpan|", the fields are joined as key=value pairs with & (TXCODE left
        // out), encrypted by eSafeLib into ccbParam and handed to MpRequestThread6 with TXCODE,
        // SYS_CODE, MP_CODE, APP_NAME and SEC_VERSION. Any failure, including an empty signature
        // or cipher text, sends msgwhat with "Network Error!".
        try {


            // One TM_LOG_NO is used both as a field and in the signed text, so the two always
            // match.
            String tmlogno = getTMLOG();

            ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
            para.add(new BasicNameValuePair("TM_LOG_NO", tmlogno));
            para.add(new BasicNameValuePair("DCRD_NO", dpan));
            para.add(new BasicNameValuePair("TXCODE", "IC5315"));

            para.add(new BasicNameValuePair("open_bran", branchId));
            para.add(new BasicNameValuePair("trad_bran", branchId));


            //生产流水号+终端串号+卡号
            String plainText = tmlogno + "|" + "0201000000000A62" + "|" + dpan + "|";

            // An empty signature is turned into an exception so the catch block reports it through
            // the handler.
            String hceSignture = signBySoFile(plainText);

            if (TextUtils.isEmpty(hceSignture)) {
                throw new Exception("数据签名异常");
            }


            para.add(new BasicNameValuePair("SIGNDATA", hceSignture));

            HashMap<String, String> content = arraylist2Hashmap(para);

            HashMap<String, String> encryParams = new HashMap<String, String>();

            StringBuilder sb = new StringBuilder();
            // Iteration follows HashMap order, not the order the pairs were added, so this code
            // does not fix the field order of the joined string.
            for (String string : content.keySet()) {
                if (!string.equals("TXCODE")) {
                    MyLog.i("dpan查询fpan，MP5315上送报文 " + string + " " + content.get(string));
                    sb.append(string);
                    sb.append("=");
                    sb.append(content.get(string));
                    sb.append("&");
                }
            }
            // Removes the trailing & after the last pair; the map always holds several fields
            // here, so there is always one to remove.
            sb.deleteCharAt(sb.length() - 1);

            String encodestr = sb.toString();
            // An empty result from eSafeLib is treated as a failure, the same way as a missing
            // signature.
            String ccbParam = eSafeLib.getEncryptString(encodestr.getBytes());

            if (TextUtils.isEmpty(ccbParam)) {
                throw new Exception("数据签名异常");
            }
            encryParams.put("ccbParam", ccbParam);
            encryParams.put("TXCODE", "IC5315");
            encryParams.put("SYS_CODE", "0760");
            encryParams.put("MP_CODE", "01");
            // APP_NAME is a fixed package string here, whereas doRequestCCBNew sends the
            // application's own package name.
            encryParams.put("APP_NAME", "com.chinamworld.main");
            // SEC_VERSION is read from eSafeLib itself, so it matches the library that produced
            // ccbParam.
            encryParams.put("SEC_VERSION", eSafeLib.getVersion());

            Thread requestThrd = new MpRequestThread6(cxt, encryParams, msgwhat, handler);
            requestThrd.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Message msg = new Message();
            msg.what = msgwhat;
            msg.obj = "Network Error!";
            handler.sendMessage(msg);
        }

    }


    /**
     * 验密接口
     */
    public static void VerifyPwd(String pwd, MineCard mineCard, Context cxt, Handler handler, int msgwhat, boolean flag) {

        // Verifies a card password with IC1041. CRD_NO is dPan for card kind "01", fPan for "02"
        // and empty for any other kind; flag picks SERVER_POINT_CODE 971 or 972, and both branch
        // fields come from the card's panInstCode. Signing, joining, encryption and failure
        // reporting follow DPAN, and MpRequestThread7 sends the request.
        try {

            String cardNum = "";
            if ("01".equals(mineCard.getCardKind())) {
                cardNum = mineCard.getdPan();
            } else if ("02".equals(mineCard.getCardKind())) {
                cardNum = mineCard.getfPan();
            }
            ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
            String tmlogno = getTMLOG();
            para.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
            para.add(new BasicNameValuePair("TM_LOG_NO", tmlogno));
            para.add(new BasicNameValuePair("PSWD", pwd));
            para.add(new BasicNameValuePair("CRD_NO", cardNum));
            // EXPD_DT is the first four characters of the card's valid date, or empty when that
            // date is empty.
            para.add(new BasicNameValuePair("EXPD_DT", getValidate(mineCard.getValidDate())));
            para.add(new BasicNameValuePair("CRD_SEQ_NO", ""));
            if (flag) {
                para.add(new BasicNameValuePair("SERVER_POINT_CODE", "971"));
            } else {
                para.add(new BasicNameValuePair("SERVER_POINT_CODE", "972"));
            }

            para.add(new BasicNameValuePair("IC_DATA", ""));
            para.add(new BasicNameValuePair("TXCODE", "IC1041"));

            String branchId = mineCard.getPanInstCode();
            para.add(new BasicNameValuePair("open_bran", branchId));
            para.add(new BasicNameValuePair("trad_bran", branchId));


            //生产流水号+终端串号+卡号
            String plainText = tmlogno + "|" + "0201000000000A62" + "|" + cardNum + "|";

            String hceSignture = signBySoFile(plainText);

            if (TextUtils.isEmpty(hceSignture)) {
                throw new Exception("数据签名异常");
            }


            para.add(new BasicNameValuePair("SIGNDATA", hceSignture));

            HashMap<String, String> content = arraylist2Hashmap(para);

            HashMap<String, String> encryParams = new HashMap<String, String>();


            StringBuilder sb = new StringBuilder();
            for (String string : content.keySet()) {
                if (!string.equals("TXCODE")) {
                    // PSWD is masked only in the log line; the joined string that is encrypted
                    // carries the real value.
                    MyLog.i("验密上送报文 " + string + " " + ("PSWD".equals(string) ? "******" : content.get(string)));
                    sb.append(string);
                    sb.append("=");
                    sb.append(content.get(string));
                    sb.append("&");
                }
            }


            sb.deleteCharAt(sb.length() - 1);

            String encodestr = sb.toString();
            String ccbParam = eSafeLib.getEncryptString(encodestr.getBytes());

            if (TextUtils.isEmpty(ccbParam)) {
                throw new Exception("数据签名异常");
            }
            encryParams.put("ccbParam", ccbParam);
            encryParams.put("TXCODE", "IC1041");
            encryParams.put("SYS_CODE", "0760");
            encryParams.put("MP_CODE", "01");
            encryParams.put("APP_NAME", "com.chinamworld.main");
            encryParams.put("SEC_VERSION", eSafeLib.getVersion());

            Thread requestThrd = new MpRequestThread7(cxt, encryParams, msgwhat, handler);
            requestThrd.start();
        } catch (Exception ex) {
            // Unlike DPAN this catch does not print the exception, but the handler still receives
            // msgwhat with "Network Error!".
            Message msg = new Message();
            msg.what = msgwhat;
            msg.obj = "Network Error!";
            handler.sendMessage(msg);
        }

    }

    /**
     * 查询积分信息
     */
    public static void QueryCreditInfo(String pwd, MineCard mineCard, Context cxt, Handler handler, int msgwhat, boolean flag) {

        // Queries points information with IC3801 and SERVER_POINT_CODE 012. Card number choice by
        // card kind and the branch fields follow VerifyPwd, the signing and encryption follow
        // DPAN, and MpRequestThread8 sends the request.
        try {

            String cardNum = "";
            if ("01".equals(mineCard.getCardKind())) {
                cardNum = mineCard.getdPan();
            } else if ("02".equals(mineCard.getCardKind())) {
                cardNum = mineCard.getfPan();
            }
            // The log prints fPan whatever card kind chose CRD_NO.
            MyLog.i("cardNum = " + mineCard.getfPan() + ", cardKind = " + mineCard.getCardKind());

            ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
            String tmlogno = getTMLOG();
            para.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
            para.add(new BasicNameValuePair("TM_LOG_NO", tmlogno));
            para.add(new BasicNameValuePair("PSWD", pwd));
            para.add(new BasicNameValuePair("CRD_NO", cardNum));
            para.add(new BasicNameValuePair("EXPD_DT", getValidate(mineCard.getValidDate())));
            para.add(new BasicNameValuePair("EXPD_DT", ""));//测试数据
            para.add(new BasicNameValuePair("CRD_SEQ_NO", ""));//测试数据

            para.add(new BasicNameValuePair("SERVER_POINT_CODE", "012"));
            para.add(new BasicNameValuePair("IC_DATA", ""));
            para.add(new BasicNameValuePair("TXCODE", "IC3801"));

            String branchId = mineCard.getPanInstCode();
            para.add(new BasicNameValuePair("open_bran", branchId));
            para.add(new BasicNameValuePair("trad_bran", branchId));

            //生产流水号+终端串号+卡号
            String plainText = tmlogno + "|" + "0201000000000A62" + "|" + cardNum + "|";

            String hceSignture = signBySoFile(plainText);

            if (TextUtils.isEmpty(hceSignture)) {
                throw new Exception("数据签名异常");
            }


            para.add(new BasicNameValuePair("SIGNDATA", hceSignture));

            HashMap<String, String> content = arraylist2Hashmap(para);

            HashMap<String, String> encryParams = new HashMap<String, String>();

            StringBuilder sb = new StringBuilder();
            for (String string : content.keySet()) {
                if (!string.equals("TXCODE")) {
                    MyLog.i("IC3801params " + string + " " + ("PSWD".equals(string) ? "******" : content.get(string)));
                    sb.append(string);
                    sb.append("=");
                    sb.append(content.get(string));
                    sb.append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);

            String encodestr = sb.toString();
            String ccbParam = eSafeLib.getEncryptString(encodestr.getBytes());

            if (TextUtils.isEmpty(ccbParam)) {
                throw new Exception("数据签名异常");
            }
            encryParams.put("ccbParam", ccbParam);
            encryParams.put("TXCODE", "IC3801");
            encryParams.put("SYS_CODE", "0760");
            encryParams.put("MP_CODE", "01");
            encryParams.put("APP_NAME", "com.chinamworld.main");
            encryParams.put("SEC_VERSION", eSafeLib.getVersion());

            Thread requestThrd = new MpRequestThread8(cxt, encryParams, msgwhat, handler);
            requestThrd.start();
        } catch (Exception ex) {
            Message msg = new Message();
            msg.what = msgwhat;
            msg.obj = "Network Error!";
            handler.sendMessage(msg);
        }

    }

    /**
     * Queries bill information with IC3802, always using the card's fPan for CRD_NO and for the
     * signed text. Both branch fields come from the stored card record looked up by dPan; if that
     * lookup yields null, reading panInstCode throws and the catch block reports "Network Error!".
     * MpRequestThread9 sends the request.
     */
    public static void Zhangdanchaxun(String pwd, final MineCard mineCard, final Context cxt, final Handler handler, final int msgwhat) {

        try {
            ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
            final String tmlogno = getTMLOG();
            final String cardNum = mineCard.getfPan();
            para.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
            para.add(new BasicNameValuePair("TM_LOG_NO", tmlogno));
            para.add(new BasicNameValuePair("PSWD", pwd));
            para.add(new BasicNameValuePair("CRD_NO", cardNum));
            para.add(new BasicNameValuePair("EXPD_DT", getValidate(mineCard.getValidDate())));

            para.add(new BasicNameValuePair("EXPD_DT", ""));//测试数据
            para.add(new BasicNameValuePair("CRD_SEQ_NO", ""));//测试数据
            para.add(new BasicNameValuePair("SERVER_POINT_CODE", "012"));
            para.add(new BasicNameValuePair("IC_DATA", ""));
            para.add(new BasicNameValuePair("TXCODE", "IC3802"));

            HCECardModel hcm = HCECardModel.getHCECardByCardNo(cxt, mineCard.getdPan());
            String branchId = hcm.panInstCode;
            para.add(new BasicNameValuePair("open_bran", branchId));
            para.add(new BasicNameValuePair("trad_bran", branchId));


            //生产流水号+终端串号+卡号
            String plainText = tmlogno + "|" + "0201000000000A62" + "|" + cardNum + "|";

            String hceSignture = signBySoFile(plainText);

            if (TextUtils.isEmpty(hceSignture)) {
                throw new Exception("数据签名异常");
            }


            para.add(new BasicNameValuePair("SIGNDATA", hceSignture));

            HashMap<String, String> content = arraylist2Hashmap(para);

            HashMap<String, String> encryParams = new HashMap<String, String>();

            StringBuilder sb = new StringBuilder();
            for (String string : content.keySet()) {
                if (!string.equals("TXCODE")) {
                    MyLog.i("IC3802params " + string + " " + ("PSWD".equals(string) ? "******" : content.get(string)));
                    sb.append(string);
                    sb.append("=");
                    sb.append(content.get(string));
                    sb.append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);

            String encodestr = sb.toString();
            String ccbParam = eSafeLib.getEncryptString(encodestr.getBytes());

            if (TextUtils.isEmpty(ccbParam)) {
                throw new Exception("数据签名异常");
            }
            encryParams.put("ccbParam", ccbParam);
            encryParams.put("TXCODE", "IC3802");
            encryParams.put("SYS_CODE", "0760");
            encryParams.put("MP_CODE", "01");
            encryParams.put("APP_NAME", "com.chinamworld.main");
            encryParams.put("SEC_VERSION", eSafeLib.getVersion());

            Thread requestThrd = new MpRequestThread9(cxt, encryParams, msgwhat, handler);
            requestThrd.start();
        } catch (Exception ex) {
            Message msg = new Message();
            msg.what = msgwhat;
            msg.obj = "Network Error!";
            handler.sendMessage(msg);
        }

    }

    /**
     * 转账
     */
    public static void TransferWithinBank(String pwd, HCE001 hce001, TransferBean transferBean, Context cxt, Handler handler, int msgwhat, boolean isfPan) {


        // Transfers between accounts with IC1601 from transferBean's dPan to its collection pan.
        // Unlike the queries, the signed text also covers the collection pan and the amount,
        // IC_DATA carries hce001's field 55, and CRD_SEQ_NO comes from the stored card record.
        // Failures report PROCESSERROR rather than msgwhat, and MpRequestThread10 sends the
        // request.
        try {


            String tmlogno = getTMLOG();
            HCECardModel hceCardModel = hce001.getHceCardModel();
            ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
            para.add(new BasicNameValuePair("TM_LOG_NO", tmlogno));
            para.add(new BasicNameValuePair("PSWD", pwd));
            para.add(new BasicNameValuePair("CRD_NO", transferBean.getdPan()));
            // Every comma is removed from the formatted amount, so "1,234.50" becomes "1234.50";
            // the same string goes into AMT and into the signed text.
            String amt = UtilTool.FormatMoney(transferBean.getAmt()).replaceAll(",", "");
            para.add(new BasicNameValuePair("AMT", amt));

            para.add(new BasicNameValuePair("EXPD_DT", getValidate(transferBean.getValidateDate())));//截取前4位

            // CRD_SEQ_NO is "0" followed by the hex form of the stored PSN_5F34 bytes.
            para.add(new BasicNameValuePair("CRD_SEQ_NO", "0" + HandleData.bytesToHexString1(hceCardModel.PSN_5F34)));
            para.add(new BasicNameValuePair("SERVER_POINT_CODE", "971"));
            para.add(new BasicNameValuePair("IC_DATA", hce001.getField55())); //55域
            para.add(new BasicNameValuePair("COLA_CRD_NO", transferBean.getCollectionPan()));
            para.add(new BasicNameValuePair("TXCODE", "IC1601"));

            // open_bran and trad_bran both come from the stored card's panInstCode.
            String branchId = hceCardModel.panInstCode;
            para.add(new BasicNameValuePair("open_bran", branchId));
            para.add(new BasicNameValuePair("trad_bran", branchId));

            //生产流水号+终端串号+转出卡号+收款卡号+金额
            String plainText = tmlogno + "|" + "0201000000000A62" + "|" + transferBean.getdPan() + "|" + transferBean.getCollectionPan() + "|" + amt + "|";
            String hceSignture = signBySoFile(plainText);

            if (TextUtils.isEmpty(hceSignture)) {
                throw new Exception("数据签名异常");
            }

            para.add(new BasicNameValuePair("SIGNDATA", hceSignture));

            HashMap<String, String> content = arraylist2Hashmap(para);

            HashMap<String, String> encryParams = new HashMap<String, String>();

            StringBuilder sb = new StringBuilder();
            for (String string : content.keySet()) {
                if (!string.equals("TXCODE")) {
                    MyLog.i("IC1601params " + string + " " + ("PSWD".equals(string) ? "******" : content.get(string)));
                    sb.append(string);
                    sb.append("=");
                    sb.append(content.get(string));
                    sb.append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);

            String encodestr = sb.toString();
            String ccbParam = eSafeLib.getEncryptString(encodestr.getBytes());

            if (TextUtils.isEmpty(ccbParam)) {
                throw new Exception("数据签名异常");
            }
            encryParams.put("ccbParam", ccbParam);
            encryParams.put("TXCODE", "IC1601");
            encryParams.put("SYS_CODE", "0760");
            encryParams.put("MP_CODE", "01");
            encryParams.put("APP_NAME", "com.chinamworld.main");
            encryParams.put("SEC_VERSION", eSafeLib.getVersion());

            Thread requestThrd = new MpRequestThread10(cxt, encryParams, msgwhat, handler);
            requestThrd.start();
        } catch (Exception ex) {
            MyLog.i("转账异常\n");
            ex.printStackTrace();
            Message msg = new Message();
            // The error code is PROCESSERROR, not msgwhat, so the caller's handler has to
            // recognise that code for transfer failures.
            msg.what = PROCESSERROR;
            msg.obj = "Network Error!";
            handler.sendMessage(msg);
        }

    }

    /**
     * 查询卡信息
     */
    public static void QueryCardInfo(final MineCard mineCard, final Context cxt, final Handler handler, int msgwhat) {

        // Queries card information with IC0154 for the dPan, sending an empty password, empty
        // SERVER_POINT_CODE and IC_DATA, and a fixed branch code. Signing, joining, encryption and
        // failure reporting follow DPAN, and MpRequestThread11 sends the request.
        try {


            String tmlogno = getTMLOG();

            ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
            para.add(new BasicNameValuePair("TM_LOG_NO", tmlogno));
            para.add(new BasicNameValuePair("PSWD", ""));
            para.add(new BasicNameValuePair("CRD_NO", mineCard.getdPan()));
            para.add(new BasicNameValuePair("EXPD_DT", getValidate(mineCard.getValidDate())));
            para.add(new BasicNameValuePair("CRD_SEQ_NO", ""));
            para.add(new BasicNameValuePair("SERVER_POINT_CODE", ""));
            para.add(new BasicNameValuePair("IC_DATA", ""));
            para.add(new BasicNameValuePair("TXCODE", "IC0154"));

            // A fixed branch code is sent for both branch fields instead of the card's own
            // institution code.
            String branchId = "540000000";
            para.add(new BasicNameValuePair("open_bran", branchId));
            para.add(new BasicNameValuePair("trad_bran", branchId));

            //生产流水号+终端串号+卡号
            String plainText = tmlogno + "|" + "0201000000000A62" + "|" + mineCard.getdPan() + "|";

            String hceSignture = signBySoFile(plainText);

            if (TextUtils.isEmpty(hceSignture)) {
                throw new Exception("签名异常");
            }


            para.add(new BasicNameValuePair("SIGNDATA", hceSignture));

            HashMap<String, String> content = arraylist2Hashmap(para);

            HashMap<String, String> encryParams = new HashMap<String, String>();

            StringBuilder sb = new StringBuilder();
            for (String string : content.keySet()) {
                if (!string.equals("TXCODE")) {
                    MyLog.i("IC0154查询信息，上送报文 " + string + " " + content.get(string));
                    sb.append(string);
                    sb.append("=");
                    sb.append(content.get(string));
                    sb.append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);

            String encodestr = sb.toString();
            String ccbParam = eSafeLib.getEncryptString(encodestr.getBytes());

            if (TextUtils.isEmpty(ccbParam)) {
                throw new Exception("签名异常");
            }
            encryParams.put("ccbParam", ccbParam);
            encryParams.put("TXCODE", "IC0154");
            encryParams.put("SYS_CODE", "0760");
            encryParams.put("MP_CODE", "01");
            encryParams.put("APP_NAME", "com.chinamworld.main");
            encryParams.put("SEC_VERSION", eSafeLib.getVersion());

            Thread requestThrd = new MpRequestThread11(cxt, encryParams, msgwhat, handler);
            requestThrd.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Message msg = new Message();
            msg.what = msgwhat;
            msg.obj = "Network Error!";
            handler.sendMessage(msg);
        }

    }

    /**
     * 查询账单明细
     */

    public static void QueryTradeLog(String dPan, String page_jump, CardTradeLogBean cardTradeLogBean, Context cxt, final Handler handler, final int msgwhat, String branchid) {

        // Queries transaction details by another route: the fields become an XML document with a
        // UTF-8 declaration, which is hex-encoded, encrypted by Des.encode, turned back into bytes
        // and Base64-encoded as POS_PKG. That goes into a small XML with REQUEST_SN and POS_NO,
        // sent as xmlstr with TXCODE IP1001 and CHANNEL_ID 11 by TsmRequestThread12. No signature
        // is made on this route.
        try {

            String tmlogno = getTMLOG();
            ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("SYS_TX_CODE", "CR0509600"));
            para.add(new BasicNameValuePair("TM_LOG_NO", tmlogno));
            para.add(new BasicNameValuePair("CRD_NO", dPan));
            para.add(new BasicNameValuePair("INM_MSG_STATUS", cardTradeLogBean.getInm_msg_status()));
            para.add(new BasicNameValuePair("INM_PAGE_UP_DOWN", cardTradeLogBean.getInm_page_up_down()));
            // The page start and end keys are sent only when the bean has a start key, so a query
            // without one omits both.
            if (!TextUtils.isEmpty(cardTradeLogBean.getInm_page_sta_key())) {
                para.add(new BasicNameValuePair("INM_PAGE_STA_KEY", cardTradeLogBean.getInm_page_sta_key()));
                para.add(new BasicNameValuePair("INM_PAGE_END_KEY", cardTradeLogBean.getInm_page_end_key()));
            }
            para.add(new BasicNameValuePair("PAGE_JUMP", page_jump));
            para.add(new BasicNameValuePair("INM_ITI_ID", cardTradeLogBean.getInm_iti_id()));
            para.add(new BasicNameValuePair("BRH_NO", branchid));
            para.add(new BasicNameValuePair("STRT_DT", cardTradeLogBean.getStartTime()));
            para.add(new BasicNameValuePair("END_DT", cardTradeLogBean.getEndTime()));

            para.add(new BasicNameValuePair("CNSPN_ACCT_NO", "0"));

            HashMap<String, String> content = arraylist2Hashmap(para);


            // The declaration is concatenated in front of the rendered fields, so the encrypted
            // payload begins with it.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

            String strTxinfo = XmlCreator.createXML2String("", content);
            String tradeXml = xml + strTxinfo;

            MyLog.i("查询交易明细报文：" + tradeXml);

            // Des.encode takes the hex text and its output is treated as hex, which
            // HexString2Bytes turns back into bytes before Base64.
            final String hexTradeXml = HandleData.bytesToHexString1(tradeXml.getBytes());
            final String ciperTradeXml = Des.encode(hexTradeXml);
            MyLog.i("pos——pkg加密之后密文：" + ciperTradeXml);

            final String ciperTradeXml_base = Base64.encodeToString(HandleData.HexString2Bytes(ciperTradeXml), Base64.NO_WRAP);

            LinkedHashMap<String, String> inputMap = new LinkedHashMap<String, String>();
            // The wrapper gets its own fresh REQUEST_SN, separate from the TM_LOG_NO inside the
            // encrypted fields.
            inputMap.put("REQUEST_SN", getRequest_sn());
            inputMap.put("POS_PKG", ciperTradeXml_base);
            inputMap.put("POS_NO", "0201000000000A62");
            String xmlStr = XmlCreator.createXML2String("", inputMap);

            List<NameValuePair> pa = new ArrayList<NameValuePair>();

            pa.add(new BasicNameValuePair("CCB_IBSVersion", CCB_IBSVersion));
            pa.add(new BasicNameValuePair("TXCODE", "IP1001"));
            pa.add(new BasicNameValuePair("xmlstr", xmlStr));
            pa.add(new BasicNameValuePair("CHANNEL_ID", "11"));
            HashMap<String, String> hashpa = arraylist2Hashmap(pa);

            // Only logs the form fields before sending.
            printURL(hashpa);

            Thread requestThrd = new TsmRequestThread12(cxt, hashpa, msgwhat, handler);
            requestThrd.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Message msg = new Message();
            msg.what = msgwhat;
            msg.obj = "Network Error!";
            handler.sendMessage(msg);
        }


    }


    /**
     * 签名
     */
    public static String signBySoFile(String plainText) {
        // Signs plain text with createP7Sign using the application context, so static methods can
        // sign without a caller Context; the plain text is logged first. An empty result means
        // signing failed, and every caller here checks for that and throws.
        MyLog.i("base之前===" + plainText);
        String signData = createP7Sign.P7Sign(YunpayHBApp.mContext, plainText);

        return signData;
    }


    /**
     * Returns the first four characters, so "123456" gives "1234", while an empty string gives an
     * empty string. Callers must pass either an empty value or a non-null one of at least four
     * characters.
     */
    public static String getValidate(final String validate) {
        String value = "";
        if (!"".equals(validate)) {
            value = validate.substring(0, 4);
        }
        return value;
    }

    /**
     * 右补0至20位
     */
    public static String String20(String str) {

        // Appends '0' until the length is 20, so "ABC" becomes "ABC" followed by seventeen zeros;
        // strings of 20 or more characters come back unchanged.
        while (str.length() < 20) {
            str += "0";
        }
        return str;
    }


    /*
     * 获取4位交易流水号
     *
     * 给通知TSM中使用
     */
    public static String getTransNo() {
        // Draws a number from 0 to 9999; when it equals the previous transNo, that value plus one
        // is used instead. The result is taken modulo 10000 and left-padded to four digits: 7
        // gives "0007", and a repeated 9999 becomes 10000, sent as "0000".
        int len = 4;
        // 生成需要的字符
        Random rd = new Random();
        String result = "";
        int temp = Math.abs(rd.nextInt() % 10000);
        if (temp == transNo) {
            transNo++;
        } else {
            transNo = temp;
        }
        result += (transNo % 10000);
        if (result.length() < len) {
            if (result.length() == 1) {
                result = "000" + result;
            } else if (result.length() == 2) {
                result = "00" + result;
            } else if (result.length() == 3) {
                result = "0" + result;
            }
        }

        return result;
    }

    /**
     * 获取16位的request_sn
     * 组成：时间(yyMMddhhmmss)+4位随机数
     */
    public static String getRequest_sn() {
        //获取生产流水号，防重复号码
        Random rd = new Random();
        // Returns the yyMMddhhmmss pattern, twelve characters, followed by a four-digit random
        // suffix padded with leading zeros, sixteen characters in all; a draw of 42 gives the
        // suffix "0042".
        int dom = Math.abs(rd.nextInt()) % 10000;
        String strDom = dom + "";
        if (strDom.length() == 1) {
            strDom = "000" + strDom;
        } else if (strDom.length() == 2) {
            strDom = "00" + strDom;
        } else if (strDom.length() == 3) {
            strDom = "0" + strDom;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyMMddhhmmss");
        return df.format(new Date()) + strDom;
    }


    /**
     * 将请求列表转化为哈希表
     */
    public static HashMap<String, String> arraylist2Hashmap(List<NameValuePair> pa) {
        // Copies the pairs into a HashMap; when a name appears twice the later value replaces the
        // earlier one, and the map does not keep insertion order.
        HashMap<String, String> para = new HashMap<String, String>();
        for (NameValuePair nameValuePair : pa) {
            para.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        return para;
    }


    /**
     * 获取TM_LOG_NO
     * 组成：生产时间+ 3RND，取后6位
     */
    public static String getTMLOG() {
        //获取生产流水号，防重复号码
        Random rd = new Random();
        // Appends a zero-padded three-digit random number to the HHmmss time and keeps the last
        // six characters, which drops the hour and the tens digit of the minute: at 10:30:45 with
        // a draw of 7, "103045007" yields "045007".
        int dom = Math.abs(rd.nextInt()) % 1000;
        String strDom = dom + "";
        if (strDom.length() == 1) {
            strDom = "00" + strDom;
        } else if (strDom.length() == 2) {
            strDom = "0" + strDom;
        }
        SimpleDateFormat df = new SimpleDateFormat("HHmmss");
        String tm_log = df.format(new Date()) + strDom;

        return tm_log.substring(tm_log.length() - 6);
    }


    public String getCardType() {
        return cardType;
    }

    /**
     * 被选中的卡类型1: 民生卡（借记卡）， 2:民生卡（信用卡）
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getfPan() {
        return fPan;
    }

    public void setfPan(String fPan) {
        this.fPan = fPan;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getId_type() {
        return id_type;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    /**
     * Joins the map as key=value pairs separated by & after a label, logs the result and returns
     * it. The last character is cut to drop the trailing &; with an empty map that cut removes the
     * label's newline instead.
     */
    public static String printURL(HashMap<String, String> hashpa) {
        String url = "请求URL为：\n";
        Iterator<String> iter = hashpa.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = hashpa.get(key);
            url += key;
            url += "=";
            url += value;
            url += "&";
        }
        url = url.substring(0, url.length() - 1);
        MyLog.i(url);
        return url;
    }

    /**
     * Selects the header branch in TSMP_Header_Map: true sends trustCode as safety_equipment plus
     * the alternate senderID. It defaults to false.
     */
    public boolean isFromDragonPay;

    /**
     * （龙支付）取得可信应用编号方法
     */
    public void setTrustCode(String trustCode) {
        // Stores the code sent as safety_equipment and resets isFromDragonPay to false, so a
        // caller that wants that header branch must set the flag after this call.
        this.trustCode = trustCode;
        isFromDragonPay = false;
    }

}
