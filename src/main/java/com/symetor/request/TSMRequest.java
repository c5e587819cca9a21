/*
 * Builds signed, nested request messages for a card-provisioning service and delivers each server
 * reply to a Handler. Each ICMP request method runs on an AsyncTask. It starts with
 * TSMP_Header_Map and serialises its own fields with PackageBuilder.build("", ...) under
 * "request". It wraps that as "tsm", passes the text to createTransContent for Base64 encoding and
 * signing, and wraps the result as "TX". onPostExecute hands the finished text to doRequest, whose
 * platform callback posts a Message with the caller's what code, or 40 on failure. Shared mutable
 * state sits in PbocGlobalState (seid, phoneNo, posNo, ibsVersion, url) and in the static transNo
 * counter. The instance methods at the end encrypt a query string, send it through
 * PlatformController and decrypt the reply; they answer with what 1005 on failure.
 */
package com.symetor.request;

import com.symetor.crypto.tp.tool.eSafeLib;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.symetor.hce.PBOCHCE.sign.CommonSignUtil;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.Triple3DesUtils;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.pboc.PbocFactory;
import com.symetor.platform.InitData;
import com.symetor.safe.phone.CharsetUtil;

import logging.LogUtil2;

import common.AppUtil;
import common.PackageBuilder;
import common.TimeUtil;
import common.PbocGlobalState;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

/**
 * Nearly everything here is static. The instance members desUtil and appUtil are touched only by
 * FaceRecognition, VoicePrintRecognition and VoicePrintForP6, so those three need an instance.
 */
public class TSMRequest {

	public static final String IP = "203.0.113.35";
	public static final int PORT = 21009;

	public static String response;

	public static Activity activity = null;

	/**
	 * Holds the last number produced by getTransNo, so that two calls in a row that draw the same
	 * random value still get different numbers; it is shared by every request built in the
	 * process.
	 */
	public static int transNo = 0;
	/**
	 * Triple DES helper. Every use in this class is bracketed by init(cxt) before and clear()
	 * after.
	 */
	public Triple3DesUtils desUtil = new Triple3DesUtils();

	/**
	 * When set to false, TSMTradeStauts reports success for any response map, whatever its
	 * statusCode.
	 */
	public static boolean checkStatus = true;

	/**
	 * Takes the value of PbocGlobalState.seid once, when the class is initialised. Later
	 * reassignments of the global are not reflected here. The parameter named SEID in
	 * TSMP_Header_Map shadows this field.
	 */
	public static String SEID = PbocGlobalState.seid;

	/**
	 * Assigned a fresh AppUtil on each VoicePrintRecognition call.
	 */
	public AppUtil appUtil;

	/**
	 * Fills an ordered map with the common TSM header fields. A LinkedHashMap keeps insertion
	 * order, so the fields come out in the order they are put. A null phonenum throws
	 * NullPointerException inside String20. A tradecode shorter than two characters throws
	 * StringIndexOutOfBoundsException at the transCode line.
	 */
	public static LinkedHashMap<String, String> TSMP_Header_Map(String envtype, String SEID, String phonenum,
			String cardtype, String tradecode, String optionCode) {
		LinkedHashMap<String, String> contentmap = new LinkedHashMap<String, String>();
		contentmap.put("person_payment_envtype", envtype);
		// The phone number is right-padded with '0' to 20 characters; for example, "12345" becomes
		// "12345" followed by fifteen zeros.
		contentmap.put("terminalID", String20(phonenum));
		contentmap.put("safety_equipment", "");
		// A missing SEID argument, or one shorter than two characters, falls back to the global
		// value. The device is queried only when the global is also shorter than two characters.
		// If that query throws, the trace is printed and whatever the global holds is used.
		if (SEID == null || SEID.length() < 2) {
			if (PbocGlobalState.seid.length() < 2) {
				try {
					// The SE id of the secure element device; the factory keeps the bracelet's processor for the bracelet's own device.
					PbocGlobalState.seid = PbocFactory.getInstance(new com.symetor.pboc.PBOCDEVICE(0x00)).GetSEID();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only the local parameter is reassigned; the caller's variable is unchanged, but the
			// global may have been refreshed above.
			SEID = PbocGlobalState.seid;
		}
		contentmap.put("payment_carrier", SEID);
		contentmap.put("senderID", "3000000000");
		contentmap.put("receiverID", "1FFFFF");
		contentmap.put("receiverWorktype", "1");
		contentmap.put("interfaceVersion", "01.01.01");
		contentmap.put("transTimeSource", TimeUtil.now());
		contentmap.put("transTimeDestination", "");
		// Each header advances the shared transNo counter as a side effect.
		contentmap.put("transNoSource", getTransNo());
		contentmap.put("transNoDestination", "");
		// Keeps only the last two characters of the trade code: "ICMP03" gives "1003" and "ICMP11"
		// gives "1011".
		contentmap.put("transCode", "10" + tradecode.substring(tradecode.length() - 2));
		contentmap.put("tradeType", "01");
		contentmap.put("channelType", "01");
		contentmap.put("accountType", cardtype);

		// A null or empty optionCode is sent as "0"; any other value is sent as given.
		if (optionCode == null || optionCode.equals(""))
			contentmap.put("optionCode", "0");
		else
			contentmap.put("optionCode", optionCode);

		return contentmap;
	}

	/**
	 * 向服务器发送请求
	 */

	public static void doRequest(final Activity cxt, final String txcode, final Handler handler, final String content,
			final int msgwhat) {

		// Every ICMP request method arrives here from onPostExecute; the content is forwarded
		// unchanged to the platform-bridge path.
		doRequestCCB(cxt, txcode, handler, content, msgwhat);
	}

	/**
	 * Sends the request through PlatformController instead of plain HTTP. On success the String
	 * result is posted with msgwhat; on failure what is 40 and obj is "". handler is used without
	 * a null check, so it must be non-null.
	 */
	public static void doRequestCCB(final Activity cxt, final String txcode, final Handler handler,
			final String content, final int msgwhat) {
		InitData idata = new InitData(cxt);
		// The platform configuration is loaded again on every request, before the parameter map is
		// built.
		idata.iniConfig(cxt);
		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("CCB_IBSVersion", PbocGlobalState.ibsVersion));
		pa.add(new BasicNameValuePair("TXCODE", txcode));
		pa.add(new BasicNameValuePair("xmlstr", content));
		// PlatformController takes a HashMap, so the ordered pair list is flattened here; the
		// three keys are distinct, so nothing is lost.
		HashMap<String, String> hashpa = arraylist2Hashmap(pa);
		PlatformController.callInterface(cxt, hashpa, "CCB_TSMREQUEST", new PlatformController.Callback() {
			@Override
			public void onFinished(boolean successed, Object result) {
				if (successed) {
					LogUtil2.log("收到报文：" + result);
					// Assumes the platform returns a String; any other type would throw
					// ClassCastException inside the callback.
					String value = (String) result;
					Message msg = new Message();
					msg.what = msgwhat;
					msg.obj = value;
					handler.sendMessage(msg);

				} else {
					Message msg = new Message();
					// 40 is the failure code that both transport paths use.
					msg.what = 40;
					msg.obj = "";
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Alternative transport: a plain HTTP GET to PbocGlobalState.url, run on a new thread. Unlike
	 * the platform path, xmlstr is URL-encoded here.
	 */
	public static void doRequestHttp(final Activity cxt, final String txcode, final Handler handler,
			final String content, final int msgwhat) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil http = new HttpUtil();
				http.setUrl(PbocGlobalState.url);
				http.setHttpClient(http.getHttpClient());
				List<NameValuePair> pa = new ArrayList<NameValuePair>();
				pa.add(new BasicNameValuePair("CCB_IBSVersion", PbocGlobalState.ibsVersion));
				pa.add(new BasicNameValuePair("TXCODE", txcode));
				// The one-argument URLEncoder.encode uses the platform's default charset.
				pa.add(new BasicNameValuePair("xmlstr", URLEncoder.encode(content)));

				LogUtil2.log(txcode + " 正在请求\n");
				String value = http.doGet(pa);

				// The body is re-decoded through CharsetUtil before the empty check, so the check
				// sees the converted text.
				value = CharsetUtil.ISO2GBK(value);

				// A null or empty reply posts what 40 with obj left unset, which differs from
				// doRequestCCB, where obj is "".
				if (value == null || value.equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 40;
					handler.sendMessage(msg);
				} else {
					LogUtil2.log(txcode + "后台返回:\t" + value);
					Message msg = handler.obtainMessage();
					msg.what = msgwhat;
					msg.obj = value;
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	
	/**
	 * Copies name/value pairs into a HashMap. If a name repeats, the later value wins, and
	 * iteration order is not preserved.
	 */
	public static HashMap<String, String>
	 arraylist2Hashmap(List<NameValuePair> pa){
	 HashMap<String, String> para=new HashMap<String, String>(); 
	 Iterator<NameValuePair> iterator = pa.iterator();

     while(iterator.hasNext()){
          NameValuePair nameValuePair = iterator.next();
          para.put(nameValuePair.getName(), nameValuePair.getValue());
      }
	 return para;
	 }
	 

	/**
	 * 构造请求上交行内的内容 信息表内容
	 * 
	 * @param request
	 * @return
	 */
	public static LinkedHashMap<String, String> createTransContent(String request, String txcode) {
		// Builds the outer "TX" fields around a serialised tsm request: serial number, device
		// number, trade code, and a body carrying the Base64 request plus its certificate
		// signature. Returns null if signing throws or yields an empty signature; callers still
		// pass that null on to PackageBuilder.build.
		LinkedHashMap<String, String> transcontent = new LinkedHashMap<String, String>();

		String pos_no = PbocGlobalState.seid; // 设备号，超过32位时取后32位
		if (pos_no.length() > 32) {
			pos_no = pos_no.substring(pos_no.length() - 32);
		}

		// getRequest_sn gives a 16-character value: 12 time digits followed by 4 random digits.
		transcontent.put("REQUEST_SN", TSMRequest.getRequest_sn()); // 请求序列号
		transcontent.put("POS_NO", PbocGlobalState.posNo); // 设备编号

		LogUtil2.log("POS_NO=" + PbocGlobalState.posNo);

		transcontent.put("TX_CODE", txcode); // 交易码
		transcontent.put("LANGUAGE", "CN"); // 语言

		LinkedHashMap<String, String> transbody = new LinkedHashMap<String, String>();

		transbody.put("CURCODE", "0156"); // 币种
		transbody.put("AMOUNT", "0.00"); // 金额

		String SIGN_INFO;
		try {
			LogUtil2.log(txcode + "      POS_PKG");
			// The request is turned into bytes with the default charset, and NO_WRAP keeps the
			// Base64 text on a single line.
			String POS_PKG = Base64.encodeToString(request.getBytes(), Base64.NO_WRAP);
			transbody.put("POS_PKG", POS_PKG); // 交易报文
			LogUtil2.log("证书签名开始时间：" + new Date().toLocaleString());
			// The signature covers the Base64 text of POS_PKG, not the raw request bytes.
			SIGN_INFO = CommonSignUtil.getCertificateSign(POS_PKG);
			LogUtil2.log("证书签名结束时间：" + new Date().toLocaleString());
			if (TextUtils.isEmpty(SIGN_INFO))
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		transbody.put("REM1", ""); // 保留
		transbody.put("REM2", ""); // 保留

		// TX_INFO is serialised only after signing. Its body holds CURCODE, AMOUNT, POS_PKG, REM1
		// and REM2, in that order.
		transcontent.put("TX_INFO", PackageBuilder.build("", transbody)); // 交易信息
		transcontent.put("SIGN_INFO", SIGN_INFO);// 签名
		// SIGNCERT is always sent empty.
		transcontent.put("SIGNCERT", "");
		return transcontent;
	}

	/**
	 * 实名认证
	 * 
	 * @param name
	 * @param idno
	 * @param cardno
	 * @param phonenum
	 */
	public static void verifyID(final String SEID, final String name, final String idno, final String cardno,
			final String idtype, final String phonenum, final String cvn, final String expdate, final String cardtype,
			final Activity cxt, final Handler handler, final int msgwhat) {
		// Real-name check, ICMP01 with transCode 1001. The header may replace a short SEID with
		// the global one, but the inner "SEID" field below always carries the raw argument. The
		// params passed to execute are ignored by doInBackground.
		new AsyncTask<String, String, String>() {

			@Override
			public String doInBackground(String... params) {
				LogUtil2.log("step 1 in");
				LinkedHashMap<String, String> contentmap = TSMP_Header_Map("113", SEID, phonenum, cardtype, "ICMP01",
						"0");

				LinkedHashMap<String, String> subtab_request = new LinkedHashMap<String, String>(); // 内容一
																									// Request协议内容
				subtab_request.put("funcCode", "1");
				subtab_request.put("SEID", SEID); // 安全设备编号
				subtab_request.put("pan", cardno); // 主账号
				subtab_request.put("cardHolderName", name); // 持卡人姓名
				subtab_request.put("idType", idtype);

				subtab_request.put("idNo", idno); // 证件号

				subtab_request.put("msisdn", phonenum); // 手机号

				subtab_request.put("PSWD", ""); // 密码信息
				subtab_request.put("CVN2", cvn); // CVN2码

				subtab_request.put("expDate", expdate); // 有效期

				subtab_request.put("encFlag", "01"); // 加密标志

				// cardinfo is a fixed prefix followed by the phone number.
				subtab_request.put("cardinfo", "CUPAM0000000010000000011" + phonenum);

				String sub = PackageBuilder.build("", subtab_request);
				contentmap.put("request", sub);

				String request = PackageBuilder.build("tsm", contentmap);

				LinkedHashMap<String, String> transcontent = createTransContent(request, "ICMP01");

				// Final nesting is: inner request fields inside "tsm", Base64-signed inside "TX".
				String Trans_request = PackageBuilder.build("TX", transcontent);

				return Trans_request;
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				// onPostExecute runs on the UI thread; the network work itself continues
				// asynchronously inside PlatformController.
				doRequest(cxt, "ICMP01", handler, result, msgwhat);
			}
		}.execute(new String[] { null, null, null });

	}

	/**
	 * ICMP06 动态密码验证接口
	 * 
	 * @param cardno
	 * @param name
	 * @param phonenum
	 * @param cxt
	 * @param handler
	 * @param msgwhat
	 */
	public static void verifyDynamic(final String cardno, final String name, final String phonenum,
			final String cardtype, final Activity cxt, final Handler handler, final int msgwhat) {

		// Dynamic-password check, ICMP06 with transCode 1006. Uses the global SEID rather than a
		// parameter and sends only the name and phone number.
		new AsyncTask<String, String, String>() {

			@Override
			public String doInBackground(String... params) {

				LinkedHashMap<String, String> tsmcontent = TSMP_Header_Map("113", PbocGlobalState.seid, phonenum, cardtype, "ICMP06",
						"0");

				LinkedHashMap<String, String> requestcontent = new LinkedHashMap<String, String>();

				requestcontent.put("custName", name); // 客户姓名
				requestcontent.put("custMsisdn", phonenum); // 客户手机号

				String re = PackageBuilder.build("", requestcontent);

				tsmcontent.put("request", re);

				String request = PackageBuilder.build("tsm", tsmcontent);

				LinkedHashMap<String, String> transcontent = createTransContent(request, "ICMP06");

				return PackageBuilder.build("TX", transcontent);
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP06", handler, result, msgwhat);
			}
		}.execute(new String[] { null, null, null });

	}

	/**
	 * 手机银行开通数字卡短信验证接口
	 * 
	 * @param cardno
	 * @param name
	 * @param phoneno
	 * @param authcode
	 * @param cxt
	 * @param handler
	 * @param msgwhat
	 */
	public static void verifyInfo(final String cardno, final String name, final String phoneno, final String authcode,
			final String cardtype, final Activity cxt, final Handler handler, final int msgwhat) {

		// SMS-code verification, ICMP07 with transCode 1007. Like verifyDynamic, but it also sends
		// authCode.
		new AsyncTask<String, String, String>() {

			@Override
			public String doInBackground(String... params) {
				LinkedHashMap<String, String> contentmap = TSMP_Header_Map("113", PbocGlobalState.seid, phoneno, cardtype, "ICMP07",
						"0");

				LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();

				subtab.put("custName", name); // 客户姓名
				subtab.put("custMsisdn", phoneno); // 客户手机号
				subtab.put("authCode", authcode); // 动态验证码

				String reqsubtab = PackageBuilder.build("", subtab);
				contentmap.put("request", reqsubtab);

				String request = PackageBuilder.build("tsm", contentmap);

				LinkedHashMap<String, String> transcontent = createTransContent(request, "ICMP07");

				String Trans_request = PackageBuilder.build("TX", transcontent);

				return Trans_request;
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP07", handler, result, msgwhat);
			}
		}.execute(new String[] { null, null, null });

	}

	/**
	 * 向后台请求申请发卡
	 * 
	 * @param SEID
	 * @param cardno
	 * @param aid
	 */
	public static void appApply(final String SEID, final String cardno, final String panInstCode, final String aid,
			final String cardTypeCode, final String name, final String idtype, final String idno,
			final String cardAtr, final String cardtype, final String phoneno, final String dataSource,
			final String pkcs10, final Activity cxt, final Handler handler, final int msgwhat) {
		// Card-issue application, ICMP02 with transCode 1002. Every argument except panInstCode
		// goes into the inner fields unchanged.
		new AsyncTask<String, String, String>() {

			@Override
			public String doInBackground(String... params) {

				LinkedHashMap<String, String> contentmap = TSMP_Header_Map("113", SEID, phoneno, cardtype, "ICMP02",
						"0");
				LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();

				subtab.put("SEID", SEID); // TSM安全设备号，SE的唯一身份标识
				subtab.put("pan", cardno); // 主账号
				
				String pan_code = panInstCode;
				// A null value, the literal text "null" or an empty string all switch to the
				// default issuer code; the same rule appears in appLoad and deleteAPP.
				if (pan_code == null || pan_code.equals("null") || pan_code.equals(""))
					pan_code = "310210000";
				subtab.put("panInstCode", pan_code); // 发卡方标识码
				subtab.put("appAid", aid); // 应用AID
				subtab.put("appVersion", "1.0.1"); // 支付应用版本号
				subtab.put("cardTypeCode", cardTypeCode); // 卡种类型编码
				subtab.put("cardHolderName", name); // 持卡人姓名
				subtab.put("idType", idtype);
				subtab.put("idNo", idno); // 证件号

				subtab.put("msisdn", phoneno); // 手机号
				subtab.put("cardAtr", cardAtr); // 由终端上送
				subtab.put("dpanChlType", "00"); // 发卡渠道类型

				subtab.put("dataSource", dataSource); // 数据来源

				subtab.put("PKCS10", pkcs10);

				String reqsubtab = PackageBuilder.build("", subtab);
				contentmap.put("request", reqsubtab);

				String request = PackageBuilder.build("tsm", contentmap);
				LinkedHashMap<String, String> transcontent = createTransContent(request, "ICMP02");

				String Trans_request = PackageBuilder.build("TX", transcontent);

				return Trans_request;
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP02", handler, result, msgwhat);
			}
		}.execute(new String[] { null, null, null });

	}

	/**
	 * 应用下载，上送上一批指令的响应并获取下一批个人化命令串
	 * 
	 * @param SEID
	 * @param cardtype
	 * @param dpen
	 * @param panInstCode
	 * @param processId
	 * @param cardatr
	 * @param batch
	 * @param rspList
	 * @param cxt
	 * @param handler
	 * @param msgwhat
	 * @throws UnsupportedEncodingException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public static void appLoad(final String SEID, final String cardtype, final String dpen, final String panInstCode,
			final String processId, final String cardatr, final int batch, final ArrayList<String> rspList,
			final Activity cxt, final Handler handler, final int msgwhat)
			throws UnsupportedEncodingException, SAXException, ParserConfigurationException, IOException {

		// One round of application loading, ICMP03 with transCode 1003. It uploads the responses
		// to the previous command batch and asks for batch number batch. The phone number comes
		// from the global PbocGlobalState.phoneNo, not from a parameter.
		new AsyncTask<String, String, String>() {

			@Override
			public String doInBackground(String... params) {

				// The batch size is fixed at 50, and deleteAPP sends the same value.
				int batchSize = 50;
				String batchSeq = batch + "";
				LinkedHashMap<String, String> contentmap = TSMP_Header_Map("113", SEID, PbocGlobalState.phoneNo,
						cardtype, "ICMP03", "0");

				LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();

				subtab.put("SEID", SEID);// 必填 安全设备号
				subtab.put("dpan", dpen);
				String pan_code = panInstCode;
				if (pan_code == null || pan_code.equals("null") || pan_code.equals(""))
					pan_code = "310210000";
				subtab.put("panInstCode", pan_code); // 发卡方标识码
				subtab.put("processId", processId);
				subtab.put("batchSize", batchSize + ""); // 批次数
				subtab.put("batchSeq", batchSeq); // 批序号
				// 每条响应前加一字节十六进制长度
				if (rspList != null) {
					int lastcmdCount = rspList.size();
					subtab.put("responselistcount", lastcmdCount + "");
					String strResponseList = "";
					String rsp;
					// i counts from 1, so rspList.get(i - 1) walks the list from its first
					// element.
					for (int i = 1; i <= lastcmdCount; i++) {

						rsp = rspList.get(i - 1);

						// Assumes each response is a hex string, so half its length is the byte
						// count. "9000" has length 4, giving 2 and then "02", so "029000" is sent.
						// Odd lengths round down. Only single digits are zero-padded, so 256 bytes
						// or more give three hex digits.
						String lenHex = Integer.toHexString(rsp.length() / 2);
						if (lenHex.length() == 1)
							lenHex = "0" + lenHex;

						rsp = lenHex + rsp;
						// Each prefixed response is wrapped in its own <response> tags, and the
						// whole concatenation becomes one field value.
						strResponseList += "<response>" + rsp + "</response>";
					}
					subtab.put("responselist", strResponseList);
				} else {
					subtab.put("responselistcount", "0");
					subtab.put("responselist", "");
				}
				subtab.put("cardAtr", cardatr); // 按发卡行提供的ATR，用于驱动安全芯片

				String reqsubtab = PackageBuilder.build("", subtab);
				contentmap.put("request", reqsubtab);

				String request = PackageBuilder.build("tsm", contentmap);
				LinkedHashMap<String, String> transcontent = createTransContent(request, "ICMP03");

				String Trans_request = PackageBuilder.build("TX", transcontent);
				LogUtil2.log("请求:"+Trans_request);
				return Trans_request;
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);

				doRequest(cxt, "ICMP03", handler, result, msgwhat);
			}
		}.execute(new String[] { null, null, null });

	}

	/**
	 * 应用状态变更
	 * 
	 * @param cardno
	 * @param operType
	 * @param aid
	 * @param cardtype
	 * @param dpan
	 * @param processId
	 * @param appstate
	 * @param optionCode
	 * @param cxt
	 * @param handler
	 * @param msgwhat
	 */
	public static void notifyResult(final String cardno, final String operType, final String aid, final String cardtype,
			final String dpan, final String processId, final String appstate, final String optionCode,
			final Activity cxt, final Handler handler, final int msgwhat) {

		// Reports a status-change result, ICMP04 with transCode 1004. SEID and phone come from the
		// globals, and optionCode reaches the header, where null or empty becomes "0".
		new AsyncTask<String, String, String>() {

			@Override
			public String doInBackground(String... params) {

				LinkedHashMap<String, String> contentmap = TSMP_Header_Map("113", PbocGlobalState.seid, PbocGlobalState.phoneNo,
						cardtype, "ICMP04", optionCode);

				LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();
				subtab.put("SEID", PbocGlobalState.seid); // 安全设备号
				subtab.put("extCardID", ""); // 外部卡片标识
				subtab.put("pan", cardno); // 必填 主账号
				subtab.put("dpan", dpan); // 数字卡号
				subtab.put("fpanID", ""); // 外部主账号标识
				subtab.put("dpanID", ""); // 数字卡号标识
				// mapStatus is "01" when operType is "00" and "00" otherwise. For cardtype "1" it
				// is always "". operType "00" with cardtype "2" gives "01". A null operType or
				// cardtype throws NullPointerException.
				String re = "00";
				if (operType.equals("00"))
					re = "01";
				if (cardtype.equals("1"))
					re = "";
				subtab.put("mapStatus", re); // 数字卡状态 01.已激活
				subtab.put("oprResult", operType); // 00-成功
				subtab.put("dpanSeqNum", "001"); // 数字卡序列号
				subtab.put("dpanPswd", ""); // 数字卡密码
				subtab.put("appAid", aid);
				subtab.put("processId", processId);
				subtab.put("appState", appstate);

				String reqsubtab = PackageBuilder.build("", subtab);

				contentmap.put("request", reqsubtab);
				String request = PackageBuilder.build("tsm", contentmap);

				LinkedHashMap<String, String> transcontent = createTransContent(request, "ICMP04");

				String Trans_request = PackageBuilder.build("TX", transcontent);

				return Trans_request;
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP04", handler, result, msgwhat);
			}
		}.execute(new String[] { null, null, null });

	}

	/**
	 * 删除支付应用
	 * 
	 * @param SEID
	 * @param dpan
	 * @param panInstCode
	 * @param appAid
	 * @param operCode
	 * @param batchSeq
	 * @param rspList
	 * @param cardAtr
	 * @param cardType
	 * @param cxt
	 * @param handler
	 * @param msgwhat
	 */
	public static void deleteAPP(final String SEID, final String dpan, final String panInstCode, final String appAid,
			final String operCode, final String batchSeq, final ArrayList<String> rspList, final String cardAtr,
			final String cardType, final Activity cxt, final Handler handler, final int msgwhat) {

		// Application deletion, ICMP05 with transCode 1005. It uses the same batch and
		// length-prefixed response-list encoding as appLoad, but batchSeq arrives as a String.
		new AsyncTask<String, String, String>() {

			@Override
			public String doInBackground(String... params) {
				LinkedHashMap<String, String> contentmap = TSMP_Header_Map("113", SEID, PbocGlobalState.phoneNo,
						cardType, "ICMP05", "0");

				LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();
				subtab.put("SEID", SEID); // 必填 安全设备号
				subtab.put("dpan", dpan);
				String pan_code = panInstCode;
				if (pan_code == null || pan_code.equals("null") || pan_code.equals(""))
					pan_code = "310210000";
				subtab.put("panInstCode", pan_code);
				subtab.put("appAid", appAid);
				subtab.put("operCode", operCode);
				subtab.put("batchSize", "50");
				subtab.put("batchSeq", batchSeq);
				if (rspList != null) {
					int lastcmdCount = rspList.size();
					subtab.put("responselistcount", lastcmdCount + "");
					String strResponseList = "";
					String rsp;

					for (int i = 1; i <= lastcmdCount; i++) {
						rsp = rspList.get(i - 1);
						// Same hex length prefix as in appLoad: half the string length,
						// zero-padded only when it is a single digit.
						String lenHex = Integer.toHexString(rsp.length() / 2);
						if (lenHex.length() == 1)
							lenHex = "0" + lenHex;
						rsp = lenHex + rsp;
						strResponseList += "<response>" + rsp + "</response>";
					}
					subtab.put("responselist", strResponseList);
				} else {
					subtab.put("responselistcount", "0");
					subtab.put("responselist", "");
				}
				subtab.put("cardAtr", cardAtr); // 按发卡行提供的ATR，用于驱动安全芯片

				String reqsubtab = PackageBuilder.build("", subtab);

				contentmap.put("request", reqsubtab);

				String request = PackageBuilder.build("tsm", contentmap);

				LinkedHashMap<String, String> transcontent = createTransContent(request, "ICMP05");

				String Trans_request = PackageBuilder.build("TX", transcontent);

				return Trans_request;
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP05", handler, result, msgwhat);
			}
		}.execute(new String[] { null, null, null });
	}
	/**
	 * 卡片激活
	 * 
	 * @param SEID
	 * @param extCardID
	 * @param pan
	 * @param dpan
	 * @param mapStatus
	 * @param msisdn
	 * @param appState
	 * @param cardtype
	 * @param cxt
	 * @param handler
	 * @param msgwhat
	 */
	public static void cardActivate(final String SEID, final String extCardID, final String pan, final String dpan,
			final String mapStatus, final String msisdn, final String appState, final String cardtype,
			final Activity cxt, final Handler handler, final int msgwhat) {

		// Card activation, ICMP11 with transCode 1011. cardtype "1" selects funCode "3" and sends
		// extCardID. Any other cardtype sends funCode "2" with an empty extCardID. A null cardtype
		// throws NullPointerException.
		new AsyncTask<String, String, String>() {

			@Override
			public String doInBackground(String... params) {
				LinkedHashMap<String, String> contentmap = TSMP_Header_Map("113", SEID, PbocGlobalState.phoneNo,
						cardtype, "ICMP11", "0");

				LinkedHashMap<String, String> subtab = new LinkedHashMap<String, String>();

				if (cardtype.equals("1"))
					subtab.put("funCode", "3");
				else
					subtab.put("funCode", "2"); // 操作类型 2.激活 3.激活+应用下载

				subtab.put("SEID", SEID); // 安全设备号

				if (cardtype.equals("1"))
					subtab.put("extCardID", extCardID); // 外部卡片标识
				else
					subtab.put("extCardID", ""); // 外部卡片标识

				subtab.put("pan", pan); // 必填 主账号
				subtab.put("dpan", dpan); // 数字卡号
				subtab.put("fpanID", ""); // 外部主账号标识
				subtab.put("dpanID", ""); // 数字卡号标识
				subtab.put("mapStatus", mapStatus); // 数字卡状态 01.已激活
				subtab.put("msisdn", msisdn); // 手机号
				subtab.put("appState", appState); // 应用状态

				String reqsubtab = PackageBuilder.build("", subtab);
				contentmap.put("request", reqsubtab);

				String request = PackageBuilder.build("tsm", contentmap);

				LinkedHashMap<String, String> transcontent = createTransContent(request, "ICMP11");

				String Trans_request = PackageBuilder.build("TX", transcontent);

				return Trans_request;
			}

			@Override
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, "ICMP11", handler, result, msgwhat);
			}
		}.execute(new String[] { null, null, null });

	}

	/**
	 * 请求应答状态验证 返回码为0000或者0 才算请求成功
	 * 
	 * @param responseMap
	 * @return
	 */
	public static boolean responseStauts(HashMap<String, String> responseMap) {

		// Success needs RETURN_CODE to be "0" or "0000" and a POS_PKG key to exist, even if its
		// value is empty. A RETURN_CODE key mapped to null throws NullPointerException.
		if (responseMap.containsKey("RETURN_CODE")
				&& (responseMap.get("RETURN_CODE").equals("0") || responseMap.get("RETURN_CODE").equals("0000"))
				&& responseMap.containsKey("POS_PKG"))
			return true;
		return false;

	}

	/**
	 * 返回tsm状态验证 返回码为0000才算请求成功
	 * 
	 * @param responseMap
	 * @return
	 */
	public static boolean TSMTradeStauts(HashMap<String, String> responseMap) {
		// With checkStatus on, only a statusCode of exactly "0000" passes, so "0" is rejected here
		// even though responseStauts accepts it.
		if (checkStatus) {
			if (responseMap.containsKey("statusCode") && responseMap.get("statusCode").equals("0000"))
				return true;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 补足信息长度 后台服务器接口接收的报文长度规定每个字段长度是固定且不小于某个值，所以必须对某些字段补齐后再传输
	 * 
	 * @return
	 */
	public static String String20(String str) {
		// Appends '0' until the length reaches 20. Longer strings come back unchanged, and null
		// throws NullPointerException.
		while (str.length() < 20)
			str += "0";
		return str;
	}

	/**
	 * 生成交易流水号,包含4位，为0-9999之间的值
	 * @return 返回交易流水号
	 */
	public static String getTransNo() {
		// Draws a value from 0 to 9999. If it equals the previous transNo, that value plus one is
		// used instead. The result is reduced modulo 10000 and zero-padded to 4 digits. Example:
		// previous 42, draw 42, giving 43 and then "0043"; previous 9999, draw 9999, giving 10000
		// and then "0000".
		Random random=new Random();
		// The remainder lies between -9999 and 9999, so taking abs after % keeps it between 0 and
		// 9999.
		int temp=Math.abs(random.nextInt()%10000);
		int t=transNo;
		if(temp==t) {
			transNo=t+1;
		}else {
			transNo=temp;
		}
		// Wraps the incremented value back into range, so 10000 becomes 0.
		temp = transNo%10000;
		String res = "" +temp ;
		if(res.length()==1)
			res="000"+res;
		else if(res.length()==2)
			res="00"+res;
		else if(res.length()==3)
			res="0"+res;
		return res;
	}

	/**
	 * 生成请求序列号,由当前时间和4位0-9999之间的随机数组成
	 * 
	 * @return
	 */
	public static String getRequest_sn() {
		// Returns 12 time digits followed by 4 zero-padded random digits, 16 characters in all.
		Random r=new Random();
		int dom=Math.abs(r.nextInt())%10000;
		String domStr=dom+"";
		if(domStr.length()==1) {
			domStr="000"+domStr;
		}else if(domStr.length()==2) {
			domStr="00"+domStr;
		}else if(domStr.length()==3) {
			domStr="0"+domStr;
		}
		
		// "hh" gives the 12-hour clock hour (01 to 12) with no AM/PM marker, so 03:00 and 15:00
		// both produce "03".
		SimpleDateFormat df = new SimpleDateFormat("yyMMddhhmmss"); // 设置日期格式
		String tm_log = df.format(new Date())+domStr;
		
		return tm_log;
	}

	/**
	 * 拼接并打印请求URL参数
	 * 
	 * @param hashpa
	 */
	public static String printURL(HashMap<String, String> hashpa) {
		// Joins every entry as key=value& and drops the trailing '&'. The order follows the
		// HashMap, and values are not URL-encoded. An empty map throws
		// StringIndexOutOfBoundsException at the substring call.
		String url="";
		Iterator<String> iter = hashpa.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = hashpa.get(key);
			
			
			url+= key + "=" + value + "&";
		}
		url=url.substring(0,url.length()-1);
		LogUtil2.log("请求URL为：\n" +url);
		return url;
	}
	
	/**
	 * Face-recognition call. content is Base64-encoded and embedded in a query string, which is
	 * Triple DES encrypted into ccbParam. A reply containing RETURN_CODE is passed on as is with
	 * msgwhat. Any other reply is decrypted and Base64-decoded before posting. An empty decryption
	 * or a failed call posts 1005.
	 */
	public void FaceRecognition(final Context cxt,final String txcode, final Handler handler, String content, final int msgwhat) {
		
	
		//将明文内容Base64编码
		String encode = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);

		//客户端与服务端约定预先定好的密钥
		desUtil.init(cxt);
		// init and clear surround each encrypt or decrypt, so the helper's key state exists only
		// for that operation.
		String cipherText=desUtil.TripleDesEncrypt("&TXCODE="+txcode+"&BRANCHID=110000000&USERID=&COMMPKG="+encode,"UTF-8");
		desUtil.clear();

		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("APP_NAME", "com.symetor.atms.mobilepay_forsd"));
		pa.add(new BasicNameValuePair("TXCODE", "QR0001"));
		pa.add(new BasicNameValuePair("MP_CODE", "01"));
		pa.add(new BasicNameValuePair("SEC_VERSION", "1.4.2"));
		pa.add(new BasicNameValuePair("SYS_CODE", "0130"));
		pa.add(new BasicNameValuePair("ccbParam", cipherText));
		
		HashMap<String, String> hashpa = arraylist2Hashmap(pa);
		PlatformController.callInterface(cxt, hashpa, "CCB_REQUEST_FACE", new PlatformController.Callback() {
			@Override
			public void onFinished(boolean successed, Object result) {
				if (successed) {
					String value = (String) result;
					MyLog.i("人脸识别返回报文：" + "\n" + value);
					
					// A reply containing RETURN_CODE is treated as plain text; anything else is
					// taken as ciphertext.
					if (!value.contains("RETURN_CODE")) {
						desUtil.init(cxt);
						String str=desUtil.TripleDesDecrypt(value, "UTF-8");
						desUtil.clear();
						// An empty or null decryption posts 1005 without the null-handler check
						// that the other branches use.
						if (str == null || "".equals(str)) {
							Message msg = new Message();
							msg.what = 1005;
							msg.obj = str;
							handler.sendMessage(msg);
						} else {
							MyLog.i("人脸识别返回报文解密前：" + "\n" + str);
							 // The decrypted text is itself Base64, decoded here into a String
							 // with the default charset.
							 str = new String(Base64.decode(str,Base64.NO_WRAP));
							MyLog.i("人脸识别返回报文解密后：" + "\n" + str);
							if (handler != null) {
								Message msg = new Message();
								msg.what = msgwhat;
								msg.obj = str;
								handler.sendMessage(msg);
							}
						}
					} else {
						Message msg = new Message();
						msg.what = msgwhat;
						msg.obj = value;
						handler.sendMessage(msg);
					}
				} else {
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1005;
						msg.obj = "";
						handler.sendMessage(msg);
					}
				}
			}
		});

	}
	
	/**
	 * Voice-print call. The request is encrypted with eSafeLib.getEncryptString instead of
	 * desUtil, and the reply is decrypted with AESByteDecrypt but not Base64-decoded. Unlike
	 * FaceRecognition, a reply containing RETURN_CODE posts 1005 with "".
	 */
	public void VoicePrintRecognition(final Context cxt,final String txcode, final Handler handler, String content, final int msgwhat) {

		//将明文内容Base64编码
		String encode = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
		
		//客户端与服务端约定预先定好的密钥
		desUtil.init(cxt);
		String COMMPKG="&TXCODE="+txcode+"&BRANCHID=110000000&USERID=&COMMPKG="+encode;
		String cipherText = eSafeLib.getEncryptString(COMMPKG.getBytes());
		desUtil.clear();
		
		appUtil = new AppUtil();
		AppUtil.init();
		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("APP_NAME","com.symetor.atms.mobilepay_forsd"));
		pa.add(new BasicNameValuePair("TXCODE", "QR0001"));
		pa.add(new BasicNameValuePair("MP_CODE", "01"));
		pa.add(new BasicNameValuePair("SEC_VERSION", "1.0"));
		pa.add(new BasicNameValuePair("SYS_CODE", "0130"));
		pa.add(new BasicNameValuePair("ccbParam", cipherText));
		
		// Created before the call so that the callback can decrypt with the same instance.
		eSafeLib eSafe=new eSafeLib(cxt);
		
		HashMap<String, String> hashpa = arraylist2Hashmap(pa);
		PlatformController.callInterface(cxt, hashpa, "CCB_REQUEST_VOICE", new PlatformController.Callback() {
			@Override
			public void onFinished(boolean successed, Object result) {
				if (successed) {
					String value = (String) result;
					MyLog.i("声纹识别返回报文：" + "\n" + value);
					String str = "";
					if (!value.contains("RETURN_CODE")) {
						desUtil.init(cxt);
						
						byte[] str_byte=null;
						try {
							// If decryption throws, str_byte stays null and the next block handles
							// it.
							str_byte = eSafe.AESByteDecrypt("NETCRYPTO",null,value);
						} catch (eSafeLib.EScurityException e) {
							e.printStackTrace();
						}
						try { 
							// new String(null) throws NullPointerException, which is caught, so
							// str stays "" and the reply posts 1005.
							str = new String(str_byte);
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil2.log("--------------字符串str转错：  "+str);
						}
						
						desUtil.clear();
						if ("".equals(str)) {
							Message msg = new Message();
							msg.what = 1005;
							msg.obj = str;
							handler.sendMessage(msg);
						} else {
							MyLog.i("声纹识别返回报文：" + "\n" + str);
							if (handler != null) {
								Message msg = new Message();
								msg.what = msgwhat;
								msg.obj = str;
								handler.sendMessage(msg);
							}
						}
					} else {
						Message msg = new Message();
						msg.what = 1005;
						msg.obj = "";
						handler.sendMessage(msg);
					}
				} else {
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1005;
						msg.obj = "";
						handler.sendMessage(msg);
					}
				}
			}
		});
	
	}
	/**
	 * Same flow as FaceRecognition, sent to the P6 voice interface. The decrypted reply is posted
	 * without Base64 decoding, and a reply containing RETURN_CODE posts 1005 carrying the raw
	 * text.
	 */
	public void VoicePrintForP6(final Context cxt,final String txcode, final Handler handler, String content, final int msgwhat) {

		//将明文内容Base64编码
		String encode = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
		
		//客户端与服务端约定预先定好的密钥
		desUtil.init(cxt);
		String cipherText=desUtil.TripleDesEncrypt("&TXCODE="+txcode+"&BRANCHID=110000000&USERID=&COMMPKG="+encode,"UTF-8");
		desUtil.clear();
		
		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("APP_NAME", "com.symetor.atms.mobilepay_forsd"));
		pa.add(new BasicNameValuePair("TXCODE", "QR0001"));
		pa.add(new BasicNameValuePair("MP_CODE", "01"));
		pa.add(new BasicNameValuePair("SEC_VERSION", "1.4.2"));
		pa.add(new BasicNameValuePair("SYS_CODE", "0130"));
		pa.add(new BasicNameValuePair("ccbParam", cipherText));
		
		HashMap<String, String> hashpa = arraylist2Hashmap(pa);
		PlatformController.callInterface(cxt, hashpa, "CCB_REQUEST_VOICE_P6", new PlatformController.Callback() {
			@Override
			public void onFinished(boolean successed, Object result) {
				if (successed) {
					String value = (String) result;
					MyLog.i("声纹识别返回报文：" + "\n" + value);
					if (!value.contains("RETURN_CODE")) {
						desUtil.init(cxt);
						String str=desUtil.TripleDesDecrypt(value, "UTF-8");
						desUtil.clear();
						// A null or empty decryption posts 1005 with that value as obj.
						if (str == null || "".equals(str)) {
							Message msg = new Message();
							msg.what = 1005;
							msg.obj = str;
							handler.sendMessage(msg);
						} else {
							MyLog.i("声纹识别返回报文：" + "\n" + str);
							if (handler != null) {
								Message msg = new Message();
								msg.what = msgwhat;
								msg.obj = str;
								handler.sendMessage(msg);
							}
						}
					} else {
						Message msg = new Message();
						msg.what = 1005;
						msg.obj = value;
						handler.sendMessage(msg);
					}
				} else {
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1005;
						msg.obj = "";
						handler.sendMessage(msg);
					}
				}
			}
		});
	
	}
}
