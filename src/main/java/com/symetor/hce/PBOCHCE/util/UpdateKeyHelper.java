/*
 * Builds the EMV field 55 data and card details for a key-update or payment request by running a
 * SELECT and GPO exchange against the card emulation in PBOCApp. getUpdateKeyData first logs the
 * stored card and key rows. If the card's current ATC has no key, it moves the stored ATC to a
 * nearby ATC that has one, then fills in the unpredictable number, date and time. It sends SELECT
 * for the token's AID, reads the PDOL from the reply, answers it from the instance's terminal tag
 * fields in arrangeData, and copies the card's GPO tags back into those fields. createTLVData then
 * joins the fields into one hex TLV string; because the fields carry state between these steps,
 * arrangeData relies on getUpdateKeyData having set the date, time and random value first.
 */
package com.symetor.hce.PBOCHCE.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.bean.UnionTagInfo;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

@SuppressLint("DefaultLocale")
public class UpdateKeyHelper {
	/**
	 * Hex string of tag 57 from the last GPO reply; it is set only when the reply contains that
	 * tag, otherwise it keeps its earlier value (null on a new instance).
	 */
	public String tag_57;
	/**
	 * Card number the exchange runs for; getUpdateKeyData overwrites it with its token argument on
	 * every call.
	 */
	public String dpan = "";
	public byte[] tag_5F24;
	public byte[] tag_82, tag_9F26, tag_9F10, tag_9F36, tag_9A, tag_9F21, tag_9F37;
	public byte[] tag_95,tag_9C,tag_9F02,tag_9F03,tag_9F1A,tag_5F2A,tag_9F33,tag_9F27,tag_9F13,tag_9F66;
	public byte[] tag_5F34;
	/**
	 * Chooses the key kind when getUpdateKeyData runs: "1001" sets mIsTempLUK true, "1002" sets it
	 * false, and any other value leaves mIsTempLUK as it was.
	 */
	public String field55Type = "1001";
	public boolean mIsTempLUK = true;
	
	/**
	 * Terminal-side defaults for the tags the PDOL may ask for and field 55 carries. Their array
	 * lengths matter, because arrangeData throws when a PDOL entry's length differs from the
	 * field's; the 6-byte amounts, for instance, only fit a PDOL asking for 6 bytes. Bytes not set
	 * stay zero, so tag_9F66 is 24 80 00 00.
	 */
	public UpdateKeyHelper(){
		tag_95 = new byte[5];
		tag_95[0] = (byte) 0x80;
		tag_9C = new byte[1];
		tag_9C[0] = 0x08;
		tag_9F02 = new byte[6];
		tag_9F03 = new byte[6];
		tag_9F1A = new byte[2];
		tag_9F1A[0] = 0x01;
		tag_9F1A[1] = 0x56;
		tag_5F2A = new byte[2];
		tag_5F2A[0] = 0x01;
		tag_5F2A[1] = 0x56;
		tag_9F33 = new byte[3];
		tag_9F33[0] = 0x20;
		tag_9F33[1] = (byte) 0xA1;
		tag_9F27 = new byte[1];
		tag_9F27[0] = (byte) 0x80;
		tag_9F13 = new byte[2];
		tag_9F13[1] = 0x44;
		tag_9F66 = new byte[4];
		tag_9F66[0] = 0x24;
		tag_9F66[1] = (byte) 0x80;
	}


	/**
	 * Returns the card number, the card sequence number (5F34 as hex), field 55 and the PBOCApp
	 * sequence counter. The logging and ATC-repair blocks catch and log every exception, so a
	 * database failure there does not stop the call; only the SELECT/GPO part throws. Each call
	 * also rewrites dpan, the random value, date, time and any tags the GPO reply holds.
	 */
	public HCE001 getUpdateKeyData(String tokenValue,Context mContex) throws Exception{


        MyLog.i("----------getUpdateKeyData------------");
        MyLog.i("param tokenValue="+tokenValue);
        try{
            HCECardModel hceCardModel1 = HCECardModel.getHCECardByCardNo(mContex,tokenValue);
            if(hceCardModel1!=null){

                MyLog.i("updated hce card info:");
                // The card record is logged as Base64 of its toString text rather than as plain
                // text.
                String hceCardModelTem_base_64 = new String(org.bouncycastle.util.encoders.Base64.encode(hceCardModel1.toString().getBytes()));
                MyLog.i(""+hceCardModelTem_base_64);
            }
            else{
                MyLog.i("cannot find hce card data by dpan:"+tokenValue);
            }
        }catch (Exception e){
            MyLog.i("exception:"+e.toString());
        }
        try{
            JHDBManager.DBOpenCloseHelper dbOpenCloseHelper2 = new JHDBManager.DBOpenCloseHelper();
            SQLiteDatabase SQLdb2 =  dbOpenCloseHelper2.openDB(mContex);
            Cursor hceLukCursor = null;
            try{
                String sql_select_hce_luk = "select * from HCE_LUK_LIST where HCE_CARD_NUM=?";
                hceLukCursor = SQLdb2.rawQuery(sql_select_hce_luk,new String[]{tokenValue});
                String TAG_SECT = "updated hce card key info:";
                MyLog.i(TAG_SECT);
                StringBuilder tem = new StringBuilder();
                while(hceLukCursor.moveToNext()){
                    // Each key row is read into the builder, but only whether any rows exist is
                    // logged below.
                    HCE_LUKModel hce_lukModelem = HCE_LUKModel.readHCE_LUKModelFromCursor(hceLukCursor);
                    tem.append(hce_lukModelem.toString());
                    tem.append("\n");
                    tem.append("---------");
                    tem.append("\n");
                }
                String keyInfo= tem.toString();
                if(keyInfo!=null && !"".equals(keyInfo)) {
                    // 密钥内容不写入日志
                    MyLog.i("hce key data found");
                }
                else{
                    MyLog.i("cannot find hce key data by dpan:"+tokenValue);
                }
            }
            catch (Exception e){
                MyLog.i("exception:"+e.toString());
            }
            finally {
                if (hceLukCursor != null && !hceLukCursor.isClosed()) hceLukCursor.close();
            }
            // Because the inner catch swallows query errors, closeDB is still reached after them.
            dbOpenCloseHelper2.closeDB();
        }catch (Exception e){
            MyLog.i("exception:"+e.toString());
        }


        MyLog.i("----------getUpdateKeyData------------");
        try{
            HCECardModel curr_hce_card_model = HCECardModel.getHCECardByCardNo(mContex,tokenValue);
            if(curr_hce_card_model!=null){
                MyLog.i("success get hce card,ATC="+curr_hce_card_model.ATC_9F36);
                // Looks up a key for the card's stored ATC; when none exists, nearby ATCs are
                // searched and the stored ATC is moved to the first match.
                HCE_LUKModel temp_hce_lukModel = HCE_LUKModel.getLUKByCardNoAndATC(mContex,tokenValue,curr_hce_card_model.ATC_9F36,true,"HCE");
                if(temp_hce_lukModel==null){
                    MyLog.i("find luk by curr atc failed,try to find other luk data");
                    int handle_times = 10;
                    HCE_LUKModel temp_find_luk_model = null;
                    // The stored ATC is hex text; for example "001A" parses to 26.
                    int atc_int = Integer.parseInt(curr_hce_card_model.ATC_9F36,16);
                    // Probes ATC+1 up to ATC+11: the bound is checked before i++, so the pass
                    // entered with i == 10 still tries offset 11. With ATC 26 the first probe is
                    // "1b", since toHexString gives lowercase with no zero padding.
                    for(int i=0;i<=handle_times;){
                        if (temp_find_luk_model!=null){
                            break;
                        }
                        i++;
                        int temp_find_atc_int = atc_int + i;
                        String temp_find_atc_int_hex = Integer.toHexString(temp_find_atc_int);
                        MyLog.i("try to find luk by atc(hex):"+temp_find_atc_int_hex);
                        temp_find_luk_model = HCE_LUKModel.getLUKByCardNoAndATC(mContex,tokenValue,temp_find_atc_int_hex,true,"HCE");
                        if(temp_find_luk_model!=null){
                            MyLog.i("find luk data success,lukTarget.atc="+temp_find_luk_model.ATC);
                            break;
                        }
                    }
                    // Only does work if the upward search found nothing, probing ATC-1 down to
                    // ATC-11 in the same way.
                    for(int i=0;i>=-handle_times;){
                        if (temp_find_luk_model!=null){
                            break;
                        }
                        i--;
                        int temp_find_atc_int = atc_int + i;
                        String temp_find_atc_int_hex = Integer.toHexString(temp_find_atc_int);
                        MyLog.i("try to find luk by atc(hex):"+temp_find_atc_int_hex);
                        temp_find_luk_model = HCE_LUKModel.getLUKByCardNoAndATC(mContex,tokenValue,temp_find_atc_int_hex,true,"HCE");
                        if(temp_find_luk_model!=null){
                            MyLog.i("find luk data success,lukTarget.atc="+temp_find_luk_model.ATC);
                            break;
                        }
                    }
                    if(temp_find_luk_model!=null){
                        MyLog.i("try set card atc to "+temp_find_luk_model.ATC);
                        // Rewrites the card's stored ATC to the found key's ATC, so a lookup by
                        // current ATC matches; a failed update is only logged.
                        boolean updateATCResult = HCECardModel.updateATC(mContex,tokenValue,temp_find_luk_model.ATC);
                        MyLog.i("set card atc result:"+updateATCResult);
                    }
                    else{
                        MyLog.i("do not find luk anyway,ai.");
                    }
                }
                else{
                    MyLog.i("find luk by curr atc success.");
                }
            }
            else{
                MyLog.i("cannot find hce card data by dpan:"+tokenValue);
            }
        }catch (Exception e){
            MyLog.i("exception:"+e.toString());
        }

		this.dpan = tokenValue;
		// 不可预知数
		this.tag_9F37 = getRandom();
		// 交易日期
		this.tag_9A = new byte[3];
		// 交易时间
		this.tag_9F21 = new byte[3];
		// 系统时间
		byte[] sysTime = getSystemTime();
		// getSystemTime gives 7 bytes, two decimal digits per byte: century, then year, month,
		// day, then hour, minute, second. Offset 1 takes the three date bytes for 9A and offset 4
		// the three time bytes for 9F21.
		System.arraycopy(sysTime, 1, this.tag_9A, 0, this.tag_9A.length);
		System.arraycopy(sysTime, 4, this.tag_9F21, 0, this.tag_9F21.length);

		PBOCApp mPBOCApp = new PBOCApp();

        String tradeType = HCECardModel.getApplyTypeByCardNo(mContex,tokenValue);

        // PBOCApp.tradeType is static and shared by every caller; a null or unknown apply type
        // falls back to HCE.
        if("HCE".equals(tradeType)){
		    PBOCApp.tradeType = "HCE";
        }

        else if("QR".equals(tradeType)){
            PBOCApp.tradeType = "QR";
        }
        else if("LIGHT".equals(tradeType)){
            PBOCApp.tradeType = "LIGHT";
        }
        else{// 默认HCE
            PBOCApp.tradeType = "HCE";
        }



        // Must run before the AID lookup, since every PBOCApp call below takes mIsTempLUK.
        if ("1001".equals(field55Type)) {
            mIsTempLUK = true;
        } else if ("1002".equals(field55Type)) {
            mIsTempLUK = false;
        }
		
		// Select 选择AID下发APDU指令
		byte[] curAID = mPBOCApp.getAIDbyToken(dpan, mIsTempLUK,mContex);
		// A missing AID or one shorter than 5 bytes ends the call with an exception before any
		// APDU is sent.
		if (curAID == null || curAID.length < 5) {
			throw new Exception("当前获取的AID异常");
		}
		byte[] selectCommandApdu = arrangeAIDAPDU(curAID);

		// 发送Select指令获得第一个Select
		byte[] selectRespApdu = mPBOCApp.processCommandApdu2(dpan, selectCommandApdu, mIsTempLUK,mContex);

		// 获取PDOL数据
		TLVObject pdolObject = DecodeTagUtil.getPdol_9F38(selectRespApdu);

		// The decoded object must carry tag 9F38; any other tag means the SELECT reply gave no
		// PDOL, and the call throws.
		if (!pdolObject.getTag().equalsIgnoreCase("9f38")) {
			throw new Exception("没有获取到PDOL(9f38)的数据");
		}

		// The PDOL is read as tag-length pairs without values; those lengths drive what
		// arrangeData writes.
		List<TLVObject> pdolTagList = DecodeTLVUtil.decodeTLData(pdolObject.getData());
		if (pdolTagList == null || pdolTagList.size() == 0) {
			throw new Exception("解析出的PDOL的TagList为空或长度为0");
		}

		// 发送GPO指令获得应答
		byte[] gpoApdu = arrangeGPOAPDU(pdolTagList);
		
		MyLog.i("传送进来的GPO指令：" + HandleData.bytesToHexString1(gpoApdu));
		byte[] respGPOApdu = mPBOCApp.processCommandApdu2(dpan, gpoApdu, mIsTempLUK,mContex);
		MyLog.i("GPO指令的返回长度：" + respGPOApdu.length);
		
		// A reply of 2 bytes or fewer can hold only a status word, so it is treated as a failed
		// GPO.
		if (respGPOApdu.length <= 2) {
			throw new Exception("GPO指令执行错误");
		}

		List<TLVObject> gpoTlvObjects = DecodeTLVUtil.decodeTLVData(respGPOApdu);

		// The first object is the reply template; its value is decoded again to reach the card
		// tags inside.
		TLVObject tlvObject = gpoTlvObjects.get(0);
		gpoTlvObjects = DecodeTLVUtil.decodeTLVData(tlvObject.getData());

		// Tags other than the six listed are ignored. A tag missing from the reply leaves that
		// field as it was from an earlier call, or null, and field 55 uses that value.
		for (TLVObject tb : gpoTlvObjects) {
			String tagStr = tb.getTag().toUpperCase();
			switch (tagStr) {
			case "9F26":
				this.tag_9F26 = tb.getData();
				break;

			case "9F36":
				this.tag_9F36 = tb.getData();
				break;
			case "9F10":
				this.tag_9F10 = tb.getData();
				break;

			case "82":
				this.tag_82 = tb.getData();
				break;
			case "5F34":
				this.tag_5F34 = tb.getData();
				break;
			case "57":
				byte[] tag57Data = tb.getData();
				tag_57 = HandleData.bytesToHexString1(tag57Data);
				break;
			}
		}

		// Must run after the GPO tags are copied, because field 55 reads tag_82, 9F26, 9F10 and
		// 9F36 from this exchange.
		String field55 = createTLVData();//组装55域数据		
		
		HCE001 hce001 = new HCE001();
		hce001.setCardNO(dpan);
		hce001.setCardSN(HandleData.bytesToHexString1(tag_5F34));
		hce001.setField55(field55);
		// Cccc is read from the static PBOCApp.SEQ_COUNTER after the exchange has run.
		hce001.setCccc(PBOCApp.SEQ_COUNTER);
		hce001.setTag57(tag_57);
		PBOCApp.tradeType = "HCE";//设置回来
        
		return hce001;
	}

	/**
	 * The payment data asked for by the remote wallet: the terminal tags it gives (amounts,
	 * country, currency, type, TVR, qualifiers) replace the defaults, then the card answers SELECT
	 * and GPO with a non-temporary key and field 55 is returned. The date and unpredictable number
	 * are the ones getUpdateKeyData makes.
	 */
	public String computePayInfo(String token, UnionTagInfo tagInfo, Context context) throws Exception {
		// Each override stays on the instance and replaces the constructor default for later calls
		// too; a null entry keeps the current value. The hex must decode to the length the card's
		// PDOL asks for, or arrangeData throws.
		tag_95 = tagInfo.tag_95 == null ? tag_95 : HandleData.HexString2Bytes(tagInfo.tag_95);
		tag_9F02 = tagInfo.tag_9F02 == null ? tag_9F02 : HandleData.HexString2Bytes(tagInfo.tag_9F02);
		tag_9F03 = tagInfo.tag_9F03 == null ? tag_9F03 : HandleData.HexString2Bytes(tagInfo.tag_9F03);
		tag_9F1A = tagInfo.tag_9F1A == null ? tag_9F1A : HandleData.HexString2Bytes(tagInfo.tag_9F1A);
		tag_5F2A = tagInfo.tag_5F2A == null ? tag_5F2A : HandleData.HexString2Bytes(tagInfo.tag_5F2A);
		tag_9C = tagInfo.tag_9C == null ? tag_9C : HandleData.HexString2Bytes(tagInfo.tag_9C);
		tag_9F66 = tagInfo.tag_9F66 == null ? tag_9F66 : HandleData.HexString2Bytes(tagInfo.tag_9F66);
		// Stays "1002" on this instance, so later getUpdateKeyData calls also use the
		// non-temporary key.
		field55Type = "1002";
		return getUpdateKeyData(token, context).getField55();
	}

	/**
	 * 生成4字节随机数
	 * 
	 * @return byte[]
	 */
	private byte[] getRandom() {
		// Fresh 4 bytes on each call; arrangeData throws if the PDOL asks for 9F37 in any other
		// length.
		SecureRandom sRandom = new SecureRandom();
		byte[] tempByts = new byte[4];
		sRandom.nextBytes(tempByts);
		return tempByts;
	}

	/**
	 * 获取系统时间
	 * 
	 * @return byte[]
	 */
	private byte[] getSystemTime() {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);

		// The decimal digits are read as hex pairs, so the 14-digit string becomes 7 bytes, each
		// holding two decimal digits. Calendar months start at zero, hence the +1.
		return HandleData.HexString2Bytes(String.valueOf(mYear) + timeAppend(mMonth + 1) + timeAppend(mDay) + timeAppend(mHour) + timeAppend(mMinute) + timeAppend(mSecond));
	}

	/**
	 * 不足两位时前补0
	 * 
	 * @param c
	 * @return String
	 */
	public static String timeAppend(int c) {
		// Values under 10 get a leading zero so every part after the year has two digits; for
		// example 7 becomes "07".
		if (c >= 10) {
			return String.valueOf(c);
		}
		return "0" + String.valueOf(c);
	}

	/**
	 * 获取并组装APDU的Select指令
	 * 
	 * @param aidData
	 * @return
	 */
	private byte[] arrangeAIDAPDU(byte[] aidData) {
		// Header 00 A4 04 00 (select by name), then Lc equal to the AID length and the AID itself,
		// with no Le byte; a 7-byte AID gives a 12-byte command.
		byte selectCommand[] = new byte[] { 0x00, (byte) 0xA4, 0x04, 0x00 };
		byte commandData[] = new byte[selectCommand.length + aidData.length + 1];
		System.arraycopy(selectCommand, 0, commandData, 0, selectCommand.length);
		commandData[4] = (byte) aidData.length;
		System.arraycopy(aidData, 0, commandData, 5, aidData.length);
		return commandData;
	}

	/**
	 * 组装GPO的APDU指令
	 * 
	 * @param pdolTagList
	 * @return
	 * @throws Exception
	 */
	private byte[] arrangeGPOAPDU(List<TLVObject> pdolTagList) throws Exception {
		byte[] pdolDataBytes = arrangeData(pdolTagList);
		int pdolDataBytesLen = pdolDataBytes.length;
		byte[] commandData = new byte[pdolDataBytesLen + 7];
		// Lc is the data length plus 2 to cover the 83 tag and its length byte. For 33 bytes of
		// PDOL data: 80 A8 00 00 23 83 21, then the data, 40 bytes in all.
		byte commHeadBytes[] = new byte[] { (byte) 0x80, (byte) 0xA8, 0x00, 0x00, (byte) (pdolDataBytesLen + 2), (byte) 0x83, (byte) pdolDataBytesLen };

		System.arraycopy(commHeadBytes, 0, commandData, 0, commHeadBytes.length);
		System.arraycopy(pdolDataBytes, 0, commandData, commHeadBytes.length, pdolDataBytes.length);
		return commandData;
	}

    /**
     * 根据现有tagList数据，生成指令数据域
     * 
     * @param tagList
     * @return
     * @throws Exception
     */
    private byte[] arrangeData(List<TLVObject> tagList) throws Exception {
    	// The answer is built in a 256-byte scratch buffer; a PDOL whose lengths add up past 256
    	// makes arraycopy throw.
    	byte[] tempBytes = new byte[256];
    	int cumulativeLength = 0;
    	for (int i = 0; i < tagList.size(); i++) {
    		TLVObject tlvObject = tagList.get(i);
    		String tagString = tlvObject.getTag();
    		int tagLength = tlvObject.getLength();
    		short tag = HandleData.byteToShort(HandleData.HexString2Bytes(tagString));
    		// 单字节tag(95、9A、9C)按有符号字节扩展为short
		    switch (tag) {
            // Each known tag's field must match the requested length exactly; nothing is padded or
            // cut.
            case (short) 0x9F66:		    
		        if (tag_9F66.length != tagLength) {
		            throw new Exception("终端性能数据长度不符合规范");
		        }
		        System.arraycopy(tag_9F66, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0x5F2A:
		        if (tag_5F2A.length != tagLength) {
		            throw new Exception("交易货币代码数据长度不符合规范");
		        }
		        System.arraycopy(tag_5F2A, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0x9F1A:
		        if (tag_9F1A.length != tagLength) {
		            throw new Exception("终端国家代码数据长度不符合规范");
		        }
		        System.arraycopy(tag_9F1A, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0xFF9C:
		        if (tag_9C.length != tagLength) {
		            throw new Exception("交易类型数据长度不符合规范");
		        }
		        System.arraycopy(tag_9C, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0xFF9A:
		        if (tag_9A.length != tagLength) {
		            throw new Exception("交易日期数据长度不符合规范");
		        }
		        System.arraycopy(tag_9A, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0x9F21:
		        if (tag_9F21.length != tagLength) {
		            throw new Exception("交易时间数据长度不符合规范");
		        }
		        System.arraycopy(tag_9F21, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0xFF95:
		        if (tag_95.length != tagLength) {
		            throw new Exception("终端验证结果数据长度不符合规范");
		        }
		        System.arraycopy(tag_95, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0x9F37:
		        if (tag_9F37.length != tagLength) {
		            throw new Exception("不可预知数数据长度不符合规范");
		        }
		        System.arraycopy(tag_9F37, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0x9F03:
		        if (tag_9F03.length != tagLength) {
		            throw new Exception("其他金额数据长度不符合规范");
		        }
		        System.arraycopy(tag_9F03, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    case (short) 0x9F02:
		        if (tag_9F02.length != tagLength) {
		            throw new Exception("授权金额数据长度不符合规范");
		        }
		        System.arraycopy(tag_9F02, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		        break;
		    // Any tag not listed, 9F33 included, gets zero bytes of the requested length, so later
		    // entries keep their offsets.
		    default:
		        byte[] nbytes = new byte[tagLength];
		        System.arraycopy(nbytes, 0, tempBytes, cumulativeLength, tagLength);
		        cumulativeLength += tagLength;
		    }
    	}

    	// Trims the buffer to the bytes actually written, in PDOL order.
    	byte[] tagBytes = new byte[cumulativeLength];
    	System.arraycopy(tempBytes, 0, tagBytes, 0, tagBytes.length);
    	return tagBytes;
    }	
	
	/**
	 * 系统55域
	 * 
	 * @return String
	 */
	private String createTLVData() {
		// Relies on LinkedHashMap keeping insertion order, so tags come out in the order
		// arrangeData55 puts them.
		LinkedHashMap<String, String> dataMap = arrangeData55();

		Set<String> set = dataMap.keySet();
		Iterator<String> it = set.iterator();
		StringBuffer TLVData = new StringBuffer();
		while (it.hasNext()) {
			String key = it.next();
			String value = dataMap.get(key);
			// Each entry is tag hex, then length, then value hex; for example a 32-character 9F10
			// value gives "9F10", "10", then the value.
			String length = calcLength(value);
			TLVData.append(key).append(length).append(value);
		}
		return TLVData.toString();
	}

	/**
	 * 组装55域各tag及其值
	 * 
	 * @return LinkedHashMap
	 */
	private LinkedHashMap<String, String> arrangeData55() {
		// 整理成tlv的数据格式
		LinkedHashMap<String, String> tlvMap = new LinkedHashMap<String, String>();
		// Card-made tags from the GPO reply come first, then the terminal tags from the
		// constructor, computePayInfo or this call's random, date and time.
		tlvMap.put("82", HandleData.bytesToHexString1(tag_82));
		tlvMap.put("9F26", HandleData.bytesToHexString1(tag_9F26));
		tlvMap.put("9F10", HandleData.bytesToHexString1(tag_9F10));
		tlvMap.put("9F36", HandleData.bytesToHexString1(tag_9F36));
		// tag_5F34缺少
		tlvMap.put("9A", HandleData.bytesToHexString1(tag_9A));

		tlvMap.put("95", HandleData.bytesToHexString1(tag_95));
		tlvMap.put("9C", HandleData.bytesToHexString1(tag_9C));
		tlvMap.put("9F02", HandleData.bytesToHexString1(tag_9F02));
		tlvMap.put("9F03", HandleData.bytesToHexString1(tag_9F03));

		tlvMap.put("9F1A", HandleData.bytesToHexString1(tag_9F1A));
		tlvMap.put("5F2A", HandleData.bytesToHexString1(tag_5F2A));
		tlvMap.put("9F33", HandleData.bytesToHexString1(tag_9F33));

		tlvMap.put("9F27", HandleData.bytesToHexString1(tag_9F27));

		tlvMap.put("9F13", HandleData.bytesToHexString1(tag_9F13));
		tlvMap.put("9F37", HandleData.bytesToHexString1(tag_9F37));
		return tlvMap;
	}

	/**
	 * 计算Value的字节长度(两位十六进制)
	 * 
	 * @param value
	 * @return
	 */
	private String calcLength(String value) {
		// Two hex characters per byte, padded to two digits; a 5-byte value gives "05" and a
		// 16-byte value gives "10".
		int len = value.length() / 2;
		String hexLen = Integer.toHexString(len);
		if (hexLen.length() < 2) {
			hexLen = "0" + hexLen;
		}
		return hexLen;
	}

}
