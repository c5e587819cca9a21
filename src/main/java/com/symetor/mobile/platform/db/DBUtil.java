/*
 * Opens the platform SQLite database, seeds it from a list of SQL statements, and reads its
 * configuration tables back into maps. The constructor reads a stored schema version and opens the
 * shared writable `db` handle that every other method uses. `initSystemDB` runs each statement in
 * one transaction, dropping any that fail `checkSQL` and passing the rest through `encryptSQL`, so
 * that values after the first in an INSERT are stored DES-encrypted. The readers decrypt those
 * columns on the way out. `iniSys_txattrs` then joins transaction rows to package rows by package
 * id.
 */
package com.symetor.mobile.platform.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.mobile.platform.bean.SYS_PACKAGE;
import com.symetor.mobile.platform.bean.SYS_PARAS;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.utils.DESSecretTool;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DBUtil {
	/**
	 * Built with the version taken from shared preferences, which defaults to 1 when
	 * "PLATFORM_DB_VERSION" has never been stored.
	 */
	public DBHelper dbHelper;
	/**
	 * Set only by the two-argument constructor; with the one-argument constructor it stays null,
	 * and `initSystemDB` then executes nothing but still commits.
	 */
	public List<String> sqlList;
	public SQLiteDatabase db;

	public DBUtil(Context context, List<String> sqlList) {
		SharedPreferences preferences = context.getSharedPreferences("INITDB_TX", Context.MODE_PRIVATE);
		int db_version = preferences.getInt("PLATFORM_DB_VERSION", 1);
		MbsLogManager.logD("DBUtil(Context context,List<String> sqlListint,int db_version):::" + db_version);
		dbHelper = new DBHelper(context, db_version);
		// Opened eagerly here, so every query and `initSystemDB` can use `db` without further
		// setup.
		db = dbHelper.getWritableDatabase();
		this.sqlList = sqlList;
	}

	public DBUtil(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("INITDB_TX", Context.MODE_PRIVATE);
		int db_version = preferences.getInt("PLATFORM_DB_VERSION", 1);
		MbsLogManager.logD("DBUtil(Context context):::" + db_version);
		dbHelper = new DBHelper(context, db_version);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Maps plain PARA_CODE to decrypted PARA_VALUE. A row whose decryption throws is logged and
	 * skipped, a duplicate code keeps the later row, and null is returned only when the result has
	 * no columns.
	 */
	public HashMap<String, String> iniSys_paras() {
		HashMap<String, String> paras_HashMap = new HashMap<String, String>();
		String sql = "select PARA_CODE, PARA_VALUE, PARA_DESC, CHANNEL_TYPE from SYS_PARAS";
		Cursor cursor = db.rawQuery(sql, null);
		// 判断此结果集是否没有列
		if (cursor.getColumnCount() < 1) {
			return null;
		}
		// 遍历查询结果集
		while (cursor.moveToNext()) {
			try {
				paras_HashMap.put(cursor.getString(cursor.getColumnIndex("PARA_CODE")),
						DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("PARA_VALUE"))));
			} catch (Exception e) {
				MbsLogManager.logD(e.getMessage());
			}

		}

		cursor.close();
		return paras_HashMap;
	}

	/**
	 * Unlike `iniSys_paras`, this decrypts three columns per row, and a failure on any one of them
	 * drops the whole row.
	 */
	public HashMap<String, SYS_PARAS> iniSysParams() {
		HashMap<String, SYS_PARAS> paras_HashMap = new HashMap<String, SYS_PARAS>();
		String sql = "select PARA_CODE, PARA_VALUE, PARA_DESC, CHANNEL_TYPE from SYS_PARAS";
		Cursor cursor = db.rawQuery(sql, null);
		// 判断此结果集是否没有列
		if (cursor.getColumnCount() < 1) {
			return null;
		}
		// 遍历查询结果集
		while (cursor.moveToNext()) {
			try {
				String paraCode = cursor.getString(cursor.getColumnIndex("PARA_CODE"));
				String paraValue = DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("PARA_VALUE")));
				String paraDesc = DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("PARA_DESC")));
				String channelType = DESSecretTool
						.decrypt(cursor.getString(cursor.getColumnIndex("CHANNEL_TYPE")));
				SYS_PARAS syspara = new SYS_PARAS(paraCode, paraValue, paraDesc, channelType);
				paras_HashMap.put(paraCode, syspara);
			} catch (Exception e) {
				MbsLogManager.logD(e.getMessage());
			}
		}
		cursor.close();

		return paras_HashMap;
	}

	/**
	 * Keyed by TXCODE, which is stored unencrypted. SNPAK and REVPAK are decrypted into the
	 * package ids that `iniSys_txattrs` matches against PAK_ID.
	 */
	private HashMap<String, SYS_TXATTR> iniSys_txattr() {
		HashMap<String, SYS_TXATTR> sysTxs = new HashMap<String, SYS_TXATTR>();
		String sql = "select TXCODE,TXNAME,CHANNEL_TYPE,SUBMIT_TYPE,CHARACTER_ENCODING,PAKAGE_TYPE,URL,SNPAK,REVPAK "
				+ ",ACTION_BEFORE,ACTION_AFTER from SYS_TXATTR order by TXCODE";
		Cursor cursor = db.rawQuery(sql, null);
		// 判断此结果集是否没有列
		if (cursor.getColumnCount() < 1) {
			return null;
		}
		// 遍历查询结果集
		while (cursor.moveToNext()) {
			try {
				SYS_TXATTR tx = new SYS_TXATTR();
				tx.setTxcode(cursor.getString(cursor.getColumnIndex("TXCODE")));
				tx.setTxName(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("TXNAME"))));
				tx.setChannelType(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("CHANNEL_TYPE"))));
				tx.setSubmitType(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("SUBMIT_TYPE"))));
				tx.setCharacterEncoding(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("CHARACTER_ENCODING"))));
				tx.setPakageType(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("PAKAGE_TYPE"))));
				tx.setUrl(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("URL"))));
				tx.setActionBefore(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("ACTION_BEFORE"))));
				tx.setActionAfter(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("ACTION_AFTER"))));
				tx.setSnPakid(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("SNPAK"))));
				tx.setRevPakid(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("REVPAK"))));
				sysTxs.put(cursor.getString(cursor.getColumnIndex("TXCODE")), tx);

			} catch (Exception e) {
				MbsLogManager.logD(e.getMessage());
			}
		}
		cursor.close();
		return sysTxs;
	}

	/**
	 * PAK_ID is read without decryption, so it is compared directly with the decrypted
	 * SNPAK/REVPAK values; rows keep the PAK_ID order from the query.
	 */
	private List<SYS_PACKAGE> iniSys_Package() {
		List<SYS_PACKAGE> paks = new ArrayList<SYS_PACKAGE>();
		String sql = "select PAK_ID,TAG_ID,TAG_DES,REPLIST,MUSTIN,TAG_LENGTH from SYS_PACKAGE order by PAK_ID";
		Cursor cursor = db.rawQuery(sql, null);
		// 判断此结果集是否没有列
		if (cursor.getColumnCount() < 1) {
			return null;
		}
		// 遍历查询结果集
		while (cursor.moveToNext()) {
			try {
				SYS_PACKAGE pak = new SYS_PACKAGE();
				pak.setPakId(cursor.getString(cursor.getColumnIndex("PAK_ID")));
				pak.setTagId(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("TAG_ID"))));
				pak.setTagDes(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("TAG_DES"))));
				pak.setRepList(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("REPLIST"))));
				pak.setMustIn(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("MUSTIN"))));
				pak.setTagLength(DESSecretTool.decrypt(cursor.getString(cursor.getColumnIndex("TAG_LENGTH"))));
				paks.add(pak);
			} catch (Exception e) {
				MbsLogManager.logD(e.getMessage());
			}

		}
		cursor.close();
		return paks;
	}

	/**
	 * The result holds the same `SYS_TXATTR` objects as `iniSys_txattr`, with package lists
	 * attached in place.
	 */
	public HashMap<String, SYS_TXATTR> iniSys_txattrs() {
		HashMap<String, SYS_TXATTR> sysTxs = iniSys_txattr();
		List<SYS_PACKAGE> paks = iniSys_Package();
		HashMap<String, SYS_TXATTR> systxattr_HashMap = new HashMap<String, SYS_TXATTR>();
		Iterator<String> txIt = sysTxs.keySet().iterator();
		while (txIt.hasNext()) {
			String txcode = txIt.next();
			SYS_TXATTR tx = sysTxs.get(txcode);
			String snpakid = tx.getSnPakid();
			String revpakid = tx.getRevPakid();
			// Only a transaction with both ids null skips the join; if just one is null,
			// `equals(null)` never matches, so that list stays empty.
			if(snpakid == null && revpakid == null)
				systxattr_HashMap.put(txcode, tx);
			else {
				List<SYS_PACKAGE> snpaks = new ArrayList<SYS_PACKAGE>();
				List<SYS_PACKAGE> revpaks = new ArrayList<SYS_PACKAGE>();
				for (int i = 0;i<paks.size();i++) {
					SYS_PACKAGE pak = paks.get(i);
					// 此处存在缺陷，不支持PAK_ID字段内容出现部分交集的情况
					if (pak.getPakId().equals(snpakid)) {
						snpaks.add(pak);
					} else if (pak.getPakId().equals(revpakid)) {
						revpaks.add(pak);
					}

				}
				tx.setSnpaks(snpaks);
				tx.setRevpaks(revpaks);
				systxattr_HashMap.put(txcode, tx);
			}
		}
		return systxattr_HashMap;

	}

	/**
	 * 初始化系统sqllite数据库
	 * 
	 * @return 全部执行成功返回true
	 */
	public boolean initSystemDB() {
		boolean allExcu = true;

		try {
			int num = 0;
			db.beginTransaction();
			if (null != sqlList && !sqlList.isEmpty()) {

				for (String sql : sqlList) {
					if(checkSQL(sql) ==-1){
						continue;
					}
					num++;
					// Encrypting before execution is what lets the readers decrypt every non-key
					// column.
					db.execSQL(encryptSQL(sql));

				}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			allExcu = false;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return allExcu;
	}

	/**
	 * 简单校验sql脚本本内容
	 * 
	 * @param sql 待校验的sql语句
	 * @return 校验不通过返回-1，否则返回0
	 */
	public static int checkSQL(String sql) {

		// A null sql skips every rule and returns 0. Checks run on an uppercased copy, which
		// leaves quote counts unchanged.
		if (sql != null)
			try {
				int idx = 0;
				if (0 < sql.trim().length()) {
					String checkSql = sql.toUpperCase();
					// 检查规则-1：单行注释后如果不结束当前SQL语句，则不允许
					while (-1 < (idx = checkSql.indexOf("--", idx))) {
						String strLeft = checkSql.substring(0, idx);
						// 注释前面必须以分号结束
						if (0 >= strLeft.trim().length() || !strLeft.trim().endsWith(";")) {
							MbsLogManager.logD("SQL检查错误[check rule 1.0]！" + "checkSql=[" + checkSql + "]");
							return -1;
						}

						int iSingleQuotesCount = strLeft.length() - strLeft.replaceAll("\'", "").length();
						if (iSingleQuotesCount % 2 == 1) {
							MbsLogManager.logD("SQL检查错误[check rule 1]！" + "checkSql=[" + checkSql + "]");
							return -1;
						}
						idx += 2;
					}

					// 检查规则-2：多行注释标记前的单引号必须成对
					idx = -1;
					while (-1 < (idx = checkSql.indexOf("/*", idx))) {
						String strLeft = checkSql.substring(0, idx);
						if (0 >= strLeft.trim().length()) {
							MbsLogManager.logD("SQL检查错误[check rule 2.0]！" + "checkSql=[" + checkSql + "]");
							return -1;
						}
						int iSingleQuotesCount = strLeft.length() - strLeft.replaceAll("\'", "").length();
						if (iSingleQuotesCount % 2 == 1) {
							MbsLogManager.logD("SQL检查错误[check rule 2.1]！" + "checkSql=[" + checkSql + "]");
							return -1; // 前注释开始位置往前检查，数单引号个数，只能是双数个
						}
						idx += 2;// 可以交错……，所以不能跳表满足条件的后面部分的单号
					}
					idx = -1;// SQL有多组注释，分别检查
					while (-1 < (idx = checkSql.indexOf("*/", idx))) {
						String strLeft = checkSql.substring(0, idx);
						int iSingleQuotesCount = strLeft.length() - strLeft.replaceAll("\'", "").length();
						if (0 >= strLeft.trim().length()) { // 检查前注释是否存在
							MbsLogManager.logD("SQL检查错误[check rule 2.0]！" + "checkSql=[" + checkSql + "]");
							return -1;
						}
						if (iSingleQuotesCount % 2 == 1) { // 是否为前注释的后注释闭合位置
							MbsLogManager.logD("SQL检查错误[check rule 2.2]！" + "checkSql=[" + checkSql + "]");
							return -1;
						}
						idx += 2;// 可以交错……，所以不能跳表满足条件的后面部分的单号
					}
					idx = 0;
					// 检查规则-3：有分号的处理 （两侧单引号数均为奇数则过滤本条语句！）
					while (-1 < (idx = checkSql.indexOf(";", idx))) {
						String strLeft = checkSql.substring(0, idx);
						String strRight = checkSql.substring(idx + 1);
						int iSingleQuotesCount1 = strLeft.length() - strLeft.replaceAll("\'", "").length();
						int iSingleQuotesCount2 = strRight.length() - strRight.replaceAll("\'", "").length();
						if ((iSingleQuotesCount1 % 2 == 1) && (iSingleQuotesCount2 % 2 == 1)) {
							MbsLogManager.logD("SQL检查错误[check rule 3]！" + "checkSql=[" + checkSql + "]");
							return -1;
						} // 不需要去掉注释语句的单号
						idx++;
					}
					// 检查规则-4：单引号成对
					int iSingleQuotesCount_All = checkSql.length() - checkSql.replaceAll("\'", "").length();
					if (iSingleQuotesCount_All % 2 == 1) {
						MbsLogManager.logD("SQL检查错误[check rule 4]！" + "checkSql=[" + checkSql + "]");
						return -1;
					}

				} else {
					// A whitespace-only statement is rejected.
					return -1;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		return 0;

	}

	// 加密INSERT语句中除第一个外的各参数值
	public static String encryptSQL(String rawSql) {
		String str = rawSql;
		String rawSqlSplits[];
		try {
			// The regex splits once, case-insensitively, at the first whole word "values" followed
			// by optional whitespace and "(". Part 0 keeps "VALUES", the whitespace and "(" are
			// consumed, and statements without this pattern are returned unchanged.
			rawSqlSplits = rawSql.split("(?i)(?<=\\bvalues)\\s*\\(", 2);
			if (rawSqlSplits != null && rawSqlSplits.length == 2) {
				// The last ")" closes the value list; text after it, such as a trailing ";", is
				// not carried into the rebuilt statement. Index 0 means an empty list, which is
				// left as is.
				int index = rawSqlSplits[1].lastIndexOf(")");
				if (index != -1 && index != 0) {
					String rawParams = rawSqlSplits[1].substring(0, index);
					// The comma is a split point only when an even number of quotes follows it, so
					// commas inside quoted values are kept.
					String rawParamSplits[] = rawParams.split(",(?=(?:[^']*'[^']*')*[^']*$)");
					if (rawParamSplits != null && rawParamSplits.length != 0) {
						str = rawSqlSplits[0] + "(";
						for (int i = 0; i < rawParamSplits.length; i++) {
							MbsLogManager.logD("encrypt params:" + rawParamSplits[i]);
							// The first value is kept verbatim as the key. Each later value is
							// trimmed, has every quote removed, and is encrypted and requoted,
							// while an empty value stays ''. "VALUES('K1', 'abc', '')" becomes
							// "VALUES('K1','<encrypted abc>','')".
							if (i == 0) {
								str = str + rawParamSplits[i] + ",";
							} else {
								rawParamSplits[i] = rawParamSplits[i].trim();
								if (rawParamSplits[i].contains("\'")) {
									rawParamSplits[i] = rawParamSplits[i].replace("\'", "");
								}
								if ("".equals(rawParamSplits[i])) {
									str = str + "'',";
								} else {
									str = str + "'" + DESSecretTool.encrypt(rawParamSplits[i]) + "',";
								}
							}
						}
						// Drops the comma left after the final value before closing the list.
						str = str.substring(0, str.length() - 1);
						str += ")";
					}
				}
			}
		} catch (Exception e) {
			MbsLogManager.logD(e.getMessage());
		}
		MbsLogManager.logD("encrypt sql:" + str);
		return str;
	}

}
