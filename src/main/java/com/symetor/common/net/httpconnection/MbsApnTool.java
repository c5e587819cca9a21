/*
 * Reads the SIM operator code from TelephonyManager and works on the device APN table through
 * ContentResolver. setWapApn and setNetApn take the MNC and pass it to dealWithWapApn or
 * dealWithNetApn. Those scan the APN rows for one whose apn name or user, proxy, port, MCC and MNC
 * fit that operator, and call addWapAPN or addNetAPN to insert a row when none fits. setDefaultApn
 * then writes the chosen row id to the current-APN URI. The only state shared by these calls is
 * the context given to the constructor; isWapAPN separately reads the current APN and checks its
 * name.
 */
package com.symetor.common.net.httpconnection;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.symetor.mobile.platform.utils.MbsLogManager;

public class MbsApnTool {
	public Context context;

	public MbsApnTool(Context context) {
		this.context = context;
	}

	// 获得MNC
	public String getMNC() {
		// The SIM operator string is the MCC (first three characters) followed by the MNC, so
		// "12345" gives "45"; a string of exactly three characters gives "", and a null or shorter
		// one gives null.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		String numeric = tm.getSimOperator();
		if (numeric == null || numeric.length() < 3)
			return null;
		return numeric.substring(3, numeric.length());
	}

	@Deprecated
	private void setWapApn() {
		String operator = getMNC();
		dealWithWapApn(operator);
	}

	@Deprecated
	private void setNetApn() {
		String operator = getMNC();
		dealWithNetApn(operator);
	}

	@Deprecated
	@SuppressWarnings("deprecation")
	private void dealWithNetApn(String operator) {
		// -1 means no matching row. It stays -1 when the operator code is none of the four
		// handled, and then addNetAPN is called with no values put.
		int APN_id = -1;

		// 中国移动和中国联通共用一组
		String apn1 = "";
		// Codes "00" and "02" look for apn "cmnet", while "01" looks for "3gnet".
		if ("00".equals(operator) || "02".equals(operator)
				|| "01".equals(operator)) {

			if ("00".equals(operator) || "02".equals(operator))
				apn1 = "cmnet";
			else if ("01".equals(operator))
				apn1 = "3gnet";

			ContentResolver resolver = context.getContentResolver();
			Cursor c = null;
			// The empty selection asks for every row. Column positions matter: 0 is _id, 2 is apn,
			// 5 is mcc and 6 is mnc.
			c = resolver.query(MbsConnectGlobal.APN_URI, new String[] { "_id",
					"name", "apn", "proxy", "port", "mcc", "mnc", "numeric" },
					"", null, null);
			if (c == null) {
				return;
			}
			c.moveToFirst();
			// Stops at the first row whose apn name matches and whose MCC and MNC equal the SIM's,
			// or after the last row when moveToNext returns false.
			while (true) {
				String apn = c.getString(2);
				if (apn1.equals(apn) && checkNetAPN(c)) {
					APN_id = c.getInt(0);
					break;
				}
				if (!c.moveToNext()) {
					break;
				}
			}

		} else if ("03".equals(operator)) {
			// 中国电信
			ContentResolver resolver = context.getContentResolver();
			// This query adds user (index 8) and mmsc (index 9), because rows for code "03" are
			// matched by user name rather than apn name.
			Cursor c = resolver.query(MbsConnectGlobal.APN_URI, new String[] {
					"_id", "name", "apn", "proxy", "port", "mcc", "mnc",
					"numeric", "user", "mmsc" }, "", null, null);
			if (c == null) {
				return;
			}
			c.moveToFirst();
			APN_id = -1;
			do {
				String userName = c.getString(8);
				if ("ctnet@mycdma.cn".equals(userName) && checkCtNetAPN(c)) {
					APN_id = c.getInt(0);
					break;
				}
			} while (c.moveToNext());
		}

		// Either the found row or a newly inserted one becomes the current APN; an id of -1 from a
		// failed insert is still passed on.
		if (APN_id != -1) {
			setDefaultApn(APN_id);
		} else {
			APN_id = addNetAPN(operator);
			setDefaultApn(APN_id);
		}
	}

	@Deprecated
	private boolean checkCtNetAPN(Cursor c) {
		// Checks the user name again, then requires the row's mcc and mnc columns to equal the
		// SIM's MCC and MNC.
		if (!"ctnet@mycdma.cn".equals(c.getString(8)))
			return false;
		if (!getMCC().equals(c.getString(5)))
			return false;
		else if (!getMNC().equals(c.getString(6)))
			return false;
		return true;
	}

	@Deprecated
	private boolean checkNetAPN(Cursor c) {
		// Net rows are matched only on MCC and MNC; the caller has already compared the apn name.
		if (!getMCC().equals(c.getString(5)))
			return false;
		else if (!getMNC().equals(c.getString(6)))
			return false;
		return true;
	}

	@Deprecated
	@SuppressWarnings("deprecation")
	private void dealWithWapApn(String operator) {
		int APN_id = -1;
		String apn1 = "";
		if ("00".equals(operator) || "02".equals(operator)
				|| "01".equals(operator)) {

			if ("00".equals(operator) || "02".equals(operator))
				apn1 = "cmwap";
			else if ("01".equals(operator))
				apn1 = "3gwap";

			ContentResolver resolver = context.getContentResolver();
			Cursor c = null;
			c = resolver.query(MbsConnectGlobal.APN_URI, new String[] { "_id",
					"name", "apn", "proxy", "port", "mcc", "mnc", "numeric",
					"user", "mmsc" }, "", null, null);
			if (c == null) {
				return;
			}
			c.moveToFirst();
			while (true) {
				String apn = c.getString(2);
				String mmsc = c.getString(9);
				// A wap row counts only when its mmsc is null, empty or the literal text "null",
				// so a row that also carries an mmsc value is passed over even if its apn name,
				// proxy and port match.
				if (("null".equals(mmsc) || "".equals(mmsc) || mmsc == null)
						&& apn1.equals(apn) && checkWapAPN(c)) {
					APN_id = c.getInt(0);
					break;
				}
				if (!c.moveToNext()) {
					break;
				}
			}
		} else if ("03".equals(operator)) {
			// 中国电信
			ContentResolver resolver = context.getContentResolver();
			Cursor c = null;
			c = resolver.query(MbsConnectGlobal.APN_URI, new String[] { "_id",
					"name", "apn", "proxy", "port", "mcc", "mnc", "numeric",
					"user", "mmsc" }, "", null, null);
			if (c == null) {
				return;
			}
			c.moveToFirst();
			do {
				String userName = c.getString(8);
				String mmsc = c.getString(9);
				if ("null".equals(mmsc) || "".equals(mmsc) || mmsc == null) {
					if ("ctwap@mycdma.cn".equals(userName) && checkCtWapAPN(c)) {
						APN_id = c.getInt(0);
						break;
					}
				}
			} while (c.moveToNext());
		}

		if (APN_id != -1) {
			setDefaultApn(APN_id);
		} else {
			APN_id = addWapAPN(operator);
			setDefaultApn(APN_id);
		}
	}

	@Deprecated
	private boolean checkCtWapAPN(Cursor c) {
		// Proxy, port, user, MCC and MNC must all equal the expected values, in that order of
		// checks.
		if (!"10.0.0.200".equals(c.getString(3)))
			return false;
		if (!"80".equals(c.getString(4)))
			return false;
		if (!"ctwap@mycdma.cn".equals(c.getString(8)))
			return false;
		if (!getMCC().equals(c.getString(5)))
			return false;
		if (!getMNC().equals(c.getString(6)))
			return false;
		return true;
	}

	private boolean checkWapAPN(Cursor c) {
		// Requires the expected proxy and port "80" besides a matching MCC and MNC.
		if (!"10.0.0.172".equals(c.getString(3)))
			return false;
		if (!"80".equals(c.getString(4)))
			return false;
		if (!getMCC().equals(c.getString(5)))
			return false;
		if (!getMNC().equals(c.getString(6)))
			return false;
		return true;
	}

	@Deprecated
	private int addNetAPN(String useType) {
		// Builds the row for the operator code, inserts it and returns its _id, or -1 when insert
		// returns no URI.
		int id = -1;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		if ("01".equals(useType)) {
			// 01中国联通
			values.put("name", "CMW3gNet");
			values.put("apn", "3gnet");
			values.put("proxy", "");
			values.put("port", "");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "");
			values.put("password", "");
			values.put("numeric", getSimOperator());
		} else if ("00".equals(useType) || "02".equals(useType)) {
			// 00 中国移动
			values.put("name", "CMWCmNet");
			values.put("apn", "cmnet");
			values.put("proxy", "");
			values.put("port", "");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "");
			values.put("password", "");
			values.put("numeric", getSimOperator());
		} else if ("03".equals(useType)) {
			// 中国电信
			values.put("name", "ctnet");
			values.put("apn", "#777");
			values.put("proxy", "");
			values.put("port", "");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "ctnet@mycdma.cn");
			values.put("password", "vnet.mobis");
			values.put("numeric", getSimOperator());
		}
		Cursor c = null;
		Uri newRow = resolver.insert(MbsConnectGlobal.APN_URI, values);
		if (newRow != null) {
			// Queries the URI returned by insert to read the new row's _id column.
			c = resolver.query(newRow, null, null, null, null);
			int idIndex = c.getColumnIndex("_id");
			c.moveToFirst();
			id = c.getShort(idIndex);
		}
		if (c != null)
			c.close();
		return id;
	}

	@Deprecated
	private int addWapAPN(String useType) {
		int id = -1;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		if ("01".equals(useType)) {
			//01中国联通
			values.put("name", "CMW3gWap");
			values.put("apn", "3gwap");
			values.put("proxy", "10.0.0.172");
			values.put("port", "80");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "");
			values.put("password", "");
			values.put("numeric", getSimOperator());
		} else if ("00".equals(useType) || "02".equals(useType)) {
			//00中国移动
			values.put("name", "CMWCmWap");
			values.put("apn", "cmwap");
			values.put("proxy", "10.0.0.172");
			values.put("port", "80");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "");
			values.put("password", "");
			values.put("numeric", getSimOperator());
		} else if ("03".equals(useType)) {
			//中国电信
			values.put("name", "ctwap");
			values.put("apn", "#777");
			values.put("proxy", "10.0.0.200");
			values.put("port", "80");
			values.put("mcc", getMCC());
			values.put("mnc", getMNC());
			values.put("user", "ctwap@mycdma.cn");
			values.put("password", "vnet.mobis");
			values.put("numeric", getSimOperator());
		}
		// Same insert and read-back of _id as in addNetAPN, here for the row with a proxy and
		// port.
		Cursor c = null;
		Uri newRow = resolver.insert(MbsConnectGlobal.APN_URI, values);
		if (newRow != null) {
			c = resolver.query(newRow, null, null, null, null);
			int idIndex = c.getColumnIndex("_id");
			c.moveToFirst();
			id = c.getShort(idIndex);
		}
		if (c != null)
			c.close();
		return id;
	}

	@Deprecated
	private boolean setDefaultApn(int id) {
		// Writes apn_id to the current-APN URI. It returns true when the follow-up query gives a
		// non-null cursor, whether or not that cursor has rows; an SQLException is logged and
		// gives false.
		boolean res = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("apn_id", id);
		try {
			resolver.update(MbsConnectGlobal.CURRENT_APN_URI, values, null, null);
			Cursor c = resolver.query(MbsConnectGlobal.CURRENT_APN_URI, new String[] { "name",
					"apn" }, "_id=" + id, null, null);
			if (c != null) {
				res = true;
				c.close();
			}
		} catch (SQLException e) {
			MbsLogManager.logE(e.toString());
		}
		return res;
	}

	@Deprecated
	private String getMCC() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		// Takes the first three characters of the SIM operator string as the MCC.
		return tm.getSimOperator().substring(0, 3);
	}

	@Deprecated
	private String getSimOperator() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		return tm.getSimOperator();
	}

	@Deprecated
	private boolean haveInternet(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True when there is an active network that is connected; both roaming branches return
		// true, so roaming does not change the result.
		NetworkInfo info = conManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
		if (info.isRoaming()) {
		   //漫游
			return true;
		}else {
			return true;
		  }
		}
		return false;
	}

	@Deprecated
	public boolean isWapAPN() {
		// Reads the first row of the current-APN URI and returns true when its apn column contains
		// "wap". A null cursor, an empty cursor or any exception gives false, and the exception is
		// logged.
		try {
			ContentResolver resolver = context.getContentResolver();
			Cursor c = null;
			c = resolver.query(MbsConnectGlobal.CURRENT_APN_URI, new String[] { "_id",
					"apn" }, null, null, null);
			if (c == null) {
				return false;
			}
			c.moveToFirst();
			// After moveToFirst on an empty cursor, isAfterLast is true, so no row is read.
			if (!c.isAfterLast()) {
				String strApn = c.getString(1);
				if (strApn.contains("wap")) {
					return true;
				}
			}
		} catch (Exception e) {
			MbsLogManager.logI("读取APN出错" + e.toString());
		}
		return false;
	}
}
