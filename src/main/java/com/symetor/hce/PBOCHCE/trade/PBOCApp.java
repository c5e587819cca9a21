package com.symetor.hce.PBOCHCE.trade;

import android.content.Context;
import android.os.Bundle;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.HCE_TRANS_VRIFY_LOGModel;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.Session;

import java.security.Key;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The emulated card. It answers a payment terminal's PBOC contactless commands (SELECT, GET
 * PROCESSING OPTIONS, READ RECORD, GENERATE AC) for a card of the card database: each GPO takes the
 * card's current ATC (as UpdateKeyHelper looks it up) and moves the card on to the next, and its
 * cryptogram is the 3DES MAC of the PDOL data, AIP and ATC under the limited-use key of that ATC.
 * The SDK's own GPO for a key update (the temporary key) reports no trade to the TradeCallback.
 */
public class PBOCApp {

	/** "HCE", "QR" or "LIGHT": which keys the next transaction uses. */
	public static String tradeType = "HCE";
	public static CallbackAggregation.TradeCallback tc;
	/** The sequence counter of the card that answered last. */
	public static String SEQ_COUNTER = "0000";

	public static final String SW_OK = "9000";
	public static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();
	/** The card's records: SFI 1, records 1 and 2, none for offline data authentication. */
	public static final String AFL = "08010200";
	/** What GENERATE AC takes: amount, other amount, country, TVR, currency, date, type, unpredictable number. */
	public static final String CDOL1 = "9F02069F03069F1A0295055F2A029A039C019F3704";

	public Context mContext;
	/** The key and ATC of the transaction the last GPO began. */
	private byte[] txKey;
	private String txAtc;

	public void onCreate() {
		mContext = YunpayHBApp.mContext;
	}

	/** A command from the NFC service: answered by the default card. */
	public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
		Context context = mContext != null ? mContext : YunpayHBApp.mContext;
		String dpan = YunpayHBApp.mInstance == null ? "" : YunpayHBApp.mInstance.getDefaultPayNum();
		HCECardModel card = HCECardModel.getHCECardByCardNo(context, dpan);
		if (card != null && isSelect(apdu) && Arrays.equals(selectName(apdu), PPSE)) {
			String entry = tlv("4F", card.AID_4F) + tlv("87", new byte[]{1});
			String fci = tlv("84", PPSE) + tlv("A5", hex(tlv("BF0C", hex(tlv("61", hex(entry))))));
			return hex(tlv("6F", hex(fci)) + SW_OK);
		}
		return processCommandApdu2(dpan, apdu, false, context);
	}

	public void onDeactivated(int reason) {
		MyLog.i("HCE deactivated, reason=" + reason);
	}

	public byte[] getAIDbyToken(String dpan, boolean isTempLUK, Context context) {
		HCECardModel card = HCECardModel.getHCECardByCardNo(context, dpan);
		return card == null ? null : card.AID_4F;
	}

	/** A command for the card dpan. */
	public byte[] processCommandApdu2(String dpan, byte[] apdu, boolean isTempLUK, Context context) {
		HCECardModel card = HCECardModel.getHCECardByCardNo(context, dpan);
		if (card == null || apdu == null || apdu.length < 4) {
			return hex("6A82");
		}
		if (isSelect(apdu)) {
			if (!Arrays.equals(selectName(apdu), card.AID_4F)) {
				return hex("6A82");
			}
			String a5 = tlv("50", card.APP_LABLE_50) + tlv("9F38", card.PDOL_9F38);
			if (card.FCI_BF0C != null && card.FCI_BF0C.length > 0) {
				a5 += tlv("BF0C", card.FCI_BF0C);
			}
			return hex(tlv("6F", hex(tlv("84", card.AID_4F) + tlv("A5", hex(a5)))) + SW_OK);
		}
		if ((apdu[1] & 0xFF) == 0xA8) {
			return gpo(card, apdu, isTempLUK, context);
		}
		if ((apdu[1] & 0xFF) == 0xB2) {
			String record = record(card, (apdu[3] & 0xFF) >> 3, apdu[2] & 0xFF);
			return record == null ? hex("6A83") : hex(tlv("70", hex(record)) + SW_OK);
		}
		if ((apdu[1] & 0xFF) == 0xAE) {
			return generateAC(card, apdu);
		}
		return hex("6D00");
	}

	private byte[] gpo(HCECardModel card, byte[] apdu, boolean isTempLUK, Context context) {
		try {
			byte[] pdolData = new byte[0];
			if (apdu.length > 7) {
				pdolData = Arrays.copyOfRange(apdu, 7, 7 + (apdu[6] & 0xFF));
			}
			int atcValue = Integer.parseInt(card.ATC_9F36, 16);
			String atc = String.format("%04X", atcValue & 0xFFFF);
			HCE_LUKModel luk = HCE_LUKModel.getLUKByCardNoAndATC(context, card.CARDNO_5A, atc, isTempLUK, tradeType);
			if (luk == null || luk.LUK == null) {
				if (tc != null && !isTempLUK) tc.onFailure(1, "没有可用的密钥");
				return hex("6985");
			}
			byte[] cryptogram = mac(luk.LUK, hex(HandleData.bytesToHexString1(pdolData)
					+ HandleData.bytesToHexString1(card.AIP_82) + atc));
			HCECardModel.updateATC(context, card.CARDNO_5A, String.format("%04X", (atcValue + 1) & 0xFFFF));
			txKey = luk.LUK;
			txAtc = atc;
			HCE_LUKModel.setLukUsedByLUK(context, luk._id);
			HCECardModel.updateRecentTradeDate(context, card.CARDNO_5A);
			SEQ_COUNTER = card.SEQ_COUNTER;
			String body = tlv("82", card.AIP_82) + tlv("94", hex(AFL)) + tlv("57", card.TRACK2_57) + tlv("5F34", card.PSN_5F34)
					+ tlv("9F10", card.ISSUER_APP_DATA_9F10) + tlv("9F26", cryptogram)
					+ tlv("9F27", new byte[]{(byte) 0x80}) + tlv("9F36", hex(atc));
			if (tc != null && !isTempLUK) tc.onSuccess(card.CARDNO_5A);
			return hex(tlv("77", hex(body)) + SW_OK);
		} catch (Exception e) {
			if (tc != null && !isTempLUK) tc.onFailure(2, String.valueOf(e.getMessage()));
			return hex("6F00");
		}
	}

	/** The records the AFL names: track 2 and the holder's name; PAN, expiry, country, PSN, CVM list and CDOL1. */
	private static String record(HCECardModel card, int sfi, int rec) {
		if (sfi == 1 && rec == 1) {
			return tlv("57", card.TRACK2_57) + tlv("5F20", card.CardHolder_Name_5F20);
		}
		if (sfi == 1 && rec == 2) {
			String pan = card.CARDNO_5A.length() % 2 == 0 ? card.CARDNO_5A : card.CARDNO_5A + "F";
			return tlv("5A", hex(pan)) + tlv("5F24", hex(card.EXPRDATE_5F24)) + tlv("5F28", hex(card.ISSUER_COUNTRY_CODE_5F28))
					+ tlv("5F34", card.PSN_5F34) + tlv("8E", card.CVM_8E) + tlv("8C", hex(CDOL1));
		}
		return null;
	}

	/**
	 * The cryptogram of the transaction the GPO began, over the CDOL1 data, AIP and ATC under its key: an
	 * ARQC (the card goes online), or the AAC the reader asks for.
	 */
	private byte[] generateAC(HCECardModel card, byte[] apdu) {
		if (txKey == null || apdu.length < 5) {
			return hex("6985");
		}
		try {
			byte[] cdolData = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
			byte[] cryptogram = mac(txKey, hex(HandleData.bytesToHexString1(cdolData)
					+ HandleData.bytesToHexString1(card.AIP_82) + txAtc));
			byte cid = (apdu[2] & 0xC0) == 0 ? 0 : (byte) 0x80;
			String body = tlv("9F27", new byte[]{cid}) + tlv("9F36", hex(txAtc)) + tlv("9F26", cryptogram)
					+ tlv("9F10", card.ISSUER_APP_DATA_9F10);
			return hex(tlv("77", hex(body)) + SW_OK);
		} catch (Exception e) {
			return hex("6F00");
		}
	}

	/** The card's 3DES MAC session (ISO 9797-1 algorithm 3) under a 16-byte key. */
	private static byte[] mac(byte[] key16, byte[] data) throws Exception {
		Session session = new Session();
		Key key = session.setKey(new SecretKeySpec(new byte[24], "DESede"), key16, (short) 0, (short) 16);
		session.initcipher(ALG.MACcalculate, Cipher.ENCRYPT_MODE, Session.MODE_SIGN, key, null);
		byte[] out = new byte[8];
		session.sign(ALG.MACcalculate, data, (short) 0, (short) data.length, out, (short) 0);
		return out;
	}

	private static boolean isSelect(byte[] apdu) {
		return apdu.length > 5 && (apdu[1] & 0xFF) == 0xA4 && (apdu[2] & 0xFF) == 0x04;
	}

	private static byte[] selectName(byte[] apdu) {
		return Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF)));
	}

	private static String tlv(String tag, byte[] value) {
		byte[] v = value == null ? new byte[0] : value;
		String len = v.length < 0x80 ? String.format("%02X", v.length) : String.format("81%02X", v.length);
		return tag + len + HandleData.bytesToHexString1(v);
	}

	private static byte[] hex(String s) {
		return HandleData.HexString2Bytes(s);
	}

	/** Stores a downloaded card: its personalisation TLV and its key data. */
	public static boolean saveCardData(Context context, String tlv, String hceKey, String cardNo, String kind,
									   String processId, String applyType, String panInst) {
		return HCECardModel.parsePersonalDataToDB(context, tlv, hceKey, cardNo, kind, processId, applyType, panInst);
	}

	/** Replaces the card's limited-use keys. */
	public static boolean saveUpdatedKey(Context context, List<HCEKey> keys, String cardNo) {
		return HCE_LUKModel.saveUpdateKey(context, cardNo, keys);
	}

	public static boolean deleteVrifyLogByCardNo(String cardNo) {
		return HCE_TRANS_VRIFY_LOGModel.deleteByCardNo(YunpayHBApp.mContext, cardNo);
	}

	public static boolean updateSEQ_COUNTERAddOne(String cardNo) {
		return HCECardModel.updateSEQ_COUNTERAddOne(YunpayHBApp.mContext, cardNo);
	}
}
