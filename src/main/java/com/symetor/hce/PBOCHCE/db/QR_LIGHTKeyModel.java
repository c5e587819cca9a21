/*
 * Maps rows of the QR_LIGHT_KEY table to and from objects, tracks how often each card's key has
 * been used and when it expires, and turns the stored key into a numeric payment code that is
 * shown as a QR bitmap or sent by flashlight. Each database method opens its own helper connection
 * and closes it before returning. A payment runs generateSerialNumber, which reads the card's
 * first key row, then confusing_key_index, which scrambles the key index and appends a MAC. After
 * that, the Util entry points raise the usage count and check whether the key update service must
 * start. Util keeps the last light-pay context, card and callback in static fields that the
 * asynchronous listener and handler read later.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.service.QrLightUpdateKeyService;
import com.symetor.hce.PBOCHCE.trade.KeyDispersion;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.google.zxing.EncodeHintType;
import com.kcip.util.OnLightPayListener;
import com.kcip.util.Platform;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * QR_LIGHT_KEY表实例化的model类
 */
public class QR_LIGHTKeyModel {
	
	
	//主键
	public long _id;
	// 该密钥对应的DPAN
	public String CARD_NO;
    // ATC
	public String ATC;
	//密钥索引
	public String LUK_INDEX;
	// LUK
	public byte[] LUK;
	public String LUK_DISPERSION;
	// 密钥有效期
	public String EX_DATE;
	// 密钥使用次数
	public int USAGE_COUNT = -1;
	
	public QR_LIGHTKeyModel(){

	}
		
	/**
	 * 将QR_LIGHTModel转换为ContentValues
	 * @param QR_LIGHTModel
	 * @return ContentValues
	 */
	public static final ContentValues getContentValuesByQR_LIGHTModel(QR_LIGHTKeyModel QR_LIGHTModel) {
		// Only non-null fields, and a count other than -1, are put, so columns with unset fields
		// are left out of the values entirely.
		ContentValues cv = new ContentValues(7);
	
		if(QR_LIGHTModel.CARD_NO!=null)
		{
			cv.put("CARD_NO", QR_LIGHTModel.CARD_NO);
		}
			if(QR_LIGHTModel.ATC!=null)
		{
			cv.put("ATC", QR_LIGHTModel.ATC);
		}
			if(QR_LIGHTModel.LUK_INDEX!=null)
		{
			cv.put("LUK_INDEX", QR_LIGHTModel.LUK_INDEX);
		}
			if(QR_LIGHTModel.LUK!=null)
		{
			// LUK is stored XOR-encoded; readQR_LIGHTModelFromCursor applies the same function to
			// restore the plain bytes.
			cv.put("LUK", encodeDecodeLukString(QR_LIGHTModel.LUK));
		}
			if(QR_LIGHTModel.LUK_DISPERSION!=null)
		{
			cv.put("LUK_DISPERSION", QR_LIGHTModel.LUK_DISPERSION);
		}
			if(QR_LIGHTModel.EX_DATE!=null)
		{
			cv.put("EX_DATE", QR_LIGHTModel.EX_DATE);
		}
	if(QR_LIGHTModel.USAGE_COUNT!=-1)
		{
			cv.put("USAGE_COUNT", QR_LIGHTModel.USAGE_COUNT);
		}
		return cv;
	}

	/**
	 * 将cursor游标当前行指向的数据封装为QR_LIGHTKeyModel并返回
	 * @param cursor
	 * @return QR_LIGHTKeyModel
	 */
	public static final QR_LIGHTKeyModel readQR_LIGHTModelFromCursor(Cursor cursor) {
		// Reads by column position, so the cursor must come from select * with columns in the
		// order _id, CARD_NO, ATC, LUK_INDEX, LUK, LUK_DISPERSION, EX_DATE, USAGE_COUNT.
		QR_LIGHTKeyModel QR_LIGHTModel = new QR_LIGHTKeyModel();
		
		QR_LIGHTModel._id = cursor.getLong(0);
		QR_LIGHTModel.CARD_NO=cursor.getString(1);
		QR_LIGHTModel.ATC=cursor.getString(2);
		QR_LIGHTModel.LUK_INDEX=cursor.getString(3);
		QR_LIGHTModel.LUK= encodeDecodeLukString(cursor.getBlob(4));
		QR_LIGHTModel.LUK_DISPERSION=cursor.getString(5);
		QR_LIGHTModel.EX_DATE=cursor.getString(6);
		QR_LIGHTModel.USAGE_COUNT=cursor.getInt(7);
		
		return QR_LIGHTModel;
	}
	
	/**
	 * 密钥编码/解码方法（逐字节异或0x23）
	 * @param bytes
	 * @return byte[]
	 */
	public static final byte[] encodeDecodeLukString(byte[] bytes){
		
		if(bytes==null) return null;
		
		// XOR with a fixed byte is its own inverse, so one call encodes and a second call on the
		// result restores the original; the input array is left unchanged and a new array is
		// returned.
		byte[] bytes2 = new byte[bytes.length];
        for (int i = 0,len=bytes.length; i < len; i++) {
        	bytes2[i] = (byte) (bytes[i] ^ (byte)0x23);
        }
       
       return bytes2;
	}

	/**
	 * 插入QR_LIGHTKeyModel数据对象组到db
	 * @param context
	 * @param qrKeyLists
	 * @return 插入成功返回true，否则返回false
	 */
	public static final boolean insertKey(Context context,List<QR_LIGHTKeyModel> qrKeyLists) {
		
		//返回结果
		boolean result = false;
		
		//创建DB帮助类对象
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		
		final SQLiteDatabase db = helper.openDB(context);
		
		// All inserts share one transaction: if any row throws, endTransaction runs without
		// setTransactionSuccessful, every row of the list is rolled back, and false is returned.
		db.beginTransaction();
		try {
			// Sets USAGE_COUNT to 0 on the caller's own objects before inserting them.
			for(QR_LIGHTKeyModel qR_LIGHTKeyModel: qrKeyLists){
				//初始化使用次数为0
				qR_LIGHTKeyModel.USAGE_COUNT = 0;
				//加入数据库
				db.insertOrThrow("QR_LIGHT_KEY", "_id", getContentValuesByQR_LIGHTModel(qR_LIGHTKeyModel));
			}
			
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			result = false;
		} finally{
			db.endTransaction();
			helper.closeDB();
		}
		return result;
	}
	
	/**
	 * 添加一个光子密钥的对象
	 * @param context
	 * @param qRKeyModel
	 * @return
	 */
	public static final boolean insertKey(Context context,QR_LIGHTKeyModel qRKeyModel) {
		
		//返回结果
		boolean result = false;
		
		//创建DB帮助类对象
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		
		final SQLiteDatabase db = helper.openDB(context);
		
		qRKeyModel.USAGE_COUNT = 0;
		
		// insert reports failure as -1 rather than throwing, and that is the only failure this
		// method checks.
		long insertId = db.insert("QR_LIGHT_KEY", "_id", getContentValuesByQR_LIGHTModel(qRKeyModel));
		
		if(insertId != -1) result = true;
		
		helper.closeDB();
		
		return result;
	}

	/**
	 * 根据卡号删除所有的密钥信息操作
	 * @param context
	 * @return 
	 */
	public static final boolean deleteAllKeyByCardNo(final Context context, String cardNo) {
		
		//创建DB帮助类对象
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		
		final SQLiteDatabase db = helper.openDB(context);
		
		// With a null card number no argument is passed, the placeholder stays unbound, and
		// CARD_NO=NULL matches no row.
		int delete = db.delete("QR_LIGHT_KEY", "CARD_NO=?", cardNo == null ? null : new String[]{cardNo});
		
		MyLog.i("QR_LIGHT_TRADE_KEY表删除了"+delete+"条数据");
		
		helper.closeDB();
		
		// True only when at least one row was removed.
		return delete != 0;
		
	}
	
	/**
	 * 根据_id将对应的密钥使用次数增加1
	 * @param context
	 * @param _id long类型的_id
	 * @return
	 */
	public static final boolean setKeyUsageCountAddOne(Context context,long _id){
		boolean result = false;
		
		//创建DB帮助类对象并准备编译语句对象
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		
		final SQLiteDatabase db = helper.openDB(context);
		
		SQLiteStatement updateStat = null;
		try {
			updateStat = db.compileStatement("update QR_LIGHT_KEY set USAGE_COUNT=USAGE_COUNT+1 where _id="+_id);
			long executeUpdateDelete = updateStat.executeUpdateDelete();
			
			// Zero affected rows, meaning no key with that _id, counts as failure.
			result = (executeUpdateDelete)==0?false:true;
			
		} catch (Exception e) {
			result = false;
		}finally{
			try {
				if(updateStat!=null) updateStat.close();
			} catch (Exception e) {
				// A failure while closing the statement also turns the result false, even after a
				// successful update.
				result = false;
			}
		}
		
		helper.closeDB();
		MyLog.i("db setKeyUsageCountAddOne result:"+result);
		
		return result;
	}
	
	/**
	 * 根据卡号将对应的密钥使用次数增加1
	 * @param context
	 * @param cardNo String类型的卡号
	 * @return
	 */
	public static final boolean setKeyUsageCountAddOne(Context context,String cardNo){
		boolean result = false;
		
		//创建DB帮助类对象并准备编译语句对象
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		
		final SQLiteDatabase db = helper.openDB(context);
		
		SQLiteStatement updateStat = null;
		try {
			updateStat = db.compileStatement("update QR_LIGHT_KEY set USAGE_COUNT=USAGE_COUNT+1 where CARD_NO=?");
			// Increments every row with this card number; with a null card number the parameter
			// stays unbound, no row matches and false is returned.
			if(cardNo!=null) updateStat.bindString(1, cardNo);
			long executeUpdateDelete = updateStat.executeUpdateDelete();
			
			result = (executeUpdateDelete)==0?false:true;
			
		} catch (Exception e) {
			result = false;
		}finally{
			try {
				if(updateStat!=null) updateStat.close();
			} catch (Exception e) {
				result = false;
			}
		}
		
		helper.closeDB();
		MyLog.i("db setKeyUsageCountAddOne result:"+result);
		
		return result;
	}
	
	
	
	/**
	 * 判断是否有可用的LUK，即未过有效期且使用次数小于20
	 * @param context
	 * @return 可用返回true，否则false
	 */
	public static final boolean isHasAvilibleLuk(Context context,String cardNo){
		
		//返回结果
		boolean result = false;
		
		//创建DB帮助类对象
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		
		final SQLiteDatabase db = helper.openDB(context);
		// yyMMddHH gives an eight-digit number that grows with time, so it compares with EX_DATE
		// as plain longs; EX_DATE must use the same format.
		SimpleDateFormat s=new SimpleDateFormat("yyMMddHH",Locale.getDefault());
        //系统当前时间
        long  currTime = Long.parseLong(s.format(new Date()));

		Cursor dbcursor = db.rawQuery("select EX_DATE,USAGE_COUNT from QR_LIGHT_KEY where CARD_NO=?", cardNo == null ? null : new String[]{cardNo});
		
		// Only the first row for the card is checked.
		if(dbcursor.moveToNext()){
			String ex_date = dbcursor.getString(0);
            long intExDate = 0;
            try {
              // An EX_DATE that is null or not a number leaves 0, which any current time exceeds,
              // so the key counts as expired.
              intExDate = Long.parseLong(ex_date);
            } catch (Exception e) {

            }
			int usageCount = dbcursor.getInt(1);
			// Usable means not past the expiry hour and fewer than 20 uses; with no row the result
			// stays false.
			if(currTime <= intExDate && usageCount<20)  result = true;
			MyLog.i(cardNo+"--密钥已经使用的次数为："+usageCount);
		}else{
			MyLog.i("hasKeyOutOfRange--ERROR! 没有dpan对应的密钥!");
		}
		helper.closeDB();
		
		return result;
	}
	
	
	
	
	/**
	 * 获取luk密钥
	 * @param context
	 * @param cardNo 要获取记录的卡号
	 * @param ATC 当前交易的ATC
	 * @return
	 */
	public static final QR_LIGHTKeyModel getLukByCardNo(Context context,String cardNo,String ATC){
		
		//返回结果
		QR_LIGHTKeyModel result = null;
		
		//创建DB帮助类对象
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		
		final SQLiteDatabase db = helper.openDB(context);
		
		Cursor dbcursor = db.rawQuery("select * from QR_LIGHT_KEY where CARD_NO=?", cardNo == null ? null : new String[]{cardNo});
		
		// Returns the first matching row, or null when the card has none.
		if(dbcursor.moveToNext()){
			result = QR_LIGHTKeyModel.readQR_LIGHTModelFromCursor(dbcursor);
		}else{
			MyLog.i("getKeyByCardNo--ERROR! 没有dpan对应的密钥!");
		}
		helper.closeDB();
		
		return result;
	}
	

	/**
	 * 判断密钥是否需要更新：使用次数大于15或已过有效期
	 * @param context 上下文
	 * @param cardNo 卡号
	 * @return true表示需要更新；false表示不需要更新
	 */
   public static final boolean isShouldUpdateKey(Context context,String cardNo){
	   //打开数据库操作
	   JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
	   final SQLiteDatabase db = helper.openDB(context);

	   boolean result = false;// 返回的结果集标识
	   SimpleDateFormat s=new SimpleDateFormat("yyMMddHH",Locale.getDefault());
	   //系统当前时间
	   long  currTime = Long.parseLong(s.format(new Date()));
	   Cursor dbcursor = db.rawQuery("select EX_DATE,USAGE_COUNT from QR_LIGHT_KEY where CARD_NO=?", cardNo == null ? null : new String[]{cardNo});

	   if(dbcursor.moveToNext()){
		   String ex_date = dbcursor.getString(0);
		   long intExDate = 0;
		   try {
			   intExDate = Long.parseLong(ex_date);
		   } catch (Exception e) {
		   }
		   int usageCount = dbcursor.getInt(1);
		   MyLog.i(cardNo+"--密钥已经使用的次数为："+usageCount);
		   // The update threshold of more than 15 uses sits below the limit of fewer than 20 in
		   // isHasAvilibleLuk, so counts 16 to 19 ask for an update while the key still works; a
		   // missing row gives false, an unparseable EX_DATE gives true.
		   result = usageCount>15||currTime > intExDate;
	   }else{
		   MyLog.i("hasKeyOutOfRange--ERROR! 没有dpan对应的密钥!");
	   }
	   helper.closeDB();
	   return result;
   
   }
   
   /**
    * 生成序列号组成串码操作
    * @param context
    * @param dpan DPAN或卡号
    * @return 生成的序列号的字符串
    */   
   public static final String generateSerialNumber(Context context,String dpan){
	   
	 //创建DB帮助类对象
	   JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
	   
	   final SQLiteDatabase db = helper.openDB(context);
	   
	   QR_LIGHTKeyModel result = null;
	   String serialNumber = null;
	   
	   Cursor dbcursor = db.rawQuery("select * from QR_LIGHT_KEY where CARD_NO=?", dpan == null ? null : new String[]{dpan});
	   if(dbcursor.moveToNext()){
		   result = QR_LIGHTKeyModel.readQR_LIGHTModelFromCursor(dbcursor);
	   }
	   
       // The code is built from the stored count before this payment, so callers raise the count
       // only after using the code.
       dbcursor.close();
      
       // With no key row serialNumber stays null, which the Util callers detect with
       // TextUtils.isEmpty and report as failure.
       if(result != null) serialNumber = confusing_key_index(result.USAGE_COUNT, result.LUK_INDEX, result.LUK, YunpayHBApp.mInstance.getDeviceTag());
       
       helper.closeDB();
       return serialNumber;
   }
   
   
   /**
    *   生成序列号串码：按使用次数混淆密钥索引，用LUK对分散因子做3DES得到会话密钥，
    *   再用会话密钥计算4位MAC附加在串码之后
    * @param CHARGE_COUNT  密钥使用次数
    * @param KEY_INDEX 密钥下标  字符串型  
    * @param LUK luk密钥
    * @param hardwaresn  设备唯一ID
    * @return  串码，参数不合法时返回null
    */
   public static String confusing_key_index(int CHARGE_COUNT,String KEY_INDEX,byte[] LUK,String hardwaresn){
       String index = "";
       //标志0x33
       String ccb_flag = "33";
       String mac_str = "";
       String count_str;
       
       // Pads the count to two digits, so 3 becomes 03; a count of 100 or more gives three digits
       // and the length check below returns null.
       if((Integer.toString(CHARGE_COUNT)).length()==1){
       	count_str = "0"+Integer.toString(CHARGE_COUNT);
       }else{
       	count_str = Integer.toString(CHARGE_COUNT);
       }
       String gewei_str = count_str.substring(1, 2);
       String shiwei_str = count_str.substring(0, 1);
       // 因子：硬件ID的前30位加上使用次数
       String yinzi = hardwaresn.substring(0, 30) + count_str;

       int gewei = Integer.parseInt(gewei_str);
       // 十位须为数字，否则抛出异常
       Integer.parseInt(shiwei_str);
       // 校验参数长度
       if (count_str.length() != 2 || KEY_INDEX.length() !=10 || LUK.length != 16||hardwaresn.length() != 32) {
           return null;
       }

           // Each index digit is shifted by the count's units digit modulo 10, subtracted at even
           // positions and added at odd ones; with count 03 and index 1234567890 the result is
           // 8507294163.
           for (int i = 0; i < KEY_INDEX.length(); i++) {
               int j = Integer.parseInt(KEY_INDEX.substring(i, i + 1));
               if (i % 2 == 1) { // 奇数位加
                   j = j + gewei >= 10 ? j + gewei - 10: j + gewei;
               } else { // 偶数位减
                    j = j - gewei< 0 ? j - gewei + 10: j - gewei;
               }
               index = index + j;
           }
          
           MyLog.i(count_str+": index： "+ index);
           // 根据index最后一位决定使用次数插入的位置
           int change_location = Integer.parseInt(index.substring(9, 10));
           MyLog.i("change_location "+change_location);
           if (change_location < 8) {// 小于8：标志位+index从该位置起的2位+index前段+使用次数+其余index
               index = ccb_flag + index.substring(change_location, change_location + 2)+ index.substring(0, change_location) + count_str+ index.substring(change_location + 2);
           } else { // 否则：标志位+使用次数+index
               // Both branches produce 14 digits: two flag digits, two count digits and the ten
               // index digits.
               index = ccb_flag + count_str + index;
           }
           try {
               // The LUK encrypts the 16-byte factor to give a session key, which then encrypts 00
               // plus the 14 digits, read as 8 bytes.
               byte[] sessionkey = KeyDispersion.TripleDESEncrypt(HandleData.HexString2Bytes(yinzi), LUK);
               byte[] byte_mac = KeyDispersion.TripleDESEncrypt(HandleData.HexString2Bytes("00"+ index.substring(0, 14)), sessionkey);
               MyLog.i("生成串码密钥长度:"+LUK.length);
               MyLog.i("分散因子:"+yinzi);
				
				MyLog.i("分散之后的密钥长度:"+sessionkey.length);
				// Takes hex characters 12 to 15 of the MAC and turns each into one decimal digit,
				// folding a to f (10 to 15) onto 4 to 9, so the appended part stays numeric and
				// the full code has 18 digits.
				for (int i = 0; i < 4; i++) {
                   int j = Integer.parseInt(HandleData.bytesToHexString1(byte_mac).substring(i + 12, i + 12 + 1), 16);
                   if (j >= 10) {
                       j = j - 6;
                   }
                   mac_str = mac_str + j;
               }
               index = index + mac_str;
           } catch (Exception e) {
               e.printStackTrace();
           }

       return index;
   }
   
   /**
    * Holds the shared state of the flash-payment flow: lightPay stores context, card and callback
    * in static fields because the listener and handler that finish the payment run later and read
    * them.
    */
   public final static class Util {
	   
	   public static Context mContext;
	   public static CallbackAggregation.LightPayUICallBack payCallBack;
	   public static String lightDpan;
	   
	   
	   /**
	    * Message 0 checks whether the card's key needs an update and, if so, schedules message 1
	    * after 40 seconds; message 1 starts QrLightUpdateKeyService only when HCECardModel reports
	    * a card to update.
	    */
	   public static Handler mHandler = new Handler(){
	   	@Override
	   	public void handleMessage(Message msg) {
	   		switch (msg.what) {
	   		case 0:// 触发了密钥更新操作
	   			
	   			MyLog.i("触发了密钥更新操作，更新dpan是\n"+lightDpan);
	   			
	   			if(isShouldUpdateKey(mContext, lightDpan)){
	   				mHandler.sendEmptyMessageDelayed(1, 40*1000);
	   			}
	   			
	   			break;
	   		case 1:
	   			ShouldUpdateDapnBean lightDpanBean = HCECardModel.getShouldUpdateDpanBean(mContext);
	   			
	   			if(lightDpanBean.isHaveContent()){
	   				mContext.startService(new Intent(mContext, QrLightUpdateKeyService.class));
	   			}
	   			
	   			break;
	   		}
	   	};
	   };
	   
	   /**
        * 生成二维码的方法
        * @param context 上下文
        * @param dpan 生成对应的dpan卡号
        * @param width 二维码图片边长
        * @param qrCallBack 回调
        */
       public static final void generateQRBitmap(Context context,String dpan,int width, CallbackAggregation.generateQRBitmapCallBack qrCallBack){
    	// When no code can be built, for example because the card has no key row, the callback
    	// reports failure and the usage count is left unchanged.
    	String serialNumber = generateSerialNumber(context, dpan);  
   		
   		if(TextUtils.isEmpty(serialNumber)){
   			if(qrCallBack!=null) qrCallBack.onFailure("串码生成失败");
   			return;
   		}
   		
   		MyLog.i("二维码支付串码\n"+serialNumber);
   		
   		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
   		((Hashtable) hints).put(EncodeHintType.CHARACTER_SET,"utf-8"); //设置二维码内容的编码
   		((Hashtable) hints).put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
   		
   		
   		BitMatrix bitMatrix = null;
   		try {
   			bitMatrix = new QRCodeWriter().encode(serialNumber,BarcodeFormat.QR_CODE, width, width, (Map) hints);
   		} catch (WriterException e) {
   			if(qrCallBack!=null) qrCallBack.onFailure("二维码转换失败");
   			return;
   		}
   		
   		int[] pixels = new int[width*width];
   		
   		for (int y = 0; y < width; y++) {
   		    for (int x = 0; x < width; x++) {
   		        // Set modules become opaque black and all others fully transparent, stored row by
   		        // row with stride width as setPixels expects.
   		        if (bitMatrix.get(x, y))
   		            pixels[y * width + x] = 0xff000000;
   		        else pixels[y * width + x] = 0;
   		    }
   		}
   		
   		Bitmap bitmap = Bitmap.createBitmap(width,width,Bitmap.Config.ARGB_8888);;
   		
   		bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
   		
   		// The callback runs before the count is raised, so the bitmap is delivered even if the
   		// increment fails.
   		if(qrCallBack != null) qrCallBack.onSuccess(bitmap);
   		
   		//生成二维码后，使用次数添加一次
   		setKeyUsageCountAddOne(context, dpan);
   		
   		// Here the update service starts at once, unlike the light-pay path, which waits 40 seconds
   		// through the handler.
   		if(isShouldUpdateKey(context, dpan)){
   			context.startService(new Intent(context, QrLightUpdateKeyService.class));
	   	}
       }
       /**
        * 光子支付方法
        * @param context 上下文
        * @param dpan 生成对应的dpan卡号
        * @param callBack 回调
        */
       public static final void lightPay(Context context,String dpan, CallbackAggregation.LightPayUICallBack callBack){
    	   try {
				// These statics are overwritten on every call, so if a second lightPay comes
				// before the first listener callback, that callback reports to and counts against
				// the newer card.
				payCallBack = callBack;
				mContext = context;
				lightDpan = dpan;
				
				String serialNumber = generateSerialNumber(context, dpan);  
				
				if(TextUtils.isEmpty(serialNumber)){
					if(payCallBack!=null) payCallBack.onFailure("串码生成失败");
					return;
				}
				
				MyLog.i("光支付串码\n"+serialNumber);
				
				// An 18-digit code fits in a long; a non-numeric code throws here and reaches the
				// catch below.
				Long long_serialNum = Long.parseLong(serialNumber);
				
				Platform platform = new Platform(context);
				
				// Without a flashlight the payment fails at once and the usage count is left
				// unchanged.
				if(platform.kc_isHaveFlashlight()){
					platform.kc_photonPayment(long_serialNum, lightPayListener);
				}else{
					if(payCallBack!=null) payCallBack.onFailure("改设备不支持闪光灯");
				}
				
				
	   			} catch (Exception e) {
	   				if(payCallBack!=null) payCallBack.onFailure("闪光支付失败！");
	   			}
       }
       
     //光子支付的回调
   	public static OnLightPayListener lightPayListener = new OnLightPayListener() {
   		
   		@Override
   		public void Lightpay(int result) {
   			// 0 means the code was sent, so the count is raised and the handler's update check
   			// runs; 1 reports failure; any other value is ignored.
   			if (0 == result) {
   				//发送串码成功
   				if(payCallBack!=null) payCallBack.onSuccess("光子支付，发送串码成功");
   				
   				//密钥使用次数加一
   				setKeyUsageCountAddOne(mContext, lightDpan);
   				//触发监测密钥是否更新，并更新的handler
   				mHandler.sendEmptyMessage(0);
   			} else if (1 == result) {
   				
   				if(payCallBack!=null) payCallBack.onFailure("光子支付，发送串码失败");
   			}
   		}
   	};
       
       /**
        * Returns day, hour and minute as six zero-padded digits in ddHHmm order; an hour of 9 and
        * a minute of 7 contribute 0907.
        */
       public static final String getCutTime(){
   		
   		String result = "";
   		
   		Calendar calendar = Calendar.getInstance();
   		int day = calendar.get(Calendar.DAY_OF_MONTH);
   		int hour = calendar.get(Calendar.HOUR_OF_DAY);
   		int minute = calendar.get(Calendar.MINUTE);
   		
   		if(String.valueOf(day).length() < 2){
   			result += ("0" +day);
   		}else{
   			result += day;
   		}
   		
   		if(String.valueOf(hour).length() < 2){
   			result += ("0" +hour);
   		}else{
   			result += hour;
   		}
   		
   		if(String.valueOf(minute).length() < 2){
   			result += ("0" +minute);
   		}else {
   			result += minute;
   		}
   		
   		return result;
   	}
   }
   
}
