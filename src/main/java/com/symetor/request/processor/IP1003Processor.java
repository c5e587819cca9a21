/*
 * Builds, signs, sends and parses IP1003-style packets through PlatformController. PackMessage
 * writes REQUEST_SN, POS_PKG, POS_NO, an optional BRANCH_ID and a SIGN_INFO signature over pos_pkg
 * into PackageBuilder. The doHttpRequest overloads first make sure InitData is initialised, then
 * wrap the packet as form fields whose CHANNEL_ID depends on BRANCH_ID and call the TSM request
 * interface. Results reach the caller as Handler messages or through the caller's own Callback.
 * The Parse methods read the outer XML, check its status and, on success, either Base64-decode the
 * inner POS_PKG and parse it as XML again, or decrypt it with decodePosPkg.
 */
package com.symetor.request.processor;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.symetor.hce.PBOCHCE.sign.createP7Sign;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.pboc.DesPOSPH;
import com.symetor.platform.InitData;
import com.symetor.request.TSMRequest;
import com.symetor.request.braceletDownLoadCardRequest;

import logging.LogUtil2;

import common.ByteTransform;
import common.PackageBuilder;
import common.XmlResponseReader;
import common.PbocGlobalState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IP1003Processor {

	/**
	 * Message codes used by the Handler overload without messageCode: TIMEOUT when the call
	 * reports failure, OK with the reply in obj, RETURNNULL for an empty reply.
	 */
	public final static int TIMEOUT = 0x00;
	public final static int OK = 0x01;
	public final static int RETURNNULL = 0x02;

	/**
	 * Same two-stage parse as ParseIP1003, except that when the outer status check fails, the
	 * outer map is returned if RETURN_CODE is EDC31 and null is returned for any other code.
	 */
	public static HashMap<String, String> ParseIP1003WithoutErrorMsg(
			Activity uiActivity, String input, String errorMsg) {
		HashMap<String, String> resultMap = null;
		try {
			// A null input throws here inside the try and ends in the catch, so it also yields
			// null.
			if (input.equals(""))
				return null;

			XmlResponseReader xmlReader = new XmlResponseReader();
			InputStream is = new ByteArrayInputStream(input.getBytes());
			resultMap = xmlReader.parse(is);
			String returnCode = resultMap.get("RETURN_CODE");
			// 全报文返回成功
			if (TSMRequest.responseStauts(resultMap)) {
				String pos_pkg = resultMap.get("POS_PKG");
				// Flag 2 is Base64.NO_WRAP; the decoded bytes are themselves an XML packet, which
				// is parsed again with the same reader.
				pos_pkg = new String(Base64.decode(pos_pkg, 2));
				LogUtil2.logMessage(pos_pkg);
				is = new ByteArrayInputStream(pos_pkg.getBytes());
				resultMap = xmlReader.parse(is);
				// statusInfo is read only when TSMTradeStauts fails; if that key is missing, the
				// exception is caught and the result is null.
				if (TSMRequest.TSMTradeStauts(resultMap)
						|| (resultMap.get("statusInfo").equals("ECC01"))) {
					return resultMap;
				}
				return null;
			} else {
				// The null check sends a reply without RETURN_CODE to the null branch instead of
				// throwing.
				if (returnCode != null && returnCode.equals("EDC31")) {
					return resultMap;
				} else {
					String s = resultMap.get("RETURN_MSG");
					return null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * @Description: 解析全报文
	 */
	public static HashMap<String, String> ParseIP1003(Activity uiActivity,
			String input) {
		// Returns the inner POS_PKG map when both the outer and inner status checks pass or
		// statusInfo is ECC01, and null for empty input, a failed check or any exception.
		HashMap<String, String> resultMap = null;
		try {
			if (input.equals(""))
				return null;

			XmlResponseReader xmlReader = new XmlResponseReader();
			InputStream is = new ByteArrayInputStream(input.getBytes());
			resultMap = xmlReader.parse(is);

			// 全报文返回成功
			if (TSMRequest.responseStauts(resultMap)) {
				String pos_pkg = resultMap.get("POS_PKG");
				pos_pkg = new String(Base64.decode(pos_pkg, 2));
				LogUtil2.logMessage(pos_pkg);
				is = new ByteArrayInputStream(pos_pkg.getBytes());
				resultMap = xmlReader.parse(is);
				if (TSMRequest.TSMTradeStauts(resultMap)
						|| (resultMap.get("statusInfo").equals("ECC01"))) {
					return resultMap;
				}
				return null;

			} else {
				String errmsg = resultMap.get("RETURN_MSG");
				if (("1330").equals(resultMap.get("RETURN_CODE"))
						&& !("").equals(errmsg)) {
				} else {
				}
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * These short overloads fix tx_code to IP1003 and differ only in how the result is delivered
	 * and whether BRANCH_ID is packed.
	 */
	public static void doHttpRequst(Activity cxt, String request_sn,
			String pos_no, String pos_pkg, Handler handler) {
		doHttpRequest(cxt, request_sn, pos_no, "IP1003", pos_pkg, handler);
	}

	public static void doHttpRequst(Activity cxt, String request_sn,
			String pos_no, String pos_pkg, Handler handler, int messageCode) {
		doHttpRequest(cxt, request_sn, pos_no, "IP1003", pos_pkg, handler,
				messageCode);
	}

	public static void doHttpRequst(Activity cxt, String request_sn,
			String pos_no, String pos_pkg, String branch_id, Handler handler) {
		doHttpRequest(cxt, request_sn, pos_no, "IP1003", pos_pkg, branch_id,
				handler);
	}

	public static void doHttpRequest(Activity cxt, String request_sn,
			String pos_no, String tx_code, String pos_pkg, Handler handler) {
		String content = PackMessage(request_sn, pos_no, pos_pkg);
		LogUtil2.logInfo("全报文加密完成");
		doHttpRequest(cxt, tx_code, content, handler);
	}

	/**
	 * Base64-decodes the package, passes the bytes through ByteTransform, encrypts them with
	 * DESede in CBC mode with PKCS7 padding, transforms them again and re-encodes without line
	 * wraps; decodePosPkg runs the same steps with decryptDESede.
	 */
	public static String encode(String pos_pkg) {
		byte[] pkg_ph = Base64.decode(pos_pkg, 2);
		return Base64.encodeToString(ByteTransform.transform(DesPOSPH
				.encryptDESede(ByteTransform.transform(pkg_ph),
						"DESede/CBC/PKCS7Padding")), 2);
	}

	public static void doHttpRequest(Activity cxt, String request_sn,
			String pos_no, String tx_code, String pos_pkg, Handler handler,
			int messageCode) {
		String content = PackMessage(request_sn, pos_no, pos_pkg);
		doHttpRequest(cxt, tx_code, content, handler, messageCode);
	}

	public static void doHttpRequest(Activity cxt, String request_sn,
			String pos_no, String tx_code, String pos_pkg, String branch_id,
			Handler handler) {
		String content = PackMessage(request_sn, pos_no, pos_pkg, branch_id);
		doHttpRequest(cxt, tx_code, content, handler);
	}

	public static String PackMessage(String request_sn, String pos_no,
			String pos_pkg) {
		// LinkedHashMap keeps insertion order, so the fields come out of the map in exactly the
		// order they are put here.
		LinkedHashMap<String, String> inputMap = new LinkedHashMap<String, String>();
		inputMap.put("REQUEST_SN", request_sn);
		inputMap.put("POS_PKG", pos_pkg);
		inputMap.put("POS_NO", pos_no);
		// The signature covers only the pos_pkg string as passed in, not the rest of the packet.
		inputMap.put("SIGN_INFO", signBySoFile(pos_pkg));
		return PackageBuilder.build("", inputMap);
	}

	public static String signBySoFile(String plainText) {
		// Reads PbocGlobalState.signKey at the moment of each call, so the key in use is whatever
		// is stored there when a packet is built.
		String signData = createP7Sign
				.P7Sign(PbocGlobalState.signKey, plainText);
		return signData;
	}

	public static String PackMessage(String request_sn, String pos_no,
			String pos_pkg, String branch_id) {
		LinkedHashMap<String, String> inputMap = new LinkedHashMap<String, String>();
		inputMap.put("REQUEST_SN", request_sn);
		inputMap.put("POS_PKG", pos_pkg);
		inputMap.put("POS_NO", pos_no);
		// BRANCH_ID goes between POS_NO and SIGN_INFO, and its presence later switches CHANNEL_ID
		// to 12.
		inputMap.put("BRANCH_ID", branch_id);
		inputMap.put("SIGN_INFO", signBySoFile(pos_pkg));
		return PackageBuilder.build("", inputMap);
	}

	public static void doHttpRequest(final Activity cxt, String tx_code,
			String content, final Handler handler) {
		// A new InitData is created on every call, but the static isInit flag means assets are
		// loaded only on the first call, before the request is sent.
		InitData idata = new InitData(cxt);
		idata.iniConfig(cxt);
		// 封装请求参数
		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("CCB_IBSVersion", PbocGlobalState.ibsVersion));
		pa.add(new BasicNameValuePair("TXCODE", tx_code));
		pa.add(new BasicNameValuePair("xmlstr", content));
		// This is a substring search over the whole packed text, so packets from the branch_id
		// overloads get channel 12 and the others get 11.
		if (content.contains("BRANCH_ID")) {
			pa.add(new BasicNameValuePair("CHANNEL_ID", "12"));
		} else {
			pa.add(new BasicNameValuePair("CHANNEL_ID", "11"));
		}
		// The ordered pair list becomes a HashMap, so the order of the form fields is not kept.
		HashMap<String, String> hashpa = TSMRequest.arraylist2Hashmap(pa);

		TSMRequest.printURL(hashpa);
		PlatformController.callInterface(cxt, hashpa, "CCB_TSMREQUEST",
				new PlatformController.Callback() {

					@Override
					public void onFinished(boolean isSuccess, Object response) {
						Message msg = new Message();
						// On success the reply is cast to String; an empty string gives
						// RETURNNULL, anything else gives OK with the text in obj.
						if (isSuccess) {
							LogUtil2.logMessage("IP1003:\n收到报文：" + response);
							String value = (String) response;
							if (value.equals("")) {
								msg.what = RETURNNULL;
							} else {
								msg.what = OK;
								msg.obj = value;
							}
						} else {
							msg.what = TIMEOUT;
						}

						handler.sendMessage(msg);
					}
				});
		LogUtil2.logInfo("IP1003 finished");

	}

	/**
	 * Callers choose the success code: a non-empty reply is sent as messageCode with the text in
	 * obj, an empty or null reply as 0x302, and a failed call as 0x300.
	 */
	public static void doHttpRequest(Activity cxt, String tx_code,
			String content, Handler handler, int messageCode) {
		InitData idata = new InitData(cxt);
		idata.iniConfig(cxt);
		// 封装请求参数
		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("CCB_IBSVersion", PbocGlobalState.ibsVersion));
		pa.add(new BasicNameValuePair("TXCODE", tx_code));
		pa.add(new BasicNameValuePair("xmlstr", content));
		if (content.contains("BRANCH_ID")) {
			pa.add(new BasicNameValuePair("CHANNEL_ID", "12"));
		} else {
			pa.add(new BasicNameValuePair("CHANNEL_ID", "11"));
		}
		HashMap<String, String> hashpa = braceletDownLoadCardRequest
				.arraylist2Hashmap(pa);

		braceletDownLoadCardRequest.printHashMap(hashpa);
		PlatformController.callInterface(cxt, hashpa, "CCB_TSMREQUEST",
				new PlatformController.Callback() {

					@Override
					public void onFinished(boolean isSuccess, Object response) {
						// obtainMessage takes a pooled Message already targeted at this handler.
						Message msg = handler.obtainMessage();
						if (isSuccess) {

							LogUtil2.logMessage("IP1001:\n收到报文：" + response);
							String value = (String) response;
							// TextUtils.isEmpty treats both null and "" as empty, so neither
							// reaches msg.obj.
							if (!TextUtils.isEmpty(value)) {
								msg.what = messageCode;
								msg.obj = value;
							} else { // 接收对应消息值为空
								msg.what = 0x302;
							}
						} else {// 超时
							msg.what = 0x300;
						}
						handler.sendMessage(msg);
					}
				});
		LogUtil2.logInfo("IP1003 finished");

	}

	/**
	 * Parses a single level only: when RETURN_CODE is "0", it returns POS_PKG still
	 * Base64-encoded, or "OK" if POS_PKG is empty; otherwise it returns RETURN_MSG, and "" on
	 * empty input or any exception.
	 */
	public static String ParseIP1003NoDecode(Activity uiActivity, String input) {
		try {
			if (input.equals(""))
				return "";

			XmlResponseReader xmlReader = new XmlResponseReader();
			InputStream is = new ByteArrayInputStream(input.getBytes());
			HashMap<String, String> resultMap = xmlReader.parse(is);
			if (resultMap.containsKey("RETURN_CODE")
					&& resultMap.get("RETURN_CODE").equals("0")) {
				String ret = "OK";
				if (!resultMap.get("POS_PKG").equals("")) {
					ret = resultMap.get("POS_PKG");
				}
				return ret;
			} else {
				return resultMap.get("RETURN_MSG");
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return "";
	}

	/**
	 * Follows the same rules as ParseIP1003NoDecode, except that a non-empty POS_PKG is decrypted
	 * with decodePosPkg before it is returned.
	 */
	public static String ParseIP1003FinishWhenError(final Activity uiActivity,
			String input) {
		DialogInterface.OnClickListener btnlistner = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				uiActivity.finish();
			}
		};

		try {
			if (input.equals(""))
				return "";

			XmlResponseReader xmlReader = new XmlResponseReader();
			InputStream is = new ByteArrayInputStream(input.getBytes());
			HashMap<String, String> resultMap = xmlReader.parse(is);
			if (resultMap.containsKey("RETURN_CODE")
					&& resultMap.get("RETURN_CODE").equals("0")) {
				String ret = "OK";
				// A missing POS_PKG key throws here and ends in the catch, so the method returns
				// "".
				if (!resultMap.get("POS_PKG").equals("")) {
					String ret1 = resultMap.get("POS_PKG");
					ret = decodePosPkg(ret1);
				}
				return ret;
			} else {
				return resultMap.get("RETURN_MSG");
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return "";
	}

	/**
	 * With a Callback, the caller's callback goes straight to PlatformController, with no
	 * translation into Handler messages.
	 */
	public static void doHttpRequst(Activity cxt, String request_sn,
			String pos_no, String pos_pkg, PlatformController.Callback cal) {
		doHttpRequest(cxt, request_sn, pos_no, "IP1003", pos_pkg, cal);
	}

	public static void doHttpRequest(Activity cxt, String request_sn,
			String pos_no, String tx_code, String pos_pkg,
			PlatformController.Callback cal) {
		String content = PackMessage(request_sn, pos_no, pos_pkg);
		doHttpRequest(cxt, tx_code, content, cal);
	}

	public static void doHttpRequest(Activity cxt, String tx_code,
			String content, PlatformController.Callback cal) {

		InitData idata = new InitData(cxt);
		idata.iniConfig(cxt);
		// 封装请求参数
		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("CCB_IBSVersion", PbocGlobalState.ibsVersion));
		pa.add(new BasicNameValuePair("TXCODE", tx_code));
		pa.add(new BasicNameValuePair("xmlstr", content));
		if (content.contains("BRANCH_ID")) {
			pa.add(new BasicNameValuePair("CHANNEL_ID", "12"));
		} else {
			pa.add(new BasicNameValuePair("CHANNEL_ID", "11"));
		}

		HashMap<String, String> hashpa = TSMRequest.arraylist2Hashmap(pa);

		TSMRequest.printURL(hashpa);
		// The caller's callback receives isSuccess and the raw response unchanged.
		PlatformController.callInterface(cxt, hashpa, "CCB_TSMREQUEST", cal);

	}

	public static String decodePosPkg(String ret) {

		// Expects the NO_WRAP Base64 text that encode produces; the decrypted bytes are re-encoded
		// as Base64 rather than returned as text.
		byte[] ciperPkg = Base64.decode(ret, 2);
		return Base64.encodeToString(ByteTransform.transform(DesPOSPH
				.decryptDESede(ByteTransform.transform(ciperPkg),
						"DESede/CBC/PKCS7Padding")), 2);

	}

}
