/*
 * Static helpers for an Android app, in three groups. The first reads Activity intent extras,
 * falling back to defaults when they are missing. The second formats and converts money and
 * card-number strings, working in cents. The third reads device identifiers: IMEI, MAC address
 * (Wi-Fi service, then sysfs files, then the Bluetooth setting, then a fixed fallback) and IP
 * address. getIp stores its result in the shared static ip field. When a lookup throws, the value
 * from an earlier call is returned unchanged.
 */
package com.symetor.hce.PBOCHCE.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.YunpayHBApp;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * 工具类
 *
 */
public class UtilTool {
	/**
	 * Written by getIp and returned from it, so it keeps the last address found. It stays empty
	 * until a lookup succeeds.
	 */
	public static String ip = "";
	/**
	 * 判断对象是否为空
	 * @param obj
	 * @return true为空
	 */
	public static boolean isObejctEmpty(Object obj) {
		// Only String values can be empty here: null fails the instanceof test, so null and every
		// non-String object return false.
		if (obj instanceof String) {
			return obj == null || "".equals(obj) ? true : false;
		}
		return false;
	}

	/**
	 * 获取activity传入的值
	 * 
	 * @param activity
	 * @param key
	 * @return 值
	 */
	public static int getIntentExtrasIntValue(Activity activity, String key) {
		try {
			// Any exception, for example when there are no extras, gives -1. A missing key inside
			// existing extras gives Bundle's default of 0 instead.
			return activity.getIntent().getExtras().getInt(key);
		} catch (Exception e) {
		}
		return -1;
	}
	
	/**
	 * 获取activity传入的值
	 * 
	 * @param activity
	 * @param key
	 * @return 值
	 */
	public static Double getIntentExtrasDoubletValue(Activity activity, String key) {
		try {
			return activity.getIntent().getExtras().getDouble(key);
		} catch (Exception e) {
		}
		return 0.0;
	}

	/**
	 * 获取activity传入的值
	 * 
	 * @param activity
	 * @param key
	 * @return 值
	 */
	public static String getIntentExtrasStringValue(Activity activity,
			String key) {
		try {
			return activity.getIntent().getExtras().getString(key);
		} catch (Exception e) {
		}
		return "";
	}

	// 格式化银行卡号（***********————>*******
	// *******）
	public static String FormatCardno(String cardsrc) {
		if (cardsrc == null || "".equals(cardsrc))
			return cardsrc;
		// Strips existing spaces and then puts a space before every fourth character. For example,
		// "6222021234567890123" becomes "6222 0212 3456 7890 123".
		String src = cardsrc.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			if (i % 4 == 0 && i != 0) {
				sb.append(" ");
			}
			sb.append(src.charAt(i));
		}

		return sb.toString();
	}

	// 格式化证件号码
	public static String FormatID(String cardsrc) {
		if (cardsrc == null || "".equals(cardsrc))
			return cardsrc;
		// Same four-character grouping as FormatCardno, but it removes spaces with deleteSpace.
		String src = deleteSpace(cardsrc);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			if (i % 4 == 0 && i != 0) {
				sb.append(" ");
			}
			sb.append(src.charAt(i));
		}

		return sb.toString();
	}

	// 去掉字符串中的空格
	public static String deleteSpace(String cardsrc) {
		StringBuilder sb = new StringBuilder();
		int spaceIndex = cardsrc.lastIndexOf(" ");
		for (int i = 0; i < cardsrc.length(); i++) {
			if (cardsrc.charAt(i) == ' ') {
				// 跳过空格
				continue;
			} else {
				sb.append(cardsrc.charAt(i));
			}
		}

		return sb.toString();
	}

	/**
	 * 格式化金额，千分位显示
	 */
	public static String FormatMoney(String moneysrc) {
		if (moneysrc == null || "".equals(moneysrc)) {
			return moneysrc;
		}
		// Drops a single leading zero when the string is longer than three characters and the next
		// character is a digit. "0123" becomes "123", and "00.50" becomes "0.50".
		if (moneysrc.equals(".00")) {
			moneysrc = "0.00";
		} else if (moneysrc.length() > 3 && moneysrc.charAt(0) == '0'
				&& moneysrc.charAt(1) <= '9' && moneysrc.charAt(1) > '0') {
			moneysrc = moneysrc.substring(1);
		} else if (moneysrc.length() > 3 && moneysrc.charAt(0) == '0'
				&& moneysrc.charAt(1) == '0') {
			moneysrc = moneysrc.substring(1);
		}
		// Removes spaces, ASCII commas and full-width commas, so any existing grouping does not
		// affect where new commas go.
		String src = moneysrc.replaceAll(" |,|，", "");
		StringBuilder sb = new StringBuilder();
		int dotIndex = src.indexOf(".");// 计算"."的位置
		int from = 0;
		if (dotIndex == -1) {
			from = src.length() - 1; // 没有"."就从最后的位置开始往前计算
		} else {
			from = dotIndex - 1; // 有"."就从"."的位置开始往前计算.
		}
		int len = 0;
		// Walks the integer digits from right to left, inserting at the front and adding a comma
		// after every three. "1234567.5" gives "1,234,567" here, and the switch then adds ".50".
		for (int i = from; i >= 0; i--, len++) {
			if (len % 3 == 0 && len != 0) {
				sb.insert(0, ",");
			}
			sb.insert(0, src.charAt(i));
		}
		if (dotIndex == -1) {
			sb.append(".00");
		} else {
			// Counts characters from the dot to the end. One means a trailing dot, which becomes
			// ".00". Two means one decimal, padded with a zero. Three means two decimals, kept as
			// they are. With more than two decimals nothing is appended, so "12.345" comes out as
			// "12".
			switch (src.length() - dotIndex) {
			case 1:
				// "."在末尾
				sb.append(".");
				sb.append("00");
				break;
			case 2:
				// 只有一位小数
				sb.append(".");
				sb.append(src.substring(dotIndex + 1));
				sb.append("0");
				break;
			case 3:
				// "."在中间
				sb.append(".");
				sb.append(src.substring(dotIndex + 1));
				break;
			default:
				break;
			}
		}
		return sb.toString();
	}

	// 将整形数据转成byte类型
	public static byte[] intToByte(int i) {
		// Big-endian order: 0x01020304 becomes {1, 2, 3, 4}.
		byte[] result = new byte[4];
		result[3] = (byte) (i & 0xFF);
		result[2] = (byte) ((0xFF00 & i) >> 8);
		result[1] = (byte) ((0xFF0000 & i) >> 16);
		result[0] = (byte) ((0xFF000000 & i) >> 24);
		return result;
	}

	// 获取当前日期
	public static String getDateTime() {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
		return df.format(now);
	}

	// 获取当前日期和时间
	public static List<String> getDateTimeBoth() {
		List<String> result = new ArrayList<String>();
		// Both strings are formatted from the same Date, so the date ("yyyyMMdd") and the time
		// ("HHmmss") describe one moment.
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String date = df.format(now);
		df = new SimpleDateFormat("HHmmss");
		String second = df.format(now);
		result.add(date);
		result.add(second);
		return result;
	}

	// 得到卡的类型
	public static int getCardType(String AID) {
		// Checks the substrings in order and returns the first match, so an AID that contains more
		// than one of them gets the lowest code. Any other AID gives 3, and null gives -1.
		if (AID == null) {
			return -1;
		} else if (AID.contains("010101")) {
			return 0;
		} else if (AID.contains("010102")) {
			return 1;
		} else if (AID.contains("010106")) {
			return 2;
		}
		return 3;
	}

	// double金额转String金额
		public static String doubleToValue(double payvalue) {
			// Amounts above 1000 give an empty string. Otherwise the amount is turned into whole
			// cents, truncated, and left-padded with zeros to 12 digits. For example, 12.345
			// becomes "000000001234". Double.toString keeps BigDecimal from working on the binary
			// value of the double.
			if (payvalue > 1000) {
				return "";
			} else {
				String ret = new BigDecimal(Double.toString(payvalue)).movePointRight(2)
						.setScale(0, RoundingMode.DOWN).toPlainString();
				int dotIdx = ret.indexOf(".");
				if (dotIdx != -1) {
					ret = ret.substring(0, dotIdx);
				}
				while (ret.length() < 12)
					ret = "0" + ret;
				return ret;
			}
		}
		
		public static String doubleStringToValue(String payvalue) {
			// A non-numeric string throws NumberFormatException before doubleToValue runs.
			double value = Double.valueOf(payvalue);
			return doubleToValue(value);
		}

	// 格式化银行卡号，脱敏，13-19位
	// 转化为 前6位 **** 后4位，括号及其后内容保留
	public static String FormatAndHideCardNo(String cardNo) {
		if (cardNo == null || cardNo.equals("")) {
			return "";
		}
		String temp = null;
		// Only the part before "(" is masked. For "6222021234567890123(debit)", the 19 digits
		// become "622202 **** 0123", and "(debit)" is appended back. Lengths outside 13 to 19
		// return the input unchanged.
		temp = cardNo.indexOf("(") == -1 ? cardNo : cardNo.substring(0,
				cardNo.indexOf("("));
		temp = temp.replaceAll(" ", "");
		if (temp.length() >= 13 && temp.length() <= 19) {// 必须是13-19位
			String header = temp.substring(0, 6);
			String tail = temp.substring(temp.length() - 4, temp.length());
			String result = header + " **** " + tail;
			if (cardNo.indexOf("(") != -1) {
				result += cardNo.substring(cardNo.indexOf("("));
			}
			return result;
		} else {
			return cardNo;
		}
	}

	// 处理金额带两位小数加减运算
	/**
	 * @param first
	 *            操作数1
	 * @param second
	 *            操作数2
	 * @param type
	 *            +:表示加法运算 -:表示减法运算
	 * @return
	 */
	public static String cal(String first, String second, String type) {
		// Both operands are turned into cents, so the sum or difference is exact. A type other
		// than "+" or "-" leaves result at 0, which gives "0.00".
		int ifirst = moneyToInt(first);
		int isecond = moneyToInt(second);
		int result = 0;
		if (type.equals("+")) {
			result = ifirst + isecond;
		}
		if (type.equals("-")) {
			result = ifirst - isecond;
		}
		String tmp = result + "";
		// Puts the dot before the last two digits, so 1050 becomes "10.50" and 5 becomes "0.05".
		if (tmp.length() >= 3) {
			tmp = tmp.substring(0, tmp.length() - 2) + "."
					+ tmp.substring(tmp.length() - 2);
		} else if (tmp.length() == 2) {
			tmp = "0." + tmp;
		} else {
			tmp = "0.0" + tmp;
		}
		return tmp;
	}

	// 转化金额为整形，乘100，实际已经变成“分”
	public static int moneyToInt(String money) {
		int index = money.indexOf(".");
		// "12" gives 1200, and "12.5" gives 125 * 10 = 1250. "12.345" gives 1234, because any
		// digits after the second decimal are cut off. "12." falls through and gives 0.
		if (index == -1) {
			// 没有小数
			return Integer.parseInt(money) * 100;
		}
		int len = money.length();
		if (len - index == 2) {
			// 一位小数
			return Integer.parseInt(money.replace(".", "")) * 10;
		}
		if (len - index >= 3) {
			// 两位或者两位以上
			return Integer.parseInt(money.replace(".", "").substring(0,
					index + 2));
		}
		// 小数点在末尾
		return 0;
	}

	public static String getIMEI() {
		// Uses the application context held by the app class, so no Context parameter is needed.
		TelephonyManager telephonyManager = (TelephonyManager) YunpayHBApp.mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		if ("000000000000000".equals(imei)) {
			imei = null;
		}
		return imei;
	}

	/**
	 * 获取Mac地址
	 *
	 * @param context
	 *            上下文
	 * @return mac地址
	 */
	public static String getMac(Context context) {
		// Tries each source only while the result is still null or empty. The last step returns a
		// fixed all-FF string, so the result is never empty.
		String macAddress = getMacBySystem(context);
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = getMacByFile();
		}
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = getBlueToothMac(context);
		}
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = "FF:FF:FF:FF:FF:FF";
		}
		return macAddress;
	}

	/**
	 * 获取蓝牙MAC
	 *
	 * @param context
	 * @return
	 */
	public static String getBlueToothMac(Context context) {
		String macAddress = Settings.Secure.getString(
				context.getContentResolver(), "bluetooth_address");
		return macAddress;
	}

	/**
	 * 通过WifiManager获取Mac地址
	 *
	 * @param context
	 * @return
	 */
	public static String getMacBySystem(Context context) {
		String macAddress = "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddress = info.getMacAddress();
		return macAddress;
	}

	/**
	 * 通过系统文件获取Mac地址
	 *
	 */
	public static String getMacByFile() {
		String str = "";
		String macSerial = "";
		try {
			// Reads the Wi-Fi interface address through a shell cat and keeps the first line,
			// trimmed. If that yields nothing, the eth0 file is read, upper-cased and cut to 17
			// characters, the length of six colon-separated hex pairs. If that fails too, the
			// result is "".
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != str; ) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (macSerial == null || "".equals(macSerial)) {
			try {
				return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return macSerial;
	}

	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		// Reads 4096 chars at a time until read returns -1, so files of any length are read in
		// full.
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	/**
	 * 获取IP地址
	 *
	 * @param context
	 * @return
	 */
	public static String getIp(Context context) {
		WifiManager wifiManager;
		try {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int i = wifiInfo.getIpAddress();
			// An address of 0 means Wi-Fi has no IPv4 address, so the code falls back to scanning
			// the network interfaces.
			if (i == 0) {
				//wifi未获取到ip，通过网络接口获取
				ip = getIpAddress();
			} else {
				//wifi获取到ip
				ip = int2ip(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ip;
	}

	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return int2ip(0);
	}

	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

}
