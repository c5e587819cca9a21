package com.symetor.request;

import com.symetor.crypto.tp.tool.eSafeLib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import logging.LogUtil2;

import common.PackageBuilder;
import common.XmlResponseReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.xml.sax.SAXException;

/**
 * TSM requests of the bracelet card download. The card and device data set on it go into TSMRequest's
 * packages and are sent through the platform's TSM channel from the calling thread, which needs a Looper:
 * the reply comes back on it and goes to the handler under the caller's what (40 when the network failed).
 * The TSM answers in the bank's envelope (RETURN_CODE, POS_PKG): the handler gets the TSM package inside it,
 * or the envelope as it came when it holds none; the SE status query gets the envelope as it came.
 * The signing parameters and the gateway address are kept for the caller.
 */
public class braceletDownLoadCardRequest {

	/**
	 * Goes into the header of every request.
	 */
	public static final String ENV_TYPE = "113";
	/**
	 * Commands per batch in ICMP03 and ICMP05.
	 */
	public static final String BATCH_SIZE = "50";

	/**
	 * These fields default to "", so any field not set is sent as empty text and never as null.
	 */
	public String cardType = "";
	public String fPan = "";
	public String phoneNo = "";
	public String Storage_Media_Type = "";
	public String timeStamp = "";
	public String validDate = "";
	public String cvv2 = "";
	public String ATR = "";
	/**
	 * Every header carries this value. verifyInfoAndappApply, deleteAPP and querySEStatus replace
	 * it, and other requests reuse the last one.
	 */
	public String SEID = "";

	/**
	 * This field and the ones below are kept for the caller and are not read in this class.
	 */
	public eSafeLib esafe;
	public String APP_NAME;
	public String MP_CODE;
	public String SEC_VERSION;
	public String SYS_CODE;
	public String wristURL;

	/** ICMP01: the issuer checks the card and names its institution and the holder's phone. */
	public void verifyID(Activity cxt, Handler handler, int msgwhat) {
		LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
		request.put("funcCode", "1");
		request.put("pan", fPan);
		request.put("msisdn", phoneNo);
		request.put("CVN2", cvv2);
		request.put("expDate", validDate);
		request.put("Storage_Media_Type", Storage_Media_Type);
		request.put("timeStamp", timeStamp);
		// optionCode "0", as in every request except ICMP04.
		send(cxt, "ICMP01", "0", request, handler, msgwhat, true);
	}

	/** ICMP06: an SMS code to the phone set last. */
	public void verifyDynamic(Activity cxt, Handler handler, int msgwhat) {
		LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
		request.put("custName", "");
		request.put("custMsisdn", phoneNo);
		send(cxt, "ICMP06", "0", request, handler, msgwhat, true);
	}

	/** ICMP13: the SMS code checked and the card applied for on the SE in one; the reply names the dpan, the AID and the process. */
	public void verifyInfoAndappApply(String fpan, String sms, String seid, String panInstCode, String phoneNum,
			String cardAtr, Activity cxt, Handler handler, int msgwhat) {
		// Set before the send, so the header carries this SE. The ATR is kept, but the request
		// sends cardAtr.
		this.SEID = seid;
		this.ATR = cardAtr;
		LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
		request.put("SEID", seid);
		request.put("pan", fpan);
		request.put("panInstCode", panInstCode);
		request.put("msisdn", phoneNum);
		request.put("authCode", sms);
		request.put("cardAtr", cardAtr);
		request.put("Storage_Media_Type", Storage_Media_Type);
		send(cxt, "ICMP13", "0", request, handler, msgwhat, true);
	}

	/** ICMP03: the card's responses to the last batch (batch 0: none) up, the next batch of commands down. */
	public void appLoad(String dpan, String panInstCode, String processId, String cardAtr, String seid, int batch,
			ArrayList<String> rspList, Activity cxt, Handler handler, int msgwhat)
			throws SAXException, ParserConfigurationException, IOException {
		LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
		request.put("SEID", seid);
		request.put("dpan", dpan);
		request.put("panInstCode", panInstCode);
		request.put("processId", processId);
		request.put("batchSize", BATCH_SIZE);
		request.put("batchSeq", String.valueOf(batch));
		// Fields are put in the order the request lists them, and the LinkedHashMap keeps that
		// order, so the responses come before cardAtr.
		putResponses(request, rspList);
		request.put("cardAtr", cardAtr);
		send(cxt, "ICMP03", "0", request, handler, msgwhat, true);
	}

	/** ICMP05: removes the card's application from the SE, batch by batch like the load. */
	public void deleteAPP(String seid, String dpan, String panInstCode, String appAid, String operCode,
			String batchSeq, ArrayList<String> rspList, String cardAtr, Activity cxt, Handler handler, int msgwhat) {
		// Set before the send, so the header carries this SE.
		this.SEID = seid;
		LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
		request.put("SEID", seid);
		request.put("dpan", dpan);
		request.put("panInstCode", panInstCode);
		request.put("appAid", appAid);
		request.put("operCode", operCode);
		request.put("batchSize", BATCH_SIZE);
		request.put("batchSeq", batchSeq);
		putResponses(request, rspList);
		request.put("cardAtr", cardAtr);
		send(cxt, "ICMP05", "0", request, handler, msgwhat, true);
	}

	/** ICMP04: the outcome of a load (appState 3) or a delete (appState 4) on the SE set last; operType 00 is success. */
	public void notifyResult(String operType, String aid, String dpan, String processId, String appstate,
			String optionCode, Activity cxt, Handler handler, int msgwhat) {
		LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
		// The SE id and the card number come from the fields set last, not from the parameters.
		request.put("SEID", SEID);
		request.put("pan", fPan);
		request.put("dpan", dpan);
		// mapStatus is "01" only when operType is "00"; any other result sends "00".
		request.put("mapStatus", "00".equals(operType) ? "01" : "00");
		request.put("oprResult", operType);
		request.put("appAid", aid);
		request.put("processId", processId);
		request.put("appState", appstate);
		send(cxt, "ICMP04", optionCode, request, handler, msgwhat, true);
	}

	/** ICMP12: what the SE holds. */
	public void querySEStatus(String seid, Activity cxt, Handler handler, int msgwhat) {
		this.SEID = seid;
		LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
		request.put("SEID", seid);
		// false: the handler gets the envelope unchanged, without unwrapping.
		send(cxt, "ICMP12", "0", request, handler, msgwhat, false);
	}

	private void send(Activity cxt, String txcode, String optionCode, LinkedHashMap<String, String> request,
			Handler handler, int msgwhat, boolean posPackage) {
		// The header takes SEID, phoneNo and cardType as they are at send time.
		LinkedHashMap<String, String> tsm = TSMRequest.TSMP_Header_Map(ENV_TYPE, SEID, phoneNo, cardType, txcode, optionCode);
		tsm.put("request", PackageBuilder.build("", request));
		// Nesting: the fields under an empty root, then "tsm" with the header, then the trans
		// content under "TX".
		String content = PackageBuilder.build("TX", TSMRequest.createTransContent(PackageBuilder.build("tsm", tsm), txcode));
		LogUtil2.log(txcode + " 请求");
		TSMRequest.doRequest(cxt, txcode, posPackage ? posPackageHandler(handler) : handler, content, msgwhat);
	}

	/** Each response with its length byte in front, as the TSM counts them. */
	private static void putResponses(LinkedHashMap<String, String> request, ArrayList<String> rspList) {
		StringBuilder list = new StringBuilder();
		if (rspList != null) {
			for (String rsp : rspList) {
				// The length byte is the number of bytes as two hex digits: "9000" becomes
				// "<response>029000</response>". This takes for granted even-length hex and at
				// most 255 bytes.
				String lenHex = Integer.toHexString(rsp.length() / 2);
				list.append("<response>").append(lenHex.length() == 1 ? "0" + lenHex : lenHex).append(rsp).append("</response>");
			}
		}
		// A null list and an empty list both send count 0 with an empty list.
		request.put("responselistcount", String.valueOf(rspList == null ? 0 : rspList.size()));
		request.put("responselist", list.toString());
	}

	private static Handler posPackageHandler(final Handler target) {
		// new Handler() binds to the Looper of the calling thread, which is why the caller needs
		// one.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A copy keeps what and the args after msg is recycled, and sendMessage points the
				// copy at target.
				Message out = Message.obtain(msg);
				// Any obj that is not text passes through unchanged.
				if (msg.obj instanceof String) {
					out.obj = posPackage((String) msg.obj);
				}
				target.sendMessage(out);
			}
		};
	}

	/** The TSM package of a successful envelope, else the reply as it is. */
	public static String posPackage(String reply) {
		try {
			// The reply is read as UTF-8; a null reply or any parse or decode failure falls
			// through to return it as it is.
			HashMap<String, String> map = new XmlResponseReader().parse(new ByteArrayInputStream(reply.getBytes("UTF-8")));
			if (TSMRequest.responseStauts(map)) {
				return new String(Base64.decode(map.get("POS_PKG"), Base64.NO_WRAP), "UTF-8");
			}
		} catch (Exception e) {
			LogUtil2.error("TSM返回报文解析出错：" + e);
		}
		return reply;
	}

	public static HashMap<String, String> arraylist2Hashmap(List<NameValuePair> pa) {
		return TSMRequest.arraylist2Hashmap(pa);
	}

	public static String printHashMap(HashMap<String, String> hashpa) {
		return TSMRequest.printURL(hashpa);
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setfPan(String fPan) {
		this.fPan = fPan;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setStorage_Media_Type(String storage_Media_Type) {
		this.Storage_Media_Type = storage_Media_Type;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public void setATR(String ATR) {
		this.ATR = ATR;
	}

	public void setSEID(String SEID) {
		this.SEID = SEID;
	}

	public eSafeLib getEsafe() {
		return esafe;
	}

	public void setEsafe(eSafeLib esafe) {
		this.esafe = esafe;
	}

	public String getAPP_NAME() {
		return APP_NAME;
	}

	public void setAPP_NAME(String APP_NAME) {
		this.APP_NAME = APP_NAME;
	}

	public String getMP_CODE() {
		return MP_CODE;
	}

	public void setMP_CODE(String MP_CODE) {
		this.MP_CODE = MP_CODE;
	}

	public String getSEC_VERSION() {
		return SEC_VERSION;
	}

	public void setSEC_VERSION(String SEC_VERSION) {
		this.SEC_VERSION = SEC_VERSION;
	}

	public String getSYS_CODE() {
		return SYS_CODE;
	}

	public void setSYS_CODE(String SYS_CODE) {
		this.SYS_CODE = SYS_CODE;
	}

	public String getWristURL() {
		return wristURL;
	}

	public void setWristURL(String wristURL) {
		this.wristURL = wristURL;
	}
}
