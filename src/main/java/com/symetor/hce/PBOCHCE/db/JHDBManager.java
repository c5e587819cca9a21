package com.symetor.hce.PBOCHCE.db;

import android.content.Context;
import android.provider.Settings;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The card database (encrypted): cards (HCE_CARD), their limited-use keys (HCE_LUK_LIST), the QR
 * and light keys (QR_LIGHT_KEY) and the payment verification log (HCE_TRANS_VRIFY_LOG). The column
 * order is the order the models read by position.
 */
public class JHDBManager extends SQLiteOpenHelper {

	public static final String DB_NAME = "jhdb.db";
	public static final int DB_VERSION = 1;

	public static final String CREATE_HCE_CARD = "create table if not exists HCE_CARD("
			+ "CARDNO_5A TEXT primary key, ISACTIVE TEXT, MACARDNO TEXT, CARDKIND TEXT, EXPRDATE_5F24 TEXT,"
			+ " ATC_9F36 TEXT, AID_4F BLOB, CVM_8E BLOB, STATUS INTEGER, SEQ_COUNTER TEXT, TRACK2_57 BLOB,"
			+ " PSN_5F34 BLOB, CTQ TEXT, ISSUER_APP_DATA_9F10 BLOB, ISSUER_COUNTRY_CODE_5F28 TEXT,"
			+ " PDOL_9F38 BLOB, AIP_82 BLOB, APP_LABLE_50 BLOB, Card_Trans_Quali_9F6C BLOB,"
			+ " Card_Add_Process_9F68 BLOB, APP_Currency_Code_9F51 BLOB, CardHolder_Name_5F20 BLOB,"
			+ " CardValidTime_5F25 TEXT, Card_ADA_9F52 TEXT, Available_OffSpendingAmount_9F5D BLOB,"
			+ " FCI_BF0C BLOB, Product_Flag_9F63 BLOB, Acc_NickName TEXT, Acc_Amount TEXT, ENGLISH_NAME TEXT,"
			+ " processId TEXT, UserP6Id TEXT, CVM_Limit_9F6B BLOB, APPLY_CARD_TYPE TEXT,"
			+ " RECENT_TRADE_DATE TEXT, panInstCode TEXT, APP_Second_Code_9F51 BLOB)";
	public static final String CREATE_HCE_LUK_LIST = "create table if not exists HCE_LUK_LIST("
			+ "_id INTEGER primary key autoincrement, HCE_CARD_NUM TEXT, ATC TEXT, LUK BLOB,"
			+ " LUK_DISPERSION_PARAM TEXT, EX_DATE TEXT, Usage_Flag INTEGER default 0)";
	public static final String CREATE_QR_LIGHT_KEY = "create table if not exists QR_LIGHT_KEY("
			+ "_id INTEGER primary key autoincrement, CARD_NO TEXT, ATC TEXT, LUK_INDEX TEXT, LUK BLOB,"
			+ " LUK_DISPERSION TEXT, EX_DATE TEXT, USAGE_COUNT INTEGER default 0)";
	public static final String CREATE_HCE_TRANS_VRIFY_LOG = "create table if not exists HCE_TRANS_VRIFY_LOG("
			+ "_id INTEGER primary key autoincrement, PAN TEXT, TRANS_AMOUNT TEXT, TRANS_TIMESTAMP TEXT,"
			+ " TRANS_UNPREDICABLE_NUMBER TEXT, TRANS_ATC TEXT, TRANS_FLAG TEXT, MPhone_MAC TEXT)";

	public static JHDBManager instance;

	public JHDBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_HCE_CARD);
		db.execSQL(CREATE_HCE_LUK_LIST);
		db.execSQL(CREATE_QR_LIGHT_KEY);
		db.execSQL(CREATE_HCE_TRANS_VRIFY_LOG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens the shared database for one piece of work; nested helpers share it, and it is closed
	 * when the last one closes. The passphrase is bound to the device.
	 */
	public static class DBOpenCloseHelper {

		public static int openCount = 0;
		public static SQLiteDatabase database;
		public boolean opened = false;

		public SQLiteDatabase openDB(Context context) {
			synchronized (JHDBManager.class) {
				if (database == null || !database.isOpen()) {
					SQLiteDatabase.loadLibs(context);
					if (instance == null) {
						instance = new JHDBManager(context.getApplicationContext());
					}
					database = instance.getWritableDatabase(passphrase(context));
					openCount = 0;
				}
				if (!opened) {
					opened = true;
					openCount++;
				}
				return database;
			}
		}

		public void closeDB() {
			synchronized (JHDBManager.class) {
				if (!opened) {
					return;
				}
				opened = false;
				openCount--;
				if (openCount <= 0 && database != null) {
					database.close();
					database = null;
					openCount = 0;
				}
			}
		}

		private static String passphrase(Context context) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return "jhdb:" + context.getPackageName() + ":" + (id == null ? "" : id);
		}
	}
}
