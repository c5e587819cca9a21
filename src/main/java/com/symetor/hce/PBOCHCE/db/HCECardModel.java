/*
 * Stores payment-card records in the encrypted HCE_CARD table and maps them to and from
 * HCECardModel objects, which also serve as MobileCard instances. Reads go through
 * readHCECardFromCursor, which depends on the column order of "select *", and most list queries
 * then decode the PDOL blob into PDOL_MAP and PDOL_len. Writes are built by
 * getContentValuesByHCECardModel, which skips unset fields, so updates touch only the columns a
 * caller filled in. parsePersonalDataToDB turns hex TLV personalisation data plus a "#"-separated
 * key string into a card row and a key row, and stores them with CTQ "0". The CTQ=1 queries return
 * a card only after updateCTQ has run for it. Every database method opens its own
 * DBOpenCloseHelper and closes it before returning on its main path.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.db.JHDBManager.DBOpenCloseHelper;
import com.symetor.hce.PBOCHCE.manager.DeleteCardImpl;
import com.symetor.hce.PBOCHCE.manager.GetCardDetailImpl;
import com.symetor.hce.PBOCHCE.manager.GetTradeLogImpl;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 卡片的基本信息表sql
 * 
 */
public class HCECardModel implements MobileCard{
	// 以下是基本信息
	public static final String APPLY_CARD_HCE = "HCE";
	/**
	 * Stored in APPLY_CARD_TYPE; getHCECardList and getHCECardCount exclude cards of the QR and
	 * LIGHT types, and deleteAllByCardNo picks which key table to clear by comparing against these
	 * constants.
	 */
	public static final String APPLY_CARD_QR = "QR";
	public static final String APPLY_CARD_LIGHT = "LIGHT";
	
	public static final long serialVersionUID = 5083584488418395890L;
	// CARD_NO是本地唯一主键//
	public String CARDNO_5A;
	public String ISACTIVE;
	public String MACARDNO;

	public String CARDKIND;
	public String EXPRDATE_5F24;
	// 以下是交易校验数据
	public String ATC_9F36;
	public byte[] AID_4F;
	public byte[] CVM_8E;
	/**
	 * -1 is the "not set" marker: getContentValuesByHCECardModel leaves STATUS out when it is -1,
	 * so a fresh model used for a partial update does not overwrite the stored status.
	 */
	public int STATUS = -1;
	/**
	 * Four hexadecimal characters once read back through readHCECardFromCursor or incremented by
	 * updateSEQ_COUNTERAddOne.
	 */
	public String SEQ_COUNTER;
	public byte[] TRACK2_57;
	public byte[] PSN_5F34;
	/**
	 * Holds "0" or "1": parsePersonalDataToDB writes "0", updateCTQ writes "1", and the list and
	 * count queries filter on it.
	 */
	public String CTQ;
	public byte[] ISSUER_APP_DATA_9F10;
	public String ISSUER_COUNTRY_CODE_5F28;
	public byte[] PDOL_9F38;
	public byte[] AIP_82;
	// 以下是展示信息基本数据
	public byte[] APP_LABLE_50;
	public byte[] Card_Trans_Quali_9F6C;
	public byte[] Card_Add_Process_9F68;
	public byte[] APP_Currency_Code_9F51;
	public byte[] CardHolder_Name_5F20;
	public String CardValidTime_5F25;
	public String Card_ADA_9F52;
	public byte[] Available_OffSpendingAmount_9F5D;
	public byte[] FCI_BF0C;
	public byte[] Product_Flag_9F63;
	public String Acc_NickName;
	public String Acc_Amount;

	public String ENGLISH_NAME;
	public String processId;
	public String APPLY_CARD_TYPE;
	/** 持卡人UserP6Id **/
	public String UserP6Id;

	/** 最近一笔交易时间 */
	public String RECENT_TRADE_DATE;
	/** 发卡机构号 */
	public String panInstCode;

	/**
	 * Written to the column APP_Second_Code_9F51 but never read back by readHCECardFromCursor, so
	 * it is null on loaded cards.
	 */
	public byte[] DF71;

	/**
	 * Persisted in the column CVM_Limit_9F6B and read back from cursor index 32.
	 */
	public byte[] m9F6B;

	/**
	 * Not stored in the table; the query methods fill it from PDOL_9F38 through decodeOffPDOL_TTQ,
	 * with keys in upper case.
	 */
	public Map<String, TLVObject> PDOL_MAP;

	/**
	 * Copied from the static PDOL_length right after decodeOffPDOL_TTQ, so it is the sum of the
	 * decoded entry lengths for this card's PDOL.
	 */
	public int PDOL_len;

	/**
	 * Prints the byte-array fields with Arrays.toString, so they show as signed decimal lists
	 * rather than hex.
	 */
	@Override
	public String toString() {
		return "HCECardModel [CARDNO_5A=" + CARDNO_5A + ", ISACTIVE="
				+ ISACTIVE + ", MACARDNO=" + MACARDNO + ", CARDKIND="
				+ CARDKIND + ", EXPRDATE_5F24=" + EXPRDATE_5F24 + ", ATC_9F36="
				+ ATC_9F36 + ", AID_4F=" + Arrays.toString(AID_4F)
				+ ", CVM_8E=" + Arrays.toString(CVM_8E) + ", STATUS=" + STATUS
				+ ", SEQ_COUNTER=" + SEQ_COUNTER + ", TRACK2_57="
				+ Arrays.toString(TRACK2_57) + ", PSN_5F34="
				+ Arrays.toString(PSN_5F34) + ", CTQ=" + CTQ
				+ ", ISSUER_APP_DATA_9F10="
				+ Arrays.toString(ISSUER_APP_DATA_9F10)
				+ ", ISSUER_COUNTRY_CODE_5F28=" + ISSUER_COUNTRY_CODE_5F28
				+ ", PDOL_9F38=" + Arrays.toString(PDOL_9F38) + ", AIP_82="
				+ Arrays.toString(AIP_82) + ", APP_LABLE_50="
				+ Arrays.toString(APP_LABLE_50) + ", Card_Trans_Quali_9F6C="
				+ Arrays.toString(Card_Trans_Quali_9F6C)
				+ ", Card_Add_Process_9F68="
				+ Arrays.toString(Card_Add_Process_9F68)
				+ ", APP_Currency_Code_9F51="
				+ Arrays.toString(APP_Currency_Code_9F51)
				+ ", CardHolder_Name_5F20="
				+ Arrays.toString(CardHolder_Name_5F20)
				+ ", CardValidTime_5F25=" + CardValidTime_5F25
				+ ", Card_ADA_9F52=" + Card_ADA_9F52
				+ ", Available_OffSpendingAmount_9F5D="
				+ Arrays.toString(Available_OffSpendingAmount_9F5D)
				+ ", FCI_BF0C=" + Arrays.toString(FCI_BF0C)
				+ ", Product_Flag_9F63=" + Arrays.toString(Product_Flag_9F63)
				+ ", Acc_NickName=" + Acc_NickName + ", Acc_Amount="
				+ Acc_Amount + ", ENGLISH_NAME=" + ENGLISH_NAME
				+ ", processId=" + processId + ", APPLY_CARD_TYPE="
				+ APPLY_CARD_TYPE + ", RECENT_TRADE_DATE=" + RECENT_TRADE_DATE
				+ ", panInstCode=" + panInstCode + ", DF71="
				+ Arrays.toString(DF71) + ", m9F6B=" + Arrays.toString(m9F6B)
				+ ", PDOL_MAP=" + PDOL_MAP + ", PDOL_len=" + PDOL_len + "]";
	}

	/**
	 * Reads by column position, so it expects the HCE_CARD column order that "select *" returns
	 * (index 0 is CARDNO_5A, 35 is panInstCode); a reordered schema or a narrower select would put
	 * values in the wrong fields.
	 */
	public static final HCECardModel readHCECardFromCursor(Cursor cursor) {
		HCECardModel hceCardModel = new HCECardModel();
		hceCardModel.CARDNO_5A = cursor.getString(0);
		hceCardModel.ISACTIVE = cursor.getString(1);
		hceCardModel.MACARDNO = cursor.getString(2);
		hceCardModel.CARDKIND = cursor.getString(3);
		hceCardModel.EXPRDATE_5F24 = cursor.getString(4);
		hceCardModel.ATC_9F36 = cursor.getString(5);
		hceCardModel.AID_4F = cursor.getBlob(6);
		hceCardModel.CVM_8E = cursor.getBlob(7);
		hceCardModel.STATUS = cursor.getInt(8);

		// Left-pads with zeros and keeps the last four characters, e.g. a stored "5" becomes
		// "00005" and then "0005", while "12345" is cut to "2345".
		String seq_counter = cursor.getString(9);
		seq_counter = "0000" + seq_counter;
		// 保留后4位 //
		seq_counter = seq_counter.substring(seq_counter.length() - 4);
		hceCardModel.SEQ_COUNTER = seq_counter;

		hceCardModel.TRACK2_57 = cursor.getBlob(10);
		hceCardModel.PSN_5F34 = cursor.getBlob(11);
		hceCardModel.CTQ = cursor.getString(12);
		hceCardModel.ISSUER_APP_DATA_9F10 = cursor.getBlob(13);
		hceCardModel.ISSUER_COUNTRY_CODE_5F28 = cursor.getString(14);
		hceCardModel.PDOL_9F38 = cursor.getBlob(15);
		hceCardModel.AIP_82 = cursor.getBlob(16);

		hceCardModel.APP_LABLE_50 = cursor.getBlob(17);
		hceCardModel.Card_Trans_Quali_9F6C = cursor.getBlob(18);
		hceCardModel.Card_Add_Process_9F68 = cursor.getBlob(19);
		hceCardModel.APP_Currency_Code_9F51 = cursor.getBlob(20);
		hceCardModel.CardHolder_Name_5F20 = cursor.getBlob(21);
		hceCardModel.CardValidTime_5F25 = cursor.getString(22);
		hceCardModel.Card_ADA_9F52 = cursor.getString(23);
		hceCardModel.Available_OffSpendingAmount_9F5D = cursor.getBlob(24);
		hceCardModel.FCI_BF0C = cursor.getBlob(25);
		hceCardModel.Product_Flag_9F63 = cursor.getBlob(26);
		hceCardModel.Acc_NickName = cursor.getString(27);
		hceCardModel.Acc_Amount = cursor.getString(28);
		hceCardModel.ENGLISH_NAME = cursor.getString(29);
		hceCardModel.processId = cursor.getString(30);
		hceCardModel.UserP6Id = cursor.getString(31);
		hceCardModel.m9F6B = cursor.getBlob(32);
		hceCardModel.APPLY_CARD_TYPE = cursor.getString(33);
		hceCardModel.RECENT_TRADE_DATE = cursor.getString(34);
		hceCardModel.panInstCode = cursor.getString(35);

		return hceCardModel;
	}

	/**
	 * Adds each field only when it is set (non-null, or STATUS other than -1), so an insert leaves
	 * missing columns at their defaults and an update changes only the columns given; the 5 is
	 * only an initial capacity.
	 */
	public static final ContentValues getContentValuesByHCECardModel(
			HCECardModel hceCardModel) {
		ContentValues cv = new ContentValues(5);

		String CARDNO_5A = hceCardModel.CARDNO_5A;
		if (CARDNO_5A != null)
			cv.put("CARDNO_5A", CARDNO_5A);

		String ISACTIVE = hceCardModel.ISACTIVE;
		if (ISACTIVE != null)
			cv.put("ISACTIVE", ISACTIVE);

		String MACARDNO = hceCardModel.MACARDNO;
		if (MACARDNO != null)
			cv.put("MACARDNO", MACARDNO);

		String CARDKIND = hceCardModel.CARDKIND;
		if (CARDKIND != null)
			cv.put("CARDKIND", CARDKIND);

		String EXPRDATE_5F24 = hceCardModel.EXPRDATE_5F24;
		if (EXPRDATE_5F24 != null)
			cv.put("EXPRDATE_5F24", EXPRDATE_5F24);

		String ATC_9F36 = hceCardModel.ATC_9F36;
		if (ATC_9F36 != null)
			cv.put("ATC_9F36", ATC_9F36);

		byte[] AID_4F = hceCardModel.AID_4F;
		if (AID_4F != null)
			cv.put("AID_4F", AID_4F);

		byte[] CVM_8E = hceCardModel.CVM_8E;
		if (CVM_8E != null)
			cv.put("CVM_8E", CVM_8E);

		// Uses -1 rather than null because STATUS is a primitive int.
		int STATUS = hceCardModel.STATUS;
		if (STATUS != -1)
			cv.put("STATUS", STATUS);

		String SEQ_COUNTER = hceCardModel.SEQ_COUNTER;
		if (SEQ_COUNTER != null)
			cv.put("SEQ_COUNTER", SEQ_COUNTER);

		byte[] TRACK2_57 = hceCardModel.TRACK2_57;
		if (TRACK2_57 != null)
			cv.put("TRACK2_57", TRACK2_57);

		byte[] PSN_5F34 = hceCardModel.PSN_5F34;
		if (PSN_5F34 != null)
			cv.put("PSN_5F34", PSN_5F34);

		String CTQ = hceCardModel.CTQ;
		if (CTQ != null)
			cv.put("CTQ", CTQ);

		byte[] ISSUER_APP_DATA_9F10 = hceCardModel.ISSUER_APP_DATA_9F10;
		if (ISSUER_APP_DATA_9F10 != null)
			cv.put("ISSUER_APP_DATA_9F10", ISSUER_APP_DATA_9F10);

		String ISSUER_COUNTRY_CODE_5F28 = hceCardModel.ISSUER_COUNTRY_CODE_5F28;
		if (ISSUER_COUNTRY_CODE_5F28 != null)
			cv.put("ISSUER_COUNTRY_CODE_5F28", ISSUER_COUNTRY_CODE_5F28);

		byte[] PDOL_9F38 = hceCardModel.PDOL_9F38;
		if (PDOL_9F38 != null)
			cv.put("PDOL_9F38", PDOL_9F38);

		byte[] AIP_82 = hceCardModel.AIP_82;
		if (AIP_82 != null)
			cv.put("AIP_82", AIP_82);
		// 以下是展示信息基本数据
		byte[] APP_LABLE_50 = hceCardModel.APP_LABLE_50;
		if (APP_LABLE_50 != null)
			cv.put("APP_LABLE_50", APP_LABLE_50);

		byte[] Card_Trans_Quali_9F6C = hceCardModel.Card_Trans_Quali_9F6C;
		if (Card_Trans_Quali_9F6C != null)
			cv.put("Card_Trans_Quali_9F6C", Card_Trans_Quali_9F6C);

		byte[] Card_Add_Process_9F68 = hceCardModel.Card_Add_Process_9F68;
		if (Card_Add_Process_9F68 != null)
			cv.put("Card_Add_Process_9F68", Card_Add_Process_9F68);

		byte[] APP_Currency_Code_9F51 = hceCardModel.APP_Currency_Code_9F51;
		if (APP_Currency_Code_9F51 != null)
			cv.put("APP_Currency_Code_9F51", APP_Currency_Code_9F51);

		byte[] CardHolder_Name_5F20 = hceCardModel.CardHolder_Name_5F20;
		if (CardHolder_Name_5F20 != null)
			cv.put("CardHolder_Name_5F20", CardHolder_Name_5F20);

		String CardValidTime_5F25 = hceCardModel.CardValidTime_5F25;
		if (CardValidTime_5F25 != null)
			cv.put("CardValidTime_5F25", CardValidTime_5F25);

		String Card_ADA_9F52 = hceCardModel.Card_ADA_9F52;
		if (Card_ADA_9F52 != null)
			cv.put("Card_ADA_9F52", Card_ADA_9F52);

		byte[] Available_OffSpendingAmount_9F5D = hceCardModel.Available_OffSpendingAmount_9F5D;
		if (Available_OffSpendingAmount_9F5D != null)
			cv.put("Available_OffSpendingAmount_9F5D",
					Available_OffSpendingAmount_9F5D);

		byte[] FCI_BF0C = hceCardModel.FCI_BF0C;
		if (FCI_BF0C != null)
			cv.put("FCI_BF0C", FCI_BF0C);

		byte[] Product_Flag_9F63 = hceCardModel.Product_Flag_9F63;
		if (Product_Flag_9F63 != null)
			cv.put("Product_Flag_9F63", Product_Flag_9F63);

		String Acc_NickName = hceCardModel.Acc_NickName;
		if (Acc_NickName != null)
			cv.put("Acc_NickName", Acc_NickName);

		String Acc_Amount = hceCardModel.Acc_Amount;
		if (Acc_Amount != null)
			cv.put("Acc_Amount", Acc_Amount);

		String ENGLISH_NAME = hceCardModel.ENGLISH_NAME;
		if (ENGLISH_NAME != null)
			cv.put("ENGLISH_NAME", ENGLISH_NAME);

		String processId = hceCardModel.processId;
		if (processId != null)
			cv.put("processId", processId);

		// The column name differs from the field name here and for DF71 below, so a schema change
		// must follow these keys, not the field names.
		byte[] m9F6B = hceCardModel.m9F6B;
		if (m9F6B != null) {
			cv.put("CVM_Limit_9F6B", m9F6B);
		}

		String MACARDNO2 = hceCardModel.MACARDNO;
		if (MACARDNO2 != null) {
			cv.put("MACARDNO", MACARDNO2);
		}

		byte[] DF71 = hceCardModel.DF71;

		if (DF71 != null) {
			cv.put("APP_Second_Code_9F51", DF71);
		}

		String APPLY_CARD_TYPE = hceCardModel.APPLY_CARD_TYPE;

		if (APPLY_CARD_TYPE != null) {
			cv.put("APPLY_CARD_TYPE", APPLY_CARD_TYPE);
		}

		String RECENT_TRADE_DATE = hceCardModel.RECENT_TRADE_DATE;
		if (RECENT_TRADE_DATE != null) {
			cv.put("RECENT_TRADE_DATE", RECENT_TRADE_DATE);
		}

		String panInstCode = hceCardModel.panInstCode;
		if (panInstCode != null) {
			cv.put("panInstCode", panInstCode);
		}

		String UserP6Id = hceCardModel.UserP6Id;
		if (UserP6Id != null) {
			cv.put("UserP6Id", UserP6Id);
		}

		return cv;
	}

	/**
	 * Returns null when no row matches; otherwise the model also gets PDOL_MAP and PDOL_len
	 * derived from its PDOL blob.
	 */
	public static final HCECardModel getHCECardByCardNo(Context context,
			String cardno) {
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		Cursor c = db.rawQuery("select * from HCE_CARD where CARDNO_5A=?",
				new String[] { cardno });
		HCECardModel result = null;
		if (c.moveToNext()) {
			result = readHCECardFromCursor(c);

			// Must be followed at once by reading PDOL_length, since that static is overwritten by
			// the next decode.
			result.PDOL_MAP = decodeOffPDOL_TTQ(result.PDOL_9F38);

			result.PDOL_len = PDOL_length;
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * With a non-empty number it behaves like getHCECardByCardNo; otherwise it takes the first
	 * CARDNO_5A the unordered select returns, whatever its CTQ, and returns null if the table is
	 * empty.
	 */
	public static final HCECardModel getHCECardByCardNoOrDefault(
			Context context, String cardNo) {
		if (!TextUtils.isEmpty(cardNo)) {
			return getHCECardByCardNo(context, cardNo);
		} else {
			DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
			SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
			// Only the first row is used.
			Cursor c = db.rawQuery("select CARDNO_5A from HCE_CARD", null);
			if (c != null && c.moveToNext()) {
				cardNo = c.getString(0);
			}
			c.close();
			dbOpenCloseHelper.closeDB();
			// Reached only when the table had no rows or the first row's number was empty.
			if (TextUtils.isEmpty(cardNo)) {
				MyLog.i("cardNo 为空， getHCECardByCardNoOrDefault");
				return null;
			} else {
				return getHCECardByCardNo(context, cardNo);
			}
		}

	}

	/**
	 * Shared static output of decodeOffPDOL_TTQ; callers copy it into PDOL_len right after each
	 * call.
	 */
	public static int PDOL_length = 0;

	/**
	 * Decodes the PDOL bytes into a tag-keyed map and totals the entry lengths into PDOL_length;
	 * on any exception it returns the entries collected so far, which may be an empty map.
	 */
	public static Map<String, TLVObject> decodeOffPDOL_TTQ(byte[] PDOL_9F38) {
		Map<String, TLVObject> map = new HashMap<String, TLVObject>();
		try {
			List<TLVObject> pdolList = DecodeTLVUtil.decodeTLData(PDOL_9F38);

			TLVObject mTLVObject = null;
			// Reset before the loop so the total covers only this PDOL, e.g. entries with lengths
			// 4, 6 and 2 leave PDOL_length at 12.
			PDOL_length = 0;
			for (int i = 0; i < pdolList.size(); i++) {
				mTLVObject = pdolList.get(i);
				// Upper-cases tags with Locale.ENGLISH so lookups by upper-case tag names do not
				// depend on the device locale; a repeated tag keeps only its last entry, but its
				// length is still added to the total.
				map.put(mTLVObject.getTag().toUpperCase(Locale.ENGLISH),
						pdolList.get(i));
				PDOL_length += mTLVObject.getLength();
			}
		} catch (Exception e) {
			// Swallows the decode failure; the caller still copies PDOL_length, which was zeroed
			// only if decodeTLData returned.
			return map;
		}
		return map;
	}

	/** 得到所有卡的信息列表不论类型，只依据CTQ=1 **/
	public static final List<HCECardModel> getAllCardList(Context context) {
		// Returns every activated card (CTQ=1) of every apply type, each with PDOL_MAP and
		// PDOL_len filled; the list is empty, never null, when nothing matches.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		List<HCECardModel> resultList = new ArrayList<HCECardModel>();
		// CTQ is compared as the number 1 while updateCTQ writes the text '1'; SQLite column
		// affinity decides whether these match.
		Cursor c = db.rawQuery("select * from HCE_CARD where CTQ=1", null);
		while (c.moveToNext()) {
			HCECardModel result = readHCECardFromCursor(c);

			result.PDOL_MAP = decodeOffPDOL_TTQ(result.PDOL_9F38);

			result.PDOL_len = PDOL_length;

			resultList.add(result);
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return resultList;
	}

	/***
	 * 查询CTQ=1且卡号为CurrentCardNum的卡
	 */
	public static final List<HCECardModel> getCurrentCardP6(Context context,
			String CurrentCardNum) {
		// Although it returns a list, a card number normally yields zero or one element; an empty
		// list means the card is missing or not yet activated.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		List<HCECardModel> resultList = new ArrayList<HCECardModel>();
		Cursor c = db
				.rawQuery(
						"select * from HCE_CARD where CTQ=1 and CARDNO_5A = ?",
						new String[] { CurrentCardNum });
		while (c.moveToNext()) {
			HCECardModel result = readHCECardFromCursor(c);

			result.PDOL_MAP = decodeOffPDOL_TTQ(result.PDOL_9F38);

			result.PDOL_len = PDOL_length;

			resultList.add(result);

		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return resultList;
	}

	/***
	 * 查询CTQ=1且属于指定UserP6Id的卡
	 */

	public static final List<HCECardModel> getAllCardList(Context context,
			String UserP6Id) {
		// Same as the one-argument version but limited to cards whose UserP6Id matches; a null
		// UserP6Id as a bind argument matches no row.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		List<HCECardModel> resultList = new ArrayList<HCECardModel>();
		Cursor c = db.rawQuery("select * from HCE_CARD where CTQ=1 and UserP6Id = ?", new String[]{UserP6Id});
		while (c.moveToNext()) {
			HCECardModel result = readHCECardFromCursor(c);

			result.PDOL_MAP = decodeOffPDOL_TTQ(result.PDOL_9F38);

			result.PDOL_len = PDOL_length;

			resultList.add(result);
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return resultList;
	}

	/** 得到CARDTYPE不是QR和Light的卡信息列表，只依据CTQ=1 **/
	public static final List<HCECardModel> getHCECardList(Context context) {
		// Fetches all activated cards, then removes the QR and LIGHT ones; each helper call opens
		// and closes its own connection.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		dbOpenCloseHelper.openDB(context);
		List<HCECardModel> list_all = getAllCardList(context);
		List<HCECardModel> list_light = getLightCardList(context);
		List<HCECardModel> list_qr = getQRCardList(context);
		dbOpenCloseHelper.closeDB();

		// Shortcut: with no QR or LIGHT cards at all, nothing needs removing.
		if (list_light.size() == 0 && list_qr.size() == 0) {
			return list_all;
		}
		// 倒序遍历，删除元素时不会跳过下一项
		for (int i = list_all.size() - 1; i >= 0; i--) {
			// Walks backward so remove(i) does not shift the elements still to be checked; a card
			// with a null APPLY_CARD_TYPE would throw here, but only once some QR or LIGHT card
			// exists.
			if (list_all.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_QR)
					|| list_all.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_LIGHT)) {
				list_all.remove(i);
			}
		}
		return list_all;
	}

	/***
	 * 根据用户Id得到CARDTYPE不是QR和Light的卡信息列表
	 */
	public static final List<HCECardModel> getHCECardList(Context context,
			String UserP6Id) {
		// Filters the user's activated cards by apply type; the QR and LIGHT lists are fetched for
		// every user and only their emptiness is checked.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		dbOpenCloseHelper.openDB(context);
		List<HCECardModel> list_all = getAllCardList(context, UserP6Id);
		List<HCECardModel> list_light = getLightCardList(context);
		List<HCECardModel> list_qr = getQRCardList(context);
		dbOpenCloseHelper.closeDB();

		if (list_light.size() == 0 && list_qr.size() == 0) {
			return list_all;
		}
		// 倒序遍历，删除元素时不会跳过下一项
		for (int i = list_all.size() - 1; i >= 0; i--) {
			if (list_all.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_QR)
					|| list_all.get(i).APPLY_CARD_TYPE.equals(APPLY_CARD_LIGHT)) {
				list_all.remove(i);
			}
		}
		return list_all;
	}

	/** 得到所有异常卡的信息列表，只依据CTQ=0 **/
	public static final List<HCECardModel> getAbnormalHCECardList(
			Context context) {
		// Returns cards still at CTQ=0, such as ones stored by parsePersonalDataToDB whose
		// updateCTQ has not yet run.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		List<HCECardModel> resultList = new ArrayList<HCECardModel>();
		Cursor c = db.rawQuery("select * from HCE_CARD where CTQ=0", null);
		while (c.moveToNext()) {
			HCECardModel result = readHCECardFromCursor(c);

			result.PDOL_MAP = decodeOffPDOL_TTQ(result.PDOL_9F38);

			result.PDOL_len = PDOL_length;

			resultList.add(result);
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return resultList;
	}

	/**
	 * Activated cards only, since getCardListByType also filters on CTQ=1.
	 */
	public static final List<HCECardModel> getQRCardList(Context context) {
		return getCardListByType(context, APPLY_CARD_QR);

	}

	public static final List<HCECardModel> getLightCardList(Context context) {
		return getCardListByType(context, APPLY_CARD_LIGHT);

	}

	/**
	 * The type is bound as a string; String.valueOf turns a null type into the text "null", which
	 * matches no normal row.
	 */
	public static final List<HCECardModel> getCardListByType(Context context,
			String applyCardType) {
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		List<HCECardModel> resultList = new ArrayList<HCECardModel>();
		Cursor c = db
				.rawQuery(
						"select * from HCE_CARD where CTQ=1 and APPLY_CARD_TYPE=?",
						new String[] { String.valueOf(applyCardType) });
		while (c.moveToNext()) {
			HCECardModel result = readHCECardFromCursor(c);

			result.PDOL_MAP = decodeOffPDOL_TTQ(result.PDOL_9F38);
			result.PDOL_len = PDOL_length;

			resultList.add(result);
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return resultList;
	}

	/**
	 * Counts activated cards of every apply type; returns 0 if the count query yields no row.
	 */
	public static final int getAllCardCount(Context context) {
		int result = 0;
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		Cursor c = db.rawQuery("select count(*) from HCE_CARD where CTQ=1",
				null);

		if (c.moveToNext()) {
			result = c.getInt(0);
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * Derives the HCE-only count by subtraction, e.g. 5 activated cards with 1 LIGHT and 2 QR
	 * gives 5 - 1 - 2 = 2; cards with any other or null type stay in the count.
	 */
	public static final int getHCECardCount(Context context) {
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		dbOpenCloseHelper.openDB(context);
		int allCount = getAllCardCount(context);
		int ligntCount = getLightCardList(context).size();
		int qrCount = getQRCardList(context).size();
		// The subtraction is valid because all three inputs use the same CTQ=1 filter.
		int result = allCount - ligntCount - qrCount;
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * 根据DPAN查申请卡类型-HCE QR LIGHT
	 * 
	 * @param context
	 * @param dpan
	 * @return
	 */
	public static final String getApplyTypeByCardNo(Context context, String dpan) {
		// Returns null when the card number is not in the table.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		Cursor c = db.rawQuery(
				"select APPLY_CARD_TYPE from HCE_CARD where CARDNO_5A=?",
				new String[] { String.valueOf(dpan) });
		String result = null;
		if (c.moveToNext()) {
			result = c.getString(0);
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/** 查询CARD****不能重复 **/
	public static final boolean isHCE_CARDExist(Context context,
			String CARDNO_5A) {

		// True as soon as one row with this number exists; parsePersonalDataToDB uses it to delete
		// an existing card before storing a new one.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		Cursor c = db.rawQuery(
				"select CARDNO_5A from HCE_CARD where CARDNO_5A=?",
				new String[] { String.valueOf(CARDNO_5A) });
		boolean result = false;
		if (c.moveToNext()) {
			result = true;
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * Writes only the set fields; db.insert returns -1 on failure, which becomes false here.
	 */
	public static final boolean insert(Context context,
			HCECardModel insertValue) {
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);

		ContentValues cv = getContentValuesByHCECardModel(insertValue);
		long result = db.insert("HCE_CARD", null, cv);

		dbOpenCloseHelper.closeDB();
		return result != -1;
	}

	/** 删除CARD_NUM根据CARDTYPE **/
	public static final boolean deleteAllByCardNo(Context context,
			String CARDNO_5A) {
		// A missing card gives null, which fails both comparisons below and so takes the HCE
		// branch.
		String applyCardType = getApplyTypeByCardNo(context, CARDNO_5A);
		// HCE cards keep their keys through HCE_LUKModel, and QR and LIGHT cards through
		// QR_LIGHTKeyModel; both branches also clear the card's verify log rows.
		if (!APPLY_CARD_QR.equals(applyCardType)
				&& !APPLY_CARD_LIGHT.equals(applyCardType))// 如果是HCE
		{
			DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
			SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
			// The card row delete runs in this transaction; the helper calls receive only the
			// context and open their own connections.
			db.beginTransaction();
			boolean result;
			try {
				db.delete("HCE_CARD", "CARDNO_5A=?",
						new String[] { String.valueOf(CARDNO_5A) });
				HCE_LUKModel.deleteLUKsByCardNo(context, CARDNO_5A);
				HCE_TRANS_VRIFY_LOGModel.deleteByCardNo(context, CARDNO_5A);

				db.setTransactionSuccessful();
				result = true;
			} finally {
				// If any delete throws, endTransaction rolls back the card row delete and the
				// exception leaves the method before closeDB and before result is read.
				db.endTransaction();
			}
			dbOpenCloseHelper.closeDB();
			return result;
		} else {
			// QR/LIGHT branch: same steps, but the keys are removed from the QR/LIGHT key store.
			DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
			SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
			db.beginTransaction();
			boolean result;
			try {
				db.delete("HCE_CARD", "CARDNO_5A=?",
						new String[] { String.valueOf(CARDNO_5A) });
				QR_LIGHTKeyModel.deleteAllKeyByCardNo(context, CARDNO_5A);
				HCE_TRANS_VRIFY_LOGModel.deleteByCardNo(context, CARDNO_5A);

				db.setTransactionSuccessful();
				result = true;
			} finally {
				db.endTransaction();
			}
			dbOpenCloseHelper.closeDB();
			return result;
		}
	}

	/**
	 * Empties the card, LUK and verify-log tables in one transaction, so either all three are
	 * cleared or, on an exception, none are.
	 */
	public static final boolean deleteAllCard(Context context) {
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		// Opened before the deletes so endTransaction can undo partial work.
		db.beginTransaction();
		boolean result;
		try {
			db.delete("HCE_CARD", null, null);
			db.delete("HCE_LUK_LIST", null, null);
			db.delete("HCE_TRANS_VRIFY_LOG", null, null);
			db.setTransactionSuccessful();
			result = true;
		} finally {
			db.endTransaction();
		}
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * Builds a card from personalA (hex-encoded TLV) and a key record from personalB
	 * ("#"-separated fields), then stores both; any missing tag, short key string, missing
	 * UserP6Id or database error ends in false.
	 */
	public static final boolean parsePersonalDataToDB(Context context,
			String personalA, String personalB, String dpan, String cardType,
			String processId, String applyCardType, String panInstCode) {
		// Every failure below is caught by the outer catch and turned into a false return.
		try {
			List<TLVObject> decodeTLVData = DecodeTLVUtil
					.decodeTLVData(HandleData.HexString2Bytes(personalA));
			// Keyed by the tag exactly as decoded; the lookups below use upper-case hex names such
			// as "5F20", and a repeated tag keeps its last value.
			Map<String, TLVObject> resultMap = new HashMap<String, TLVObject>(
					decodeTLVData.size());
			for (TLVObject tlvobj : decodeTLVData) {
				resultMap.put(tlvobj.getTag(), tlvobj);
			}
			// Each call throws if the tag is absent or has no data, so every tag read here is
			// required.
			String tag_57 = verifyAndGetTLVDataFromMap(resultMap, "57");
			String tag_5F20 = verifyAndGetTLVDataFromMap(resultMap, "5F20");
			String tag_5F24 = verifyAndGetTLVDataFromMap(resultMap, "5F24");
			String tag_5F25 = verifyAndGetTLVDataFromMap(resultMap, "5F24");
			// Removes every 'F' from the hex card number, e.g. "6212345678901234F" becomes
			// "6212345678901234".
			String tag_5A = verifyAndGetTLVDataFromMap(resultMap, "5A").replace(
					"F", "");

			// Prefixes the card number so that split[0] below is always the card number and the
			// key fields start at index 1.
			String personalB1 = tag_5A + "#" + personalB;
			String tag_8E = verifyAndGetTLVDataFromMap(resultMap, "8E");
			String tag_5F34 = verifyAndGetTLVDataFromMap(resultMap, "5F34");
			String tag_5F28 = verifyAndGetTLVDataFromMap(resultMap, "5F28");
			String tag_9F51 = verifyAndGetTLVDataFromMap(resultMap, "9F51");
			String tag_9F52 = verifyAndGetTLVDataFromMap(resultMap, "9F52");
			String tag_9F6C = verifyAndGetTLVDataFromMap(resultMap, "9F6C");
			String tag_9F68 = verifyAndGetTLVDataFromMap(resultMap, "9F68");
			String tag_9F5D = verifyAndGetTLVDataFromMap(resultMap, "9F5D");

			String tag_4F = verifyAndGetTLVDataFromMap(resultMap, "4F");
			String tag_82 = verifyAndGetTLVDataFromMap(resultMap, "82");
			String tag_50 = verifyAndGetTLVDataFromMap(resultMap, "50");
			String tag_9F10 = verifyAndGetTLVDataFromMap(resultMap, "9F10");
			String tag_9F38 = verifyAndGetTLVDataFromMap(resultMap, "9F38");
			// The hex value is logged before it is converted and stored.
			String tag_9F6B = verifyAndGetTLVDataFromMap(resultMap, "9F6B"); // cvmLimit
			MyLog.i("9F6B tag Value is " + tag_9F6B);
			// 当前这个卡的DFCC是 主卡尾号，用于填充cardNickName
			String tag_DFCC = verifyAndGetTLVDataFromMap(resultMap, "DFCC");
			MyLog.i("DFCC tag value is " + tag_DFCC);

			// Assembled fully before anything is written, so a parsing failure leaves the database
			// untouched.
			HCECardModel model = new HCECardModel();
			model.TRACK2_57 = HandleData.HexString2Bytes(tag_57);
			model.CardHolder_Name_5F20 = HandleData.HexString2Bytes(tag_5F20);
			model.EXPRDATE_5F24 = tag_5F24;
			model.CardValidTime_5F25 = tag_5F25;
			model.CARDNO_5A = tag_5A;
			model.CVM_8E = HandleData.HexString2Bytes(tag_8E);
			model.PSN_5F34 = HandleData.HexString2Bytes(tag_5F34);
			model.ISSUER_COUNTRY_CODE_5F28 = tag_5F28;
			model.APP_Currency_Code_9F51 = HandleData.HexString2Bytes(tag_9F51);
			model.Card_ADA_9F52 = tag_9F52;
			model.Card_Trans_Quali_9F6C = HandleData.HexString2Bytes(tag_9F6C);
			model.Card_Add_Process_9F68 = HandleData.HexString2Bytes(tag_9F68);
			model.Available_OffSpendingAmount_9F5D = HandleData
					.HexString2Bytes(tag_9F5D);
			model.AID_4F = HandleData.HexString2Bytes(tag_4F);
			model.AIP_82 = HandleData.HexString2Bytes(tag_82);
			model.APP_LABLE_50 = HandleData.HexString2Bytes(tag_50);
			model.ISSUER_APP_DATA_9F10 = HandleData.HexString2Bytes(tag_9F10);
			model.PDOL_9F38 = HandleData.HexString2Bytes(tag_9F38);
			model.m9F6B = HandleData.HexString2Bytes(tag_9F6B); // cvmLimit
			// 当前卡片MACARDNO
			model.MACARDNO = tag_DFCC;

			// Initial state of a newly stored card; CTQ "0" keeps it out of the CTQ=1 lists and
			// counts until updateCTQ runs.
			model.ISACTIVE = "1";
			model.CARDKIND = cardType;
			model.STATUS = 0;
			model.SEQ_COUNTER = "0";
			// The card appears only in getAbnormalHCECardList until then.
			model.CTQ = "0";
			model.ATC_9F36 = "0000";

			// A fixed starting amount, not taken from personalA.
			model.Acc_Amount = "5000";
			model.processId = processId;
			model.APPLY_CARD_TYPE = applyCardType;

			model.panInstCode = panInstCode;
			// 持卡人UserP6Id
			if (TextUtils.isEmpty(UserP6IdHelper.getInstance().getUserP6Id()))
				return false;
			// The value is read from the singleton helper and then cleared, so a second call
			// without a new setUserP6Id returns false at the empty check.
			model.UserP6Id = UserP6IdHelper.getInstance().getUserP6Id();
			// 取用之后置空
			UserP6IdHelper.getInstance().setUserP6Id("");

			// Appends the last four characters of the DFCC hex value, e.g. "...12345678" gives the
			// suffix "5678"; a value shorter than four characters throws and the method returns
			// false.
			model.Acc_NickName = "主卡尾号"
					+ tag_DFCC.substring(tag_DFCC.length() - 4,
							tag_DFCC.length());

			// For HCE, split needs at least five entries (card number plus four key fields); for
			// QR or LIGHT, six. With fewer, the array access throws and the method returns false.
			String[] split = personalB1.split("#");
			HCE_LUKModel hce_LUKModel = new HCE_LUKModel();
			QR_LIGHTKeyModel qr_lightModel = new QR_LIGHTKeyModel();
			// Only the model matching applyCardType is filled; the other stays empty and unused.
			if (APPLY_CARD_HCE.equals(applyCardType)) {
				hce_LUKModel.HCE_CARD_NUM = split[0];
				hce_LUKModel.ATC = split[1];
				hce_LUKModel.LUK = HandleData.HexString2Bytes(split[2]);
				hce_LUKModel.LUK_DISPERSION_PARAM = split[3];
				hce_LUKModel.EX_DATE = split[4];
			} else if (APPLY_CARD_LIGHT.equals(applyCardType)
					|| APPLY_CARD_QR.equals(applyCardType)) {
				// QR and LIGHT key strings carry an extra index field, so every later field sits
				// one position further than in the HCE layout.
				qr_lightModel.CARD_NO = split[0];
				qr_lightModel.ATC = split[1];
				qr_lightModel.LUK_INDEX = split[2];
				qr_lightModel.LUK = HandleData.HexString2Bytes(split[3]);
				qr_lightModel.LUK_DISPERSION = split[4];
				qr_lightModel.EX_DATE = split[5];
			}

			// 如果卡存在，先删除当前卡,再存入
			if (isHCE_CARDExist(context, tag_5A)) {
				// Removes the old card row and its keys and log entries first, so the insert below
				// does not collide with an existing number; this delete commits in its own
				// transaction before the insert starts.
				deleteAllByCardNo(context, tag_5A);
			}
			// A new connection and transaction for the insert, separate from the delete above.
			DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
			SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
			db.beginTransaction();
			try {

				// The key record is stored through HCE_LUKModel or QR_LIGHTKeyModel, which receive
				// only the context; whether they join this transaction depends on those classes.
				ContentValues cv = getContentValuesByHCECardModel(model);
				long result1 = db.insert("HCE_CARD", null, cv);
				boolean result2 = false;
				// An applyCardType other than HCE, QR or LIGHT leaves result2 false, so the card
				// insert is rolled back and the method returns false.
				if (APPLY_CARD_HCE.equals(applyCardType)) {
					result2 = HCE_LUKModel.insert(context, hce_LUKModel);
				} else if (APPLY_CARD_LIGHT.equals(applyCardType)
						|| APPLY_CARD_QR.equals(applyCardType)) {
					result2 = QR_LIGHTKeyModel
							.insertKey(context, qr_lightModel);
				}
				// The transaction is marked successful only when both inserts succeeded; otherwise
				// endTransaction rolls the card row back.
				if (result1 != -1 && result2 == true) {
					db.setTransactionSuccessful();
					return true;
				}
			} finally {
				// Runs on both the success return and the fall-through, so the connection is
				// closed either way.
				db.endTransaction();
				dbOpenCloseHelper.closeDB();
			}
		} catch (Exception e) {

		}
		// Reached on any exception or when either insert failed.
		return false;
	}

	/** 把SEQ_COUNTER + 1 **/
	public static final boolean updateSEQ_COUNTERAddOne(Context context,
			String cardNo) {
		// Reads the counter as hex, adds one and writes it back as four hex digits; returns true
		// only if the update changed a row.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		String str_counter = null;
		boolean result = false;
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select SEQ_COUNTER from HCE_CARD where CARDNO_5A=?",
					new String[] { String.valueOf(cardNo) });
			if (c.moveToNext()) {
				// A missing or non-hex stored value throws and sends control to the catch below,
				// which returns false.
				int int_counter = Integer.parseInt(c.getString(0), 16);
				// Increments in hex, e.g. "00FF" is 255, becomes 256 and then "100".
				str_counter = Integer.toHexString(int_counter + 1);
				// 保留后4位 //
				str_counter = "0000" + str_counter;
				// Pads and keeps four characters, so "100" becomes "0100", and "FFFF" becomes
				// 65536, "10000", then "0000", wrapping to zero.
				str_counter = str_counter.substring(str_counter.length() - 4);
			}
		} catch (Exception e) {
			// Failure while reading: close the cursor quietly and return false without updating.
			if (c != null) {
				try {
					c.close();
				} catch (Exception e2) {
				}
			}
			dbOpenCloseHelper.closeDB();
			return result;
		}
		// The cursor is closed before the update runs; if closing fails the method returns false
		// without writing.
		if (c != null) {
			try {
				c.close();
			} catch (Exception e2) {
				dbOpenCloseHelper.closeDB();
				return result;
			}
		}

		try {
			// Null means the card was not found, so nothing is written and the result stays false.
			if (str_counter != null) {
				// str_counter is built only from hex digits, so it is concatenated into the SQL
				// while the card number is bound.
				String sql = "update HCE_CARD set SEQ_COUNTER='" + str_counter
						+ "' where CARDNO_5A=?";
				SQLiteStatement stat = null;
				int long_result;
				try {
					stat = db.compileStatement(sql);
					stat.bindString(1, String.valueOf(cardNo));
					long_result = stat.executeUpdateDelete();
				} finally {
					if (stat != null) {
						stat.close();
					}
				}
				// Zero changed rows counts as failure.
				result = long_result == 0 ? false : true;
			}
		} catch (Exception e) {

		}
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/** 把ATC更换成新值 **/
	public static final boolean updateATC(Context context, String cardNo,
			String ATC) {
		// Returns true whenever execSQL does not throw, even if no row has this card number.
		boolean result = false;
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		try {
			// Both values are bound; String.valueOf turns a null ATC into the text "null".
			db.execSQL("update HCE_CARD set ATC_9F36=? where CARDNO_5A=?",
					new Object[] { String.valueOf(ATC), String.valueOf(cardNo) });
			result = true;
		} catch (Exception e) {

		}
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/** 根据CARDNO_5A修改卡信息，请注意CARDNO_5A不允许修改 **/
	public static final boolean updateByCardNo(Context context, String cardNo,
			HCECardModel newCardModel) {
		// Changes only the columns that are set on newCardModel; returns true if at least one row
		// changed.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);

		// Clears the key on the caller's object so getContentValuesByHCECardModel cannot write a
		// new card number; the caller's model is modified.
		newCardModel.CARDNO_5A = null;
		ContentValues cv = getContentValuesByHCECardModel(newCardModel);
		// If every field of the model is unset, cv is empty.
		int result = db.update("HCE_CARD", cv, "CARDNO_5A=?",
				new String[] { String.valueOf(cardNo) });

		dbOpenCloseHelper.closeDB();
		return result != 0;
	}

	/** 更新STATUS **/
	public static final boolean updateSTATUS(Context context, String cardNo,
			int STATUS) {
		// Returns true once execSQL completes without throwing, whether or not a row matched.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);

		try {
			// STATUS is an int, so joining it into the SQL can only insert a number; the column
			// receives it as a quoted literal.
			db.execSQL("update HCE_CARD set STATUS='" + STATUS
					+ "' where CARDNO_5A=?",
					new Object[] { String.valueOf(cardNo) });

			dbOpenCloseHelper.closeDB();
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/** 把CTQ置为1 **/
	public static final boolean updateCTQ(Context context, String cardNo) {
		// Activates the card so it shows up in the CTQ=1 lists and counts; returns true unless
		// execSQL throws.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);

		try {
			// Writes the text '1', while the queries compare CTQ=1 numerically.
			db.execSQL("update HCE_CARD set CTQ='1' where CARDNO_5A=?",
					new Object[] { String.valueOf(cardNo) });

			dbOpenCloseHelper.closeDB();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 更新9F10中的第二个字节
	 * 
	 * @param context
	 * @param cardNo
	 * @param secondByte
	 *            两位十六进制字符串
	 * @return
	 */
	public static final boolean update9F10SecondByte(Context context,
			String cardNo, String secondByte) {
		// Replaces the second byte of the stored 9F10 blob with a two-character hex value; returns
		// false if the input is not two characters, the card is missing or the blob is shorter
		// than two bytes.
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		boolean result = false;
		// Only an exact two-character value is accepted, e.g. "A5" becomes the byte 0xA5; a
		// non-hex string throws from parseInt.
		if (secondByte != null && secondByte.length() == 2) {
			byte[] blob = null;
			Cursor c = db.rawQuery(
					"select ISSUER_APP_DATA_9F10 from HCE_CARD where CARDNO_5A=?",
					new String[] { String.valueOf(cardNo) });
			if (c.moveToNext()) {
				blob = c.getBlob(0);
			}
			c.close();

			// Index 1 must exist, so the blob needs at least two bytes.
			if (blob != null && blob.length >= 2) {
				// Changes only the in-memory copy; the statement below writes the whole blob back.
				blob[1] = (byte) Integer.parseInt(secondByte, 16);

				String sql = "update HCE_CARD set ISSUER_APP_DATA_9F10=? where CARDNO_5A=?";
				SQLiteStatement stat = null;
				try {
					stat = db.compileStatement(sql);
					stat.bindBlob(1, blob);
					stat.bindString(2, String.valueOf(cardNo));
					int long_result = stat.executeUpdateDelete();
					result = long_result == 0 ? false : true;
				} catch (Exception e) {

				} finally {
					stat.close();
				}
				dbOpenCloseHelper.closeDB();
				return result;
			}
		}
		return result;
	}

	/**
	 * Stores the current time in milliseconds, which getShouldUpdateDpanBean later sorts by;
	 * returns true only if a row changed.
	 */
	public static final boolean updateRecentTradeDate(Context context,
			String cardNo) {
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		SQLiteStatement stat = null;
		boolean result = false;
		try {
			String sql = "update HCE_CARD set RECENT_TRADE_DATE=? where CARDNO_5A=?";
			stat = db.compileStatement(sql);

			// Bound as a long, so the column holds the epoch-millisecond number even though
			// readHCECardFromCursor reads it as a string.
			stat.bindLong(1, System.currentTimeMillis());
			stat.bindString(2, String.valueOf(cardNo));
			int long_result = stat.executeUpdateDelete();
			result = long_result == 0 ? false : true;
		} catch (Exception e) {

		} finally {
			stat.close();
		}
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * Returns true only if a row with this dpan was updated; any exception gives false.
	 */
	public static final boolean updatePanInstCode(Context context,
			String dpan, String panInstCode) {
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		SQLiteStatement stat = null;
		boolean result = false;
		try {
			String sql = "update HCE_CARD set panInstCode=? where CARDNO_5A=?";
			stat = db.compileStatement(sql);

			stat.bindString(1, panInstCode);
			stat.bindString(2, String.valueOf(dpan));

			int long_result = stat.executeUpdateDelete();
			result = long_result == 0 ? false : true;
		} catch (Exception e) {

		} finally {
			stat.close();
		}
		dbOpenCloseHelper.closeDB();
		return result;
	}

	/**
	 * Collects QR and LIGHT cards whose keys QR_LIGHTKeyModel reports as needing an update, most
	 * recently traded first, at most three of each type.
	 */
	public static final ShouldUpdateDapnBean getShouldUpdateDpanBean(
			Context context) {
		DBOpenCloseHelper dbOpenCloseHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		ShouldUpdateDapnBean shouldUpdateKey = new ShouldUpdateDapnBean();
		// The type comes from a constant, so it is concatenated into the SQL; ordering by
		// RECENT_TRADE_DATE desc puts the latest-used cards first.
		Cursor c = db.rawQuery(
				"select CARDNO_5A from HCE_CARD where APPLY_CARD_TYPE='"
						+ APPLY_CARD_QR
						+ "' order by RECENT_TRADE_DATE desc", null);
		String dapn;
		int cardCount = 0;
		// The limit check runs after each qualifying card is counted, so counts 0, 1 and 2 pass
		// and at most three cards are added; cards that need no update do not count toward the
		// limit.
		while (c.moveToNext() && cardCount <= 2) {
			dapn = c.getString(0);
			if (QR_LIGHTKeyModel.isShouldUpdateKey(context, dapn)) {
				shouldUpdateKey.setQRList(dapn);
				cardCount++;
			}
		}
		c.close();

		// Same scan for LIGHT cards, with the counter reset so each type gets its own limit.
		c = db.rawQuery(
				"select CARDNO_5A from HCE_CARD where APPLY_CARD_TYPE='"
						+ APPLY_CARD_LIGHT
						+ "' order by RECENT_TRADE_DATE desc", null);
		cardCount = 0;
		while (c.moveToNext() && cardCount <= 2) {
			dapn = c.getString(0);
			if (QR_LIGHTKeyModel.isShouldUpdateKey(context, dapn)) {
				shouldUpdateKey.setLightList(dapn);
				cardCount++;
			}
		}
		c.close();
		dbOpenCloseHelper.closeDB();
		return shouldUpdateKey;

	}

	/**
	 * Returns the tag's value as upper-case hex, or throws when the tag is absent or has null
	 * data; parsePersonalDataToDB relies on the throw to reject incomplete input.
	 */
	public static final String verifyAndGetTLVDataFromMap(
			Map<String, TLVObject> resultMap, String tag) throws Exception {
		String result;
		TLVObject tlvobj = resultMap.get(tag);
		byte[] data = null;

		// The assignment inside the condition runs only when tlvobj is non-null.
		if (tlvobj == null || (data = tlvobj.getData()) == null) {
			throw new Exception("tag" + tag + "为空");
		} else {

			// An empty value array gives an empty string rather than an exception.
			result = byteArray2HexString(data);
		}

		return result;
	}

	/**
	 * Two upper-case hex digits per byte, e.g. {0x0A, 0xFF} gives "0AFF"; a null array gives null.
	 */
	public static final String byteArray2HexString(byte[] byteArray) {
		if (byteArray == null) {
			return null;
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0, j = byteArray.length; i < j; i++) {
				// %02X formats the byte's unsigned value, so negative bytes still yield two
				// digits.
				stringBuilder.append(String.format("%02X", byteArray[i]));
			}
			return stringBuilder.toString();
		}

	}

	/**
	 * Delegates to GetCardDetailImpl, passing this card and the caller's callback.
	 */
	@Override
	public void getCardDetail(CallbackAggregation.CardDetailCallback cardDetailCallback,
			String userP6ID) {
		GetCardDetailImpl getCardDetailImpl = new GetCardDetailImpl();
		getCardDetailImpl.getCardDetail(this, cardDetailCallback, userP6ID);
	}

	/**
	 * Delegates to DeleteCardImpl with this card.
	 */
	@Override
	public void deleteCard(MobileCardDetail mobileCardDetail,
			CallbackAggregation.DeleteCardCallback deleteCardCallback) {
		DeleteCardImpl deleteCardImpl = new DeleteCardImpl();
		deleteCardImpl.deleteCard(this, mobileCardDetail, deleteCardCallback);
	}

	/**
	 * Returns an empty string instead of null, so callers can display the value directly.
	 */
	@Override
	public String getNickName() {
		if (TextUtils.isEmpty(Acc_NickName))
			return "";
		return Acc_NickName;
	}

	/**
	 * The stored card number serves as the dpan.
	 */
	@Override
	public String getDpan() {
		return CARDNO_5A;
	}

	/**
	 * Maps "01" to Debit, "02" to Credit and "08" to VISA; any other value, including null, falls
	 * back to Debit.
	 */
	@Override
	public CardKind getCardKind() {
		if ("01".equals(CARDKIND)) {
			return CardKind.Debit;
		}
		if ("02".equals(CARDKIND)) {
			return CardKind.Credit;
		}
		if ("08".equals(CARDKIND)) {
			return CardKind.VISA;
		}
		return CardKind.Debit;
	}

	/**
	 * Tests the substrings in order and returns the first match, so an AID containing both
	 * "010101" and "010102" gives "01"; null or no match gives "".
	 */
	public static String getCardType(String AID) {
		if (AID == null)
			return "";

		if (AID.contains("010101")) {
			return "01";
		} else if (AID.contains("010102")) {
			return "02";
		} else if (AID.contains("010106")) {
			return "03";
		}
		return "";
	}

	/**
	 * Returns the stored 5F24 string unchanged.
	 */
	@Override
	public String getValidTime() {
		return EXPRDATE_5F24;
	}

	/**
	 * Passes the raw 5F20 bytes to HandleData.bytesToHexString1 and returns its result.
	 */
	@Override
	public String getCardHolderName() {
		return HandleData.bytesToHexString1(CardHolder_Name_5F20);
	}

	/**
	 * Builds a model with only the nickname set, so updateByCardNo writes just Acc_NickName; this
	 * object's own Acc_NickName field is not changed.
	 */
	@Override
	public boolean setNickName(String name) {
		HCECardModel hceCardModel = new HCECardModel();
		hceCardModel.Acc_NickName = name;
		// Uses the application-wide context because the interface method receives none.
		return updateByCardNo(YunpayHBApp.getContext(), CARDNO_5A, hceCardModel);
	}

	@Override
	public String getCardCTQ() {
		return CTQ;
	}

	@Override
	public int getCardSTATUS() {
		return STATUS;
	}

	@Override
	public String getCardMACARDNO() {
		return MACARDNO;
	}

	@Override
	public String getCardAcc_Amount() {
		return Acc_Amount;
	}

	@Override
	public String getCardprocessId() {
		return processId;
	}

	/**
	 * Any value other than the three known types, including null, is reported as HCE.
	 */
	@Override
	public ApplyCardType getApplyCardType() {
		if (APPLY_CARD_HCE.equals(APPLY_CARD_TYPE)) {
			return ApplyCardType.HCE;
		} else if (APPLY_CARD_QR.equals(APPLY_CARD_TYPE)) {
			return ApplyCardType.QR;
		} else if (APPLY_CARD_LIGHT.equals(APPLY_CARD_TYPE)) {
			return ApplyCardType.LIGHT;
		}
		return ApplyCardType.HCE;
	}

	/**
	 * Only mobileCardDetail and the callback are passed on; this card is not.
	 */
	@Override
	public void getTradeLog(MobileCardDetail mobileCardDetail,
			CallbackAggregation.TradeLogCallBack callback) {
		GetTradeLogImpl getTradeLogImpl = new GetTradeLogImpl();
		getTradeLogImpl.getTradeLog(mobileCardDetail, callback);
	}

	/**
	 * Returns the value loaded from the table or set through updatePanInstCode.
	 */
	@Override
	public String getCardPanInstCode() {
		return panInstCode;

	}
}
