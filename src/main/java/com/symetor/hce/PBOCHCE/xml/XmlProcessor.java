package com.symetor.hce.PBOCHCE.xml;

import android.content.Context;

import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.CommandResponse;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.bean.Response1001;
import com.symetor.hce.PBOCHCE.bean.Response1002;
import com.symetor.hce.PBOCHCE.bean.Response1003;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.util.Base64;
import com.symetor.hce.PBOCHCE.util.Des;
import com.symetor.hce.PBOCHCE.util.HandleData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the TSM and bank replies into the SDK's beans.
 * TSM replies carry statusCode and statusInfo, and per transaction panInsCode (ICMP01), dpan and
 * processId (ICMP02), hceKey and pCardInfo (ICMP03), LUK_PKG (key renewal). Bank replies carry
 * transaction_re ("000000000000" success) and RETURN_MSG, and per transaction FPAN, CRD_ST,
 * SGL_LMT, DAY_LMT, DAY_PAY (card), AMT (balance), OPEN_BRAN (branch), AVL_AMT and CASH_LMT
 * (credit), RPY_AMT and RPY_DT (bill), TAX and REDEF_SVC (transfer), POS_PKG (trade log).
 * A key package lists keys split by '|', each ATC#KEY#GEN_TIME#EXPIRE for HCE and
 * ATC#INDEX#KEY#DISPERSION#EXPIRE for QR and light cards.
 */
public class XmlProcessor {

	public static final String BANK_SUCCESS = "000000000000";

	public HashMap<String, String> read(String xml) throws Exception {
		// Trimmed because whitespace before an XML declaration makes SAX fail. The text is parsed
		// as UTF-8 bytes.
		HashMap<String, String> map = new XmlReadRequest().readXmlBySAX(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
		ErrorCodeConvert.resetMsg(map);
		return map;
	}

	private static String get(HashMap<String, String> map, String key) {
		String value = map.get(key);
		// A missing field reads as empty text, so no bean setter here gets null.
		return value == null ? "" : value;
	}

	/**
	 * The bound means every TSM reply bean extends Response1004 and shares its status fields.
	 */
	private <T extends Response1004> T status(T response, HashMap<String, String> map) {
		response.setStatusCode(get(map, "statusCode"));
		response.setStatusInfo(get(map, "statusInfo"));
		return response;
	}

	public Response1001 process1OO1(String xml) throws Exception {
		HashMap<String, String> map = read(xml);
		Response1001 response = status(new Response1001(), map);
		response.setPanInsCode(get(map, "panInsCode"));
		return response;
	}

	public Response1002 process1OO2(String xml) throws Exception {
		HashMap<String, String> map = read(xml);
		Response1002 response = status(new Response1002(), map);
		response.dpan = get(map, "dpan");
		response.processId = get(map, "processId");
		return response;
	}

	public Response1003 process1OO3(String xml) throws Exception {
		HashMap<String, String> map = read(xml);
		Response1003 response = status(new Response1003(), map);
		response.hceKey = get(map, "hceKey");
		response.pCardInfo = get(map, "pCardInfo");
		return response;
	}

	public Response1004 process1OO4(String xml) throws Exception {
		return status(new Response1004(), read(xml));
	}

	public CommandResponse processCommandResponse(String xml) throws Exception {
		return status(new CommandResponse(), read(xml));
	}

	/** A bank reply's fields; a failed reply throws with the message to show. */
	private HashMap<String, String> readBank(String xml) throws Exception {
		HashMap<String, String> map = read(xml);
		String code = get(map, "transaction_re");
		// Only the exact twelve-zero code counts as success. A missing code reads as empty and
		// fails.
		if (!BANK_SUCCESS.equals(code)) {
			String msg = ErrorCodeConvert.getErrorMsg(code, get(map, "RETURN_MSG"));
			// When the converter gives null or empty text, a fixed retry-later message is thrown
			// instead.
			throw new Exception(msg == null || msg.isEmpty() ? "非常抱歉，系统暂未能处理您的请求，请稍后再试" : msg);
		}
		return map;
	}

	public MineCard processCardInfo(String xml) throws Exception {
		HashMap<String, String> map = readBank(xml);
		MineCard card = new MineCard();
		card.setfPan(get(map, "FPAN"));
		card.setCardStatus(get(map, "CRD_ST"));
		card.setCardSingleLimit(get(map, "SGL_LMT"));
		card.setCardTodayLimit(get(map, "DAY_LMT"));
		card.setCardTodayPay(get(map, "DAY_PAY"));
		return card;
	}

	public String processAMT(String xml) throws Exception {
		return get(readBank(xml), "AMT");
	}

	public String processBranchId(String xml) throws Exception {
		return get(readBank(xml), "OPEN_BRAN");
	}

	public MineCard processCreditInfo(String xml) throws Exception {
		HashMap<String, String> map = readBank(xml);
		MineCard card = new MineCard();
		card.cardRemainMain = get(map, "AVL_AMT");
		card.quxianedu = get(map, "CASH_LMT");
		return card;
	}

	public MineCard processZhangdanchaxun(String xml) throws Exception {
		HashMap<String, String> map = readBank(xml);
		MineCard card = new MineCard();
		card.huankuan = get(map, "RPY_AMT");
		card.huankuanriqi = get(map, "RPY_DT");
		return card;
	}

	public TransferBean processZhuanzhang(String xml) throws Exception {
		HashMap<String, String> map = readBank(xml);
		TransferBean transfer = new TransferBean();
		transfer.setTax(get(map, "TAX"));
		transfer.setREDEF_SVC(get(map, "REDEF_SVC"));
		return transfer;
	}

	/** The trade log package: POS_PKG, Base64 of the POS package cipher, as text. */
	public String processTradeLog(String xml) throws Exception {
		// The bank status is not checked here. A missing package gives empty text rather than an
		// error.
		String pkg = get(read(xml), "POS_PKG");
		if (pkg.isEmpty()) {
			return "";
		}
		// Base64 to bytes, bytes to hex for Des.decode, then its hex result back to bytes read as
		// UTF-8.
		String plain = Des.decode(HandleData.bytesToHexString1(Base64.decode(pkg)));
		return new String(HandleData.HexString2Bytes(plain), "UTF-8");
	}

	/** The HCE keys of a renewal reply for card dpan; empty unless statusCode is "0000". */
	public List<HCEKey> processKeys(Context context, String xml, String dpan) throws Exception {
		HashMap<String, String> map = read(xml);
		List<HCEKey> keys = new ArrayList<HCEKey>();
		// Any other status yields an empty list, not an exception.
		if ("0000".equals(get(map, "statusCode"))) {
			keys.addAll(hceKeys(dpan, get(map, "LUK_PKG")));
		}
		return keys;
	}

	/** The keys of every card of a renewal reply (HCE_CARD, QR_CARD, PH_CARD with RTN_CODE 0000). */
	public ShouldUpdateDapnBean.CCBKeys processKeysNew(Context context, String xml) throws Exception {
		ShouldUpdateDapnBean bean = new XmlReadRequest().parseXML(xml.trim());
		ShouldUpdateDapnBean.CCBKeys keys = new ShouldUpdateDapnBean.CCBKeys();
		for (ShouldUpdateDapnBean.AccountInfo info : bean.hceList) {
			// A card with another RTN_CODE is skipped, and the rest of the reply is still used.
			if ("0000".equals(info.RTN_CODE)) {
				keys.hceKeyList.addAll(hceKeys(info.dapn, info.LUK_PKG));
			}
		}
		// QR and light cards share one key layout. The copy leaves bean.qrList itself unchanged.
		List<ShouldUpdateDapnBean.AccountInfo> qrLight = new ArrayList<ShouldUpdateDapnBean.AccountInfo>(bean.qrList);
		qrLight.addAll(bean.lightList);
		for (ShouldUpdateDapnBean.AccountInfo info : qrLight) {
			if (!"0000".equals(info.RTN_CODE) || info.LUK_PKG == null) {
				continue;
			}
			// An entry a#b#c#d#e gives ATC a, index b, key bytes from hex c, dispersion d and
			// expiry e.
			for (String entry : info.LUK_PKG.trim().split("\\|")) {
				String[] f = entry.split("#");
				// Short entries are dropped silently; extra fields are ignored. split drops
				// trailing empty fields, so "a#b#c#d#" has only four.
				if (f.length < 5) {
					continue;
				}
				QR_LIGHTKeyModel key = new QR_LIGHTKeyModel();
				key.CARD_NO = info.dapn;
				key.ATC = f[0];
				key.LUK_INDEX = f[1];
				key.LUK = HandleData.HexString2Bytes(f[2]);
				key.LUK_DISPERSION = f[3];
				key.EX_DATE = f[4];
				keys.qr_light_keys.add(key);
			}
		}
		return keys;
	}

	private static List<HCEKey> hceKeys(String dpan, String pkg) {
		List<HCEKey> keys = new ArrayList<HCEKey>();
		if (pkg == null) {
			return keys;
		}
		// An empty package splits into one empty entry, which the length check drops.
		for (String entry : pkg.trim().split("\\|")) {
			String[] f = entry.split("#");
			if (f.length < 4) {
				continue;
			}
			HCEKey key = new HCEKey();
			key.setCardNo(dpan);
			key.setAtc(f[0]);
			// The HCE key stays as text here, while QR and light keys are stored as bytes.
			key.setKey(f[1]);
			key.setGenTime(f[2]);
			// A non-numeric expiry throws NumberFormatException, which aborts the whole call, not
			// just this entry.
			key.setExpireTime(Long.parseLong(f[3]));
			keys.add(key);
		}
		return keys;
	}
}
