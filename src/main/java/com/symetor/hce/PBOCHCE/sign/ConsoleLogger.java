/*
 * Debug logging and dump helpers controlled by public static switches: isPrintST gates stack
 * traces, isDebug gates the log* text builders, isSave gates the save* file writers, and projectID
 * filters the per-project logString overload. Each timed method first stamps the shared static now
 * with the current time and formats it through the shared format object, so all callers share
 * those two objects. Exceptions raised by the file writers are routed back through logException.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class ConsoleLogger {

	/**
	 * When true, logException prints the throwable's stack trace to System.out; it is checked on
	 * its own, without regard to isDebug.
	 */
	public static boolean isPrintST = true;
	
	/**
	 * Gates every log* method except logStringForce and logException, which do not check it.
	 */
	public static boolean isDebug = true;
	
	/**
	 * Off by default, so saveBinary and saveReaded return before touching the file system unless
	 * it is set.
	 */
	public static boolean isSave = false;
	
	/*
	 * -1:输出所有工程调试信息
	 */
	public static int projectID = 0;
	
	/**
	 * One Date is reused by every method; each call resets it with setTime before formatting
	 * instead of allocating a new one.
	 */
	public static Date now = new Date();
	
	public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public ConsoleLogger() {}
	
	public static void init() {
	}
	
	/**
	 * Prints the full stack trace to System.out whenever isPrintST is set, even when isDebug is
	 * off.
	 */
	public static void logException(Throwable e, String info) {
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		if (isPrintST) {
			e.printStackTrace(System.out);
		}
	}
	
	public static void logException(Throwable e) {
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		if (isPrintST) {
			e.printStackTrace(System.out);
		}
	}
	
	public static void logBinary(String title, byte[] bs) {
		if (!isDebug) return;
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		if (bs != null) {
			int n = 0;
			for (int i = 0, length = bs.length; i < length; i++) {
				// Masking gives the unsigned value 0..255, so byte -1 becomes 255 instead of
				// staying negative.
				n = bs[i] & 0xff;
				// column is 0 after every 32nd byte (i = 31, 63, ...), marking the end of each
				// 32-byte row.
				int column = (i + 1) % 32;
			}
		}
	}
	
	public static void saveBinary(String file, byte[] bs) {
		if (!isSave) return;
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		FileOutputStream out = null;
		try {
			// FileOutputStream creates or truncates the target, so an earlier dump at the same
			// path is replaced.
			out = new FileOutputStream(file);
			out.write(bs);
			out.flush();
		} catch (Exception e1) {
			logException(e1);
		} finally {
			if (out != null) {
				try {
					// Close errors are ignored; any write error has already been logged in the
					// catch above.
					out.close();
				} catch (Exception e1) {}
			}
		}
	}
	
	/**
	 * File layout is cmdByte, then params, then bs; e.g. cmdByte 0x10, params {1, 2} and bs {9}
	 * give the four bytes 10 01 02 09.
	 */
	public static void saveReaded(String file, byte[] bs, byte[] params, byte cmdByte) {
		if (!isSave) return;
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The prefix is built in one buffer so it goes out in a single write; a null params
			// throws here, inside the try, so it is logged and the newly opened file is left
			// empty.
			byte[] param = new byte[params.length + 1];
			param[0] = cmdByte;
			System.arraycopy(params, 0, param, 1, params.length);
			out.write(param);
			out.write(bs);
			out.flush();
		} catch (Exception e1) {
			logException(e1);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e1) {}
			}
		}
	}
	
	/**
	 * Builds the banner even when isDebug is false; the message sits between a header carrying the
	 * formatted time and a dashed footer.
	 */
	public static void logStringForce(String msg) {
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("---------------NetSign(");
		sb.append(time);
		sb.append(")----------------\n");
		sb.append(msg);
		sb.append("\n");
		sb.append("----------------------------------------------------------\n");
	}
	
	public static void logString(byte[] msg) {
		if (!isDebug) return;
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("---------------NetSign(");
		sb.append(time);
		sb.append(")----------------\n");
		// The bytes are decoded with the platform default charset.
		sb.append(new String(msg));
		sb.append("\n");
		sb.append("----------------------------------------------------------\n");
	}
	
	public static void logString(String msg) {
		if (!isDebug) return;
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("---------------NetSign(");
		sb.append(time);
		sb.append(")----------------\n");
		sb.append(msg);
		sb.append("\n");
		sb.append("----------------------------------------------------------\n");
	}
	
	public static void logString(String msg, int pid) {
		if (!isDebug) return;
		// A negative projectID accepts every pid; otherwise only a pid equal to projectID passes.
		if (pid == projectID || projectID < 0) {
			now.setTime(System.currentTimeMillis());
			String time = format.format(now);
		}
	}
	
	public static void logArray(Object[] objs) {
		if (!isDebug) return;
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0, length = objs.length; i < length; i++) {
			sb.append(" \"");
			// A null element throws NullPointerException here.
			sb.append(objs[i].toString());
			sb.append("\"");
		}
		sb.append("]");
	}
	
	public static void logMap(Map m) {
		if (!isDebug) return;
		now.setTime(System.currentTimeMillis());
		String time = format.format(now);
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		Object key = null;
		// Pairs appear in the map's own iteration order; a null key or value throws
		// NullPointerException on toString.
		for (Iterator it = m.keySet().iterator(); it.hasNext();) {
			key = it.next();
			sb.append(" \"");
			sb.append(key.toString());
			sb.append("=");
			sb.append(m.get(key).toString());
			sb.append("\"");
		}
		sb.append("]");
	}
	
}
