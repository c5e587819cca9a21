/*
 * Opens the SQLite database named by DB_NAME at a version chosen by the caller, and defines three
 * tables: transaction attributes, package field layouts and key-value parameters. The first open
 * builds the tables in onCreate. When the version rises, onUpgrade drops all three tables and
 * creates them again empty, so stored rows are lost on a version bump.
 */
package com.symetor.mobile.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symetor.mobile.platform.utils.MbsLogManager;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The field is not final, so changing it before a helper is built makes that helper open a
	 * different database file.
	 */
	public static String DB_NAME = "CCB_Platform";

	public DBHelper(Context context, int db_version) {
		super(context, DB_NAME, null, db_version);
		MbsLogManager.logD("db_version:" + db_version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sys_txattr = "create table if not exists SYS_TXATTR(" + "TXCODE VARCHAR(110) not null"// 交易码
				+ ",TXNAME VARCHAR(120) not null"// 交易名称
				+ ",CHANNEL_TYPE VARCHAR(100) not null"// all/native/h5
				+ ",SUBMIT_TYPE VARCHAR(106) not null"// http/socket
				+ ",CHARACTER_ENCODING VARCHAR(110) not null"// GBK/UTF-8
				+ ",PAKAGE_TYPE VARCHAR(105)" // 报文类型 Normal/Multipart
				+ ",URL VARCHAR(1768)" // 请求地址
				+ ",SNPAK VARCHAR(111)" // 组包报文id
				+ ",REVPAK VARCHAR(111)" // 解包包文id
				+ ",ACTION_BEFORE VARCHAR(200)" // 请求报文定制化类
				+ ",ACTION_AFTER VARCHAR(200)" // 响应报文定制化类
				+ ")";
		String sys_package = "create table if not exists SYS_PACKAGE("
				+ "PAK_ID      VARCHAR(111) not null"// 报文ID
				+ ",  TAG_ID      VARCHAR(120) null"// 域的唯一标识
				+ ", TAG_DES    VARCHAR(130) null"// 域描述
				+ ", REPLIST     VARCHAR(1256) null"// 重复里面放剩余的所有的域
				+ ",MUSTIN      VARCHAR(101) null"// 是否必输 true/false
				+ ", TAG_LENGTH  VARCHAR(104) null" + " )";
		String sys_para = "create table if not exists SYS_PARAS(" // 键值对存response respbody 键值对
				+ "PARA_CODE      VARCHAR(120) not null"// response body key
				+ ",PARA_VALUE     VARCHAR(1512) not null"+ // response body value
				 ",PARA_DESC      VARCHAR(200)"// response body code
														// description
				 + ",CHANNEL_TYPE   VARCHAR(101) not null" + ")";
		db.execSQL(sys_txattr);
		db.execSQL(sys_package);
		db.execSQL(sys_para);
		MbsLogManager.logD("数据库初始化。。。。。");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a version increase rebuilds the tables. The drop statements have no "if exists", so
		// each table must already be present or execSQL throws.
		if(newVersion>oldVersion)
		{
		db.execSQL("drop table sys_txattr");
		db.execSQL("drop table sys_package");
		db.execSQL("drop table sys_paras");
		onCreate(db);
		}

	}
}
