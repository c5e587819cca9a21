/*
 * Writes and reads transaction records in the HCE_TRANS_VRIFY_LOG table, keyed by card number
 * (PAN), and looks up each card's nickname in HCE_CARD for display. Models are mapped to
 * ContentValues for inserts and rebuilt from cursors by column position; each method opens and
 * closes its own JHDBManager.DBOpenCloseHelper. getRecentTenLogsByPAN combines both tables,
 * copying the card's nickname onto every record it returns.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 对应HCE_TRANS_VRIFY_LOG表的model
 * */
public class HCE_TRANS_VRIFY_LOGModel {
	//_id integer auto increment
	public long _id;
	//57(PAN)
	public String PAN;
	//9F02
	public String TRANS_AMOUNT;
	//9F21
	public String TRANS_TIMESTAMP;
	//9F37
	public String TRANS_UNPREDICABLE_NUMBER;
	//9F36
	public String TRANS_ATC;
	//交易结果
	public String TRANS_FLAG;
	//MPhone_MAC
	public String MPhone_MAC;
	//额外辅助字段，不在数据库中，用来显示nickname
	public String NickName;
	
	public HCE_TRANS_VRIFY_LOGModel()
	{
	}

	@Override
	public String toString() {
		return "HCE_TRANS_VRIFY_LOGModel [_id=" + _id + ", PAN=" + PAN
				+ ", TRANS_AMOUNT=" + TRANS_AMOUNT + ", TRANS_TIMESTAMP="
				+ TRANS_TIMESTAMP + ", TRANS_UNPREDICABLE_NUMBER="
				+ TRANS_UNPREDICABLE_NUMBER + ", TRANS_ATC=" + TRANS_ATC
				+ ", TRANS_FLAG=" + TRANS_FLAG + ", MPhone_MAC="+MPhone_MAC
				+ ", NickName="+NickName+"]";
	}
	
	public static final HCE_TRANS_VRIFY_LOGModel readModelFromCursor(Cursor cursor)
	{
		HCE_TRANS_VRIFY_LOGModel dataModel = new HCE_TRANS_VRIFY_LOGModel();
		// Columns are read by position, so select * must return _id, PAN, TRANS_AMOUNT,
		// TRANS_TIMESTAMP, TRANS_UNPREDICABLE_NUMBER, TRANS_ATC, TRANS_FLAG and MPhone_MAC in that
		// order; NickName is not a column and stays null here.
		dataModel._id = cursor.getInt(0);
		dataModel.PAN = cursor.getString(1);
		dataModel.TRANS_AMOUNT = cursor.getString(2);
		dataModel.TRANS_TIMESTAMP = cursor.getString(3);
		dataModel.TRANS_UNPREDICABLE_NUMBER = cursor.getString(4);
		dataModel.TRANS_ATC = cursor.getString(5);
		dataModel.TRANS_FLAG = cursor.getString(6);
		dataModel.MPhone_MAC = cursor.getString(7);
		return dataModel;
	}
	
	public static final ContentValues getContentValuesByHCE_TRANS_VRIFY_LOGModel(HCE_TRANS_VRIFY_LOGModel dataModel)
	{
		// All seven columns are put even when null, so null fields are stored as NULL; _id is left
		// to the table and NickName is never written.
		ContentValues cv = new ContentValues(7);
		cv.put("PAN", dataModel.PAN);
		cv.put("TRANS_AMOUNT", dataModel.TRANS_AMOUNT);
		cv.put("TRANS_TIMESTAMP", dataModel.TRANS_TIMESTAMP);
		cv.put("TRANS_UNPREDICABLE_NUMBER", dataModel.TRANS_UNPREDICABLE_NUMBER);
		cv.put("TRANS_ATC", dataModel.TRANS_ATC);
		cv.put("TRANS_FLAG", dataModel.TRANS_FLAG);
		cv.put("MPhone_MAC", dataModel.MPhone_MAC);
		return cv;
	}
	
	/**
	 * 保存一条交易记录
	 * @param context app context
	 * @param dataModel HCE_TRANS_VRIFY_LOG数据
	 * @return result ， 返回true为成功，返回false为失败
	 */
	public static final boolean insert(Context context, HCE_TRANS_VRIFY_LOGModel dataModel)
	{
		boolean bResult = false;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//
		ContentValues values = HCE_TRANS_VRIFY_LOGModel.getContentValuesByHCE_TRANS_VRIFY_LOGModel(dataModel);
		//
		long result=0;
		try{
			// insertOrThrow raises SQLException on a failed insert instead of returning -1, and
			// that case returns false at once.
			result = db.insertOrThrow("HCE_TRANS_VRIFY_LOG", null, values);
			MyLog.i("插入交易记录结果：result=" + result + "(行号,-1表示失败)");
		}catch(SQLException e){
			return false;
		}
		//
		dbopenclose.closeDB();
		//
		bResult = (result==-1?false:true);
		//
		return bResult;
	}
	
	/**
	 * 根据卡片Id得到卡片昵称
	 * @param context app context
	 * @param PAN 卡号
	 * @return 卡片昵称,可能为空
	 */
	public static final String getNicknameByPAN(Context context,String PAN)
	{
		//得到nickname
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//
		String nickname = null;
		// Looks the card up by its CARDNO_5A column; only the first matching row is used, and null
		// is returned when none matches.
		Cursor nick_cursor = db.rawQuery("select Acc_NickName from HCE_CARD where CARDNO_5A=?", new String[]{String.valueOf(PAN)});
		if(nick_cursor.moveToNext())
		{
			nickname = nick_cursor.getString(0);
		}
		//
		nick_cursor.close();
		//
		dbopenclose.closeDB();
		//
		return nickname;
	}
	
	/**
	 * 根据卡号得到最近10条交易记录
	 * @param context app context
	 * @param PAN 卡号
	 * @return 最近10条交易记录,不可能为空
	 */
	public static final List<HCE_TRANS_VRIFY_LOGModel> getRecentTenLogsByPAN(Context context,String PAN)
	{
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//得到对应卡片的nickname
		String nickname = getNicknameByPAN(context,PAN);
		//根据卡号查找交易记录
		Cursor c = db.rawQuery("select * from HCE_TRANS_VRIFY_LOG where PAN=? order by _id desc limit 10 offset 0", new String[]{String.valueOf(PAN)});
		//保存最终结果的Model数组
		List<HCE_TRANS_VRIFY_LOGModel> transData = new ArrayList<HCE_TRANS_VRIFY_LOGModel>();
		//查询数据
		while(c.moveToNext())
		{
			HCE_TRANS_VRIFY_LOGModel model = HCE_TRANS_VRIFY_LOGModel.readModelFromCursor(c);
			//设置nickname
			model.NickName = nickname;
			//
			transData.add(model);
		}
		//关闭Cursor
		c.close();
		//关闭数据库
		dbopenclose.closeDB();
		//
		return transData;
	}
	
	/**
	 * 根据卡片号码得到交易数据
	 * @param context app context
	 * @param PAN 卡号
	 * @return 交易记录,不可能为空
	 */
	public static final List<HCE_TRANS_VRIFY_LOGModel> getHCE_TRANS_VRIFY_LOGByPAN(Context context,String PAN)
	{
		//保存最终结果的Model数组
		List<HCE_TRANS_VRIFY_LOGModel> transData = new ArrayList<HCE_TRANS_VRIFY_LOGModel>();
		//根据卡号查找交易记录
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		//查询数据
		Cursor c = db.rawQuery("select * from HCE_TRANS_VRIFY_LOG where PAN=?", new String[]{String.valueOf(PAN)});
		while(c.moveToNext())
		{
			HCE_TRANS_VRIFY_LOGModel model = HCE_TRANS_VRIFY_LOGModel.readModelFromCursor(c);
			//保存交易数据
			transData.add(model);
		}
		//关闭游标stream
		c.close();
		//关闭数据库
		dbopenclose.closeDB();
		//
		return transData;
	}
	
	/**
	 * 根据卡号删除记录
	 * @param context app context
	 * @param PAN 卡号
	 * @return boolean
	 * */
	public static final boolean deleteByCardNo(Context context,String PAN)
	{
		boolean bResult = false;
		//
		JHDBManager.DBOpenCloseHelper dbopenclose = new JHDBManager.DBOpenCloseHelper();
		SQLiteDatabase db = dbopenclose.openDB(context);
		// The result is false when no row had that PAN, including for a card with no records.
		int deleteResult = db.delete("HCE_TRANS_VRIFY_LOG", "PAN=?", new String[]{String.valueOf(PAN)});
		//关闭数据库
		dbopenclose.closeDB();
		//
		bResult = (deleteResult==0?false:true);
		//
		return bResult;
	}
}
