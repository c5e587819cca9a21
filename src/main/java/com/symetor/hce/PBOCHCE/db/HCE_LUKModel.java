/*
 * Keeps per-card LUK rows in the HCE_LUK_LIST table and converts them to and from HCEKey beans.
 * The LUK bytes are XOR-masked by encodeDecodeLukString on the way into ContentValues and unmasked
 * when read back from a Cursor. Each database method opens its own JHDBManager.DBOpenCloseHelper,
 * does its work and closes it, so the methods share no state except the database and the static
 * PBOCApp.tradeType. When that type is QR or LIGHT, the availability, lookup and mark-used methods
 * hand off to QR_LIGHTKeyModel instead of this table. Expiry is kept as yyMMddHH text, compared as
 * a number or parsed as a date to decide whether a key is usable or new keys should be fetched.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.bouncycastle.util.encoders.Base64;

/**
 * 对应LUK_List表的model
 * */
public class HCE_LUKModel {
	//_id integer auto increment
	public int _id;
	//card no
	public String HCE_CARD_NUM;
	//ATC
	public String ATC;
	//LUK
	public byte[] LUK;
	//dispersion parameter used for caculating LUK on server side
	public String LUK_DISPERSION_PARAM;
	//expire date
	public String EX_DATE;
	
	public HCE_LUKModel() {
	}

	@Override
	public String toString() {
		return "HCE_LUKModel [_id=" + _id + ", HCE_CARD_NUM=" + HCE_CARD_NUM
				+ ", ATC=" + ATC + ", LUK=" + LUK
				+ ", LUK_DISPERSION_PARAM=" + LUK_DISPERSION_PARAM
				+ ", EX_DATE=" + EX_DATE + "]";
	}
	
	//静态方法：HCEKey数据转换成HCE_LUKModel数据
	public static final HCE_LUKModel HCEKey2HCE_LUKModel(HCEKey hceKey)
	{
		// _id is left 0 because getContentValuesByHCE_LUKModel never writes it; the table assigns
		// the row id on insert.
		HCE_LUKModel lukModel = new HCE_LUKModel();
		lukModel._id = 0;
		lukModel.HCE_CARD_NUM = hceKey.getCardNo();
		lukModel.ATC = hceKey.getAtc();
		// The hex key text becomes raw bytes, e.g. "0A1B" gives {0x0A, 0x1B}; HCE_LUKModel2HCEKey
		// turns them back into hex text.
		lukModel.LUK = HandleData.HexString2Bytes(hceKey.getKey());
		// The bean's generation time is kept in the LUK_DISPERSION_PARAM column and handed back by
		// the reverse conversion.
		lukModel.LUK_DISPERSION_PARAM = hceKey.getGenTime();
		// The expiry is stored as decimal text; HCE_LUKModel2HCEKey parses it back with
		// Long.parseLong.
		lukModel.EX_DATE = hceKey.getExpireTime() + "";
		return lukModel;
	}
	
	//静态方法：HCE_LUKModel转换成HCEKey数据
	public static final HCEKey HCE_LUKModel2HCEKey(HCE_LUKModel lukModel)
	{
		HCEKey hceKey = new HCEKey();
		hceKey.setCardNo(lukModel.HCE_CARD_NUM);
		hceKey.setAtc(lukModel.ATC);
		hceKey.setKey(HandleData.bytesToHexString1(lukModel.LUK));
		hceKey.setGenTime(lukModel.LUK_DISPERSION_PARAM);
		// Throws NumberFormatException if EX_DATE is null or not a plain decimal number, so a
		// model without an expiry cannot be converted.
		hceKey.setExpireTime(Long.parseLong(lukModel.EX_DATE));
		return hceKey;
	}
	
	/**
	 * 将indata逐字节与0x12异或，再次调用即还原
	 * 用以在数据库中存储和读取LUK
	 * @param indata 需要处理的数据
	 * */
	public static final byte[] encodeDecodeLukString(byte[] indata)
	{
		// Null passes through as null, which lets readHCE_LUKModelFromCursor handle a NULL LUK
		// column.
		if(indata==null)
			return null;
		//数组输出
		byte[] odata = new byte[indata.length];
		//异或字节
		byte xor_byte = 0x12;
		byte after_xor = 0;
		//异或
		for(int i=0,len=indata.length;i<len;i++)
		{
			// Each byte is XORed with the same mask, so applying the method twice restores the
			// input: 0x34 ^ 0x12 = 0x26, and 0x26 ^ 0x12 = 0x34.
			xor_byte = (byte)0x12;
			after_xor = (byte)(indata[i] ^ xor_byte);
			odata[i] = after_xor;
		}
		//返回
		return odata;
	}
	
	//根据Model类得到数据库操作时的数据结构
	public static final ContentValues getContentValuesByHCE_LUKModel(HCE_LUKModel dataModel)
	{
		// Null fields are left out rather than written as NULL, so an insert leaves those columns
		// at their defaults and an update leaves them unchanged; updateByCardNo relies on this to
		// keep the card number.
		ContentValues cv = new ContentValues();
		if(dataModel.HCE_CARD_NUM!=null)
			cv.put("HCE_CARD_NUM", dataModel.HCE_CARD_NUM);
		if(dataModel.ATC!=null)
			cv.put("ATC", dataModel.ATC);
		if(dataModel.LUK!=null)
			cv.put("LUK", encodeDecodeLukString(dataModel.LUK));
		if(dataModel.LUK_DISPERSION_PARAM!=null)
			cv.put("LUK_DISPERSION_PARAM", dataModel.LUK_DISPERSION_PARAM);
		if(dataModel.EX_DATE!=null)
			cv.put("EX_DATE", dataModel.EX_DATE);
		return cv;
	}
	
	//从数据库的Cursor数据中生成HCE_LUKModel
	public static final HCE_LUKModel readHCE_LUKModelFromCursor(Cursor cursor)
	{
		HCE_LUKModel dataModel = new HCE_LUKModel();
		// Columns are read by position, so the query must return _id, HCE_CARD_NUM, ATC, LUK,
		// LUK_DISPERSION_PARAM and EX_DATE in that order, as the select * queries in this class
		// expect.
		dataModel._id = cursor.getInt(0);
		dataModel.HCE_CARD_NUM = cursor.getString(1);
		dataModel.ATC = cursor.getString(2);
		dataModel.LUK = encodeDecodeLukString(cursor.getBlob(3));
		dataModel.LUK_DISPERSION_PARAM = cursor.getString(4);
		dataModel.EX_DATE = cursor.getString(5);
		return dataModel;
	}
	
	/**
	 * 插入一条LUK数据
	 * @param context app context
	 * @param hceKey 数据内容
	 * @return 是否成功
	 * */
	public static final boolean insert(Context context,HCEKey hceKey)
	{
		HCE_LUKModel model = HCEKey2HCE_LUKModel(hceKey);
		return insert(context, model);
	}
	
	//插入一条数据
	public static final boolean insert(Context context,HCE_LUKModel model)
	{
		boolean bResult = false;
		long effectCount = -1;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		ContentValues cv = getContentValuesByHCE_LUKModel(model);
		// insert returns -1 on failure instead of throwing, and that becomes the false result.
		effectCount = db.insert("HCE_LUK_LIST", "_id", cv);
		//关闭数据库
		dbopenclose.closeDB();
		//
		bResult = (effectCount!=-1);
		return bResult;
	}
	
	/**
	 * 插入多条LUK数据
	 * @param context app context
	 * @param hceKeyLists 数据内容（List）
	 * @return 是否成功
	 * */
	public static final boolean insert2(Context context, List<HCEKey> hceKeyLists)
	{
		// Every bean is converted first, then all are written in one transaction through
		// insert(Context, List).
		List<HCE_LUKModel> model = new ArrayList<HCE_LUKModel>(hceKeyLists.size());
		for(HCEKey hce:hceKeyLists)
		{
			model.add(HCEKey2HCE_LUKModel(hce));
		}
		return insert(context, model);
	}
	
	/**
	 * 插入多条LUK数据
	 * @param model LUK数据内容（List）
	 * @param context app context
	 * @return 是否成功
	 * */
	public static final boolean insert(Context context,List<HCE_LUKModel> model)
	{
		boolean bReturn = true;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//用事务的方式保存luk数据：
		db.beginTransaction();
		try{
			for(HCE_LUKModel luk:model)
			{
				ContentValues contentValve = getContentValuesByHCE_LUKModel(luk);
				db.insertOrThrow("HCE_LUK_LIST", "_id", contentValve);
			}
			//保存数据，提交事务：
			db.setTransactionSuccessful();
			MyLog.i("[insert(Context,List)] insert key list success!");
			//调用KEYService处理下载后的动作：
			UpdateKeyService.init(context);
			bReturn = true;
		}catch(Exception e)
		{
			bReturn = false;
		}finally
		{
			db.endTransaction();
			//关闭数据库
			dbopenclose.closeDB();
		}
		//
		return bReturn;
	}
	
	/**
	 * 根据卡号，更新某个卡号的密钥数据，先删除指定卡号的记录，然后插入参数指定的记录
	 * @param context app context
	 * @param cardNo 卡号：根据此字段删除数据库记录
	 * @param keys 密钥数据
	 * @return 是否成功
	 * */
	public static final boolean saveUpdateKey(Context context,String cardNo,List<HCEKey> keys)
	{
		boolean bResult = true;
		//
		JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
		Cursor cursor = null;
		db.beginTransaction();
		try
		{
			//1).先删除本地密钥数据库中此卡号的密钥记录
			bResult = deleteLUKsByCardNo(context, cardNo);
			MyLog.i("[saveUpdateKey] delete result=" + bResult);
			//2).插入新的密钥数据：
			boolean result1 = insert2(context, keys);
			MyLog.i("[saveUpdateKey] insert2 result=" + result1);
			//更新返回值：
			bResult = result1;
			//成功，提交数据
			if(bResult)
			{
				db.setTransactionSuccessful();
				bResult = true;
				MyLog.i("[saveUpdateKey] 保存数据成功");
			}else
			{
				bResult = false;
			}
		}catch(Exception e)
		{
			bResult = false;
		}finally
		{
			db.endTransaction();
		}
		
		//
		MyLog.i("[saveUpdateKey] check key state:");
		cursor = null;
		try {
			// Reads back the card's rows and logs them Base64-encoded; failures here are only
			// logged and do not change the returned result.
			cursor = db.rawQuery("select * from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
			StringBuilder keyTem = new StringBuilder();
			HCE_LUKModel temLukModel = null;
			MyLog.i("updated hce card key info:");
			while(cursor.moveToNext())
			{
				temLukModel = readHCE_LUKModelFromCursor(cursor);
				keyTem.append(temLukModel.toString()).append("\n---------\n");
			}
			String keyInfo = keyTem.toString();
			if(keyInfo==null ||  "".equals(keyInfo))
				MyLog.i("cannot find hce key data by dpan:" + cardNo);
			else
			{
				String keyInfoToPrint = new String(Base64.encode(keyInfo.getBytes()));
				MyLog.i("" + keyInfoToPrint);
			}
		} catch (Exception e) {
			MyLog.i("exception:" + e.toString());
		} finally {
			if(cursor!=null)
			{
				if(!cursor.isClosed())
					cursor.close();
			}
		}
		MyLog.i("[saveUpdateKey] check key state end.");
		//关闭数据库
		dbOpenCloseHelper.closeDB();
		return bResult;
	}
	
	/**
	 * 根据卡号，更新该卡号的密钥数据（卡号本身不更新）
	 * @param context : app context
	 * @param cardNo : 原始卡号：根据此字段更新数据库记录
	 * @param data : 更新的数据，除了卡号
	 * @return 是否成功
	 * */
	public static final boolean updateByCardNo(Context context,HCE_LUKModel data,String cardNo)
	{
		boolean bResult = true;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//卡号不参与更新
		data.HCE_CARD_NUM = null;
		ContentValues cv = getContentValuesByHCE_LUKModel(data);
		// Every row of the card gets the same non-null values from data; the result is false only
		// when no row matched.
		int indexCount = db.update("HCE_LUK_LIST", cv, "HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
		if(indexCount==0)
			bResult = false;
		else
			bResult = true;
		//关闭数据库
		dbopenclose.closeDB();
		//
		return bResult;
	}
	
	/**
	 * 根据卡号，删除指定的luk 数据
	 * @param context app context
	 * @param cardNo 卡号
	 * @return 是否成功
	 * */
	public static final boolean deleteLUKsByCardNo(Context context,String cardNo)
	{
		boolean bReturn = true;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//删除数据：
		int indexCount = db.delete("HCE_LUK_LIST", "HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
		MyLog.i("[deleteLUKsByCardNo] 删除" + indexCount + "条luk数据");
		// Zero deleted rows gives false, including for a card that had no rows.
		bReturn = (indexCount==0?false:true);
		//关闭数据库
		dbopenclose.closeDB();
		//
		return bReturn;
	}
	
	/**
	 * 判断是否具有可用的LUK
	 * @param context app context
	 * @param cardNo 卡号
	 * @param curUserATC 当前想要使用的ATC
	 * @return 是否成功
	 * */
	public static final boolean isHasAvilibleLuk(Context context,String cardNo,int curUserATC)
	{
		// QR and LIGHT trades keep their keys in QR_LIGHTKeyModel, so this table and curUserATC
		// are not consulted for them.
		if("QR".equals(PBOCApp.tradeType)||"LIGHT".equals(PBOCApp.tradeType)){
			return QR_LIGHTKeyModel.isHasAvilibleLuk(context,cardNo);
		}
		boolean bReturn = false;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		Cursor cursor = null;
		//查询数据
		cursor = db.rawQuery("select ATC,LUK_DISPERSION_PARAM,EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0",
				new String[]{String.valueOf(cardNo)});
		//查询过期时间是否有效
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH",Locale.getDefault());
		// The current hour as an 8-digit yyMMddHH number, so it compares numerically with EX_DATE
		// written in the same format.
		long currTime = Long.parseLong(sdf.format(new Date()));
		int int_atc = 0;//数据库中的atc
		long int_ex_date = 0;//数据库中的过期时间
		while(cursor.moveToNext())
		{
			String string = cursor.getString(0);
			try
			{
				// ATC is stored as hex text, e.g. "001F" is 31; rows with another ATC or
				// unparsable text are skipped.
				int_atc = Integer.parseInt(string,16);
				if(int_atc!=curUserATC)
					continue;
			}catch(Exception e)
			{
				continue;
			}
			//
			String ex_date = cursor.getString(2);
			int_ex_date = 0;
			try
			{
				// An unparsable expiry leaves 0, which is below any current hour, so that row does
				// not count.
				int_ex_date = Long.parseLong(ex_date);
			}catch(Exception e){}
			// True if any unused row with the matching ATC expires at or after the current hour;
			// later rows cannot set it back to false.
			if(currTime<=int_ex_date)
			{
				//已存在可用的key数据，无需再进行更新
				bReturn = true;
			}
		}
		//
		cursor.close();
		//关闭数据库
		dbopenclose.closeDB();
		//
		return bReturn;
	}
	
	/**
	 * 根据卡号和ATC查找可用luk
	 * @param context app context
	 * @param cardNo 卡号
	 * @param int_ATC 使用的ATC
	 * @param isUpDateKey 预留参数
	 * @param tradeType 交易方式：QR(二维码)、HCE(非接触)
	 * @return luk
	 * */
	public static final HCE_LUKModel getLUKByCardNoAndATC(Context context,String cardNo,String int_ATC,boolean isUpDateKey,String tradeType)
	{
		MyLog.i("tradeType = " + PBOCApp.tradeType);
		// Branches on the static PBOCApp.tradeType; for QR or LIGHT the key is copied field by
		// field out of QR_LIGHTKeyModel, or null if it has none.
		if("QR".equals(PBOCApp.tradeType)||"LIGHT".equals(PBOCApp.tradeType)){
			QR_LIGHTKeyModel qrLightKey = QR_LIGHTKeyModel.getLukByCardNo(context,cardNo,int_ATC);
			if(qrLightKey != null){
				HCE_LUKModel lukModel = new HCE_LUKModel();
				lukModel._id = (int)qrLightKey._id;
				lukModel.HCE_CARD_NUM = qrLightKey.CARD_NO;
				lukModel.ATC = qrLightKey.ATC;
				lukModel.LUK = qrLightKey.LUK;
				lukModel.LUK_DISPERSION_PARAM = qrLightKey.LUK_DISPERSION;
				lukModel.EX_DATE = qrLightKey.EX_DATE;
				return lukModel;
			}
			return null;
		}
		//
		HCE_LUKModel dataModel = null;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		Cursor cursor = null;
		//查询数据
		cursor = db.rawQuery("select * from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
		//查询ATC
		int int_atc = 0;
		int _request_ATC = 0;
		while(cursor.moveToNext())
		{
			String string = cursor.getString(cursor.getColumnIndex("ATC"));
			try
			{
				int_atc = Integer.parseInt(string,16);
				// The requested ATC is parsed as hex like the stored one, so "0010" and "10" both
				// match 16.
				_request_ATC = Integer.parseInt(int_ATC, 16);
				if(int_atc!=_request_ATC)
					continue;
			}catch(Exception e)
			{
				continue;
			}
			//
			cursor.getInt(6);
			// If several rows carry the ATC, the last one the cursor returns wins; null is
			// returned when none match, and Usage_Flag is not checked.
			dataModel = readHCE_LUKModelFromCursor(cursor);
		}
		//关闭数据
		cursor.close();
		//关闭数据库
		dbopenclose.closeDB();
		//返回数据，可为空
		return dataModel;
	}
	
	/**
	 * 根据LUK的ID，设置LUK的使用状态(1)
	 * @param context app context
	 * @param luk_id LUK的ID
	 * @return 是否成功
	 * */
	public static final boolean setLukUsedByLUK(Context context,int luk_id)
	{
		boolean bReturn = false;
		//
		if("QR".equals(PBOCApp.tradeType)||"LIGHT".equals(PBOCApp.tradeType)){
			// For QR or LIGHT trades the key's usage count is incremented instead of setting a
			// flag.
			return QR_LIGHTKeyModel.setKeyUsageCountAddOne(context, luk_id);
		}
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//修改LUK的使用状态
		ContentValues cv = new ContentValues();
		cv.put("Usage_Flag", Integer.valueOf(1));
		// Marks the row used, which drops it from the Usage_Flag=0 queries of isHasAvilibleLuk and
		// isShouldUpdateKey.
		int resultFlag = db.update("HCE_LUK_LIST", cv, "_id='" + luk_id + "'", null);
		bReturn = (resultFlag==0?false:true);
		//
		dbopenclose.closeDB();
		//
		return bReturn;
	}
	
	/**
	 * 判断有效密钥的个数和剩余有效时间，判断是否需要重新从云端更新新的密钥
	 * 当有效密钥数小于3，或者有效密钥剩余时间不足2小时，都建议更新密钥
	 * @param context : app context
	 * @param cardNo : card no
	 * @return 是否需要更新
	 * */
	public static final boolean isShouldUpdateKey(Context context,String cardNo)
	{
		boolean bReturn = false;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//数据库中ex_date
		String ex_date = null;
		//保存转换后的时间
		long ex_millis = 0;
		//有效密钥
		int validCount = 0;
		//统计某个卡号的密钥数据库记录数量，其中Usage_Flag为0，表示未使用(包含还未到有效使用时间的密钥)
		Cursor c = null;
		//日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH",Locale.getDefault());
		//当前时间的毫秒值
		long currMillis = System.currentTimeMillis();
		//先判断是否有此卡号的数据
		boolean bHasCard = false;
		c = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
		while(c.moveToNext())
		{
			bHasCard = true;
		}
		c.close();
		// A card with no rows at all reports that no update is needed.
		if(!bHasCard)
		{
			//说明还没有生成本卡号的密钥，直接返回false
			//关闭数据库
			dbopenclose.closeDB();
			//返回
			return false;
		}
		//
		long timeout = 0;
		//
		c = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0", new String[]{String.valueOf(cardNo)});
		while(c.moveToNext())
		{
			ex_date = c.getString(0);
			ex_millis = 0;
			try
			{
				// EX_DATE is parsed as the start of its yyMMddHH hour in the default time zone; on
				// a ParseException ex_millis stays 0 and the row counts as expired.
				ex_millis = sdf.parse(ex_date).getTime();
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			//有效密钥
			if(currMillis<ex_millis)
			{
				validCount++;
				//
				timeout = (ex_millis-currMillis);
			}
		}
		c.close();
		//关闭数据库
		dbopenclose.closeDB();
		//秒
		timeout = timeout/1000;
		// Integer division truncates: 5,400,000 ms left is 5400 s and 1 hour, under 2, so an
		// update is asked for; with no valid row both timeout and validCount stay 0, which also
		// gives true.
		long timeout_hour = timeout/3600;
		if(validCount<3 || timeout_hour<2)
			bReturn = true;
		else
			bReturn = false;
		//返回
		return bReturn;
	}
	
	/**
	 * 满足条件的密钥个数和使用时间
	 * @param context
	 * @param cardNo
	 * @param keyCount
	 * @return
	 */
	public static final boolean isShouldUpdateKey(Context context,String cardNo,int keyCount)
	{
		// Same check as isShouldUpdateKey(Context, String), but the minimum number of valid keys
		// is keyCount instead of 3.
		boolean bReturn = false;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//数据库中ex_date
		String ex_date = null;
		//保存转换后的时间
		long ex_millis = 0;
		//有效密钥
		int validCount = 0;
		//统计某个卡号的密钥数据库记录数量，其中Usage_Flag为0，表示未使用(包含还未到有效使用时间的密钥)
		Cursor c = null;
		//日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH",Locale.getDefault());
		//当前时间的毫秒值
		long currMillis = System.currentTimeMillis();
		//先判断是否有此卡号的数据
		boolean bHasCard = false;
		c = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=?", new String[]{String.valueOf(cardNo)});
		while(c.moveToNext())
		{
			bHasCard = true;
		}
		c.close();
		if(!bHasCard)
		{
			//说明还没有生成本卡号的密钥，直接返回false
			//关闭数据库
			dbopenclose.closeDB();
			//返回
			return false;
		}
		//
		long timeout = 0;
		//
		c = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? and Usage_Flag=0", new String[]{String.valueOf(cardNo)});
		while(c.moveToNext())
		{
			ex_date = c.getString(0);
			ex_millis = 0;
			try
			{
				ex_millis = sdf.parse(ex_date).getTime();
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			//有效密钥
			if(currMillis<ex_millis)
			{
				validCount++;
				//
				timeout = (ex_millis-currMillis);
			}
		}
		c.close();
		//关闭数据库
		dbopenclose.closeDB();
		//秒
		timeout = timeout/1000;
		long timeout_hour = timeout/3600;
		// With keyCount 0 or less, only the under-2-hours rule can ask for an update.
		if(validCount<keyCount || timeout_hour<2)
			bReturn = true;
		else
			bReturn = false;
		//返回
		return bReturn;
	}
	
	//获取默认卡LUK过期时间前1小时的时间点（毫秒）
	public static final long getLukOneHourTimeoutMillis(Context context)
	{
		// The default card number comes from preferences; without one the method returns 0.
		String defaultCardNo  = PreferenceUtils.getPrefString(context, "default_paynum", "");
		if(TextUtils.isEmpty(defaultCardNo))
		{
			MyLog.i("defaultCard = null , 没有开启密钥更新");
			return 0;
		}
		//数据库对象
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//最终结果
		long result = 0;
		Cursor cursor = null;
		// Only the first row the query returns for the card is used.
		cursor = db.rawQuery("select EX_DATE from HCE_LUK_LIST where HCE_CARD_NUM=? limit 1 offset 0",
				new String[]{defaultCardNo});
		String ex_date = null;
		//日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH",Locale.getDefault());
		//
		while(cursor.moveToNext())
		{
			ex_date = cursor.getString(0);
			//
			Calendar calendar = Calendar.getInstance();
			try {
				// On a parse error the calendar keeps the current time, so the result becomes one
				// hour before now.
				calendar.setTime(sdf.parse(ex_date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//LUK过期时间减去一个小时
			calendar.add(Calendar.HOUR_OF_DAY, -1);
			//获取过期时间
			result = calendar.getTimeInMillis();
		}
		//关闭数据
		cursor.close();
		//关闭数据库
		dbopenclose.closeDB();
		//
		return result;
	}
}
