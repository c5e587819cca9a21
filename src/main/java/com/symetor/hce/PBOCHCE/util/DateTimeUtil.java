/*
 * Builds compact date and time strings from the system clock and compares Date values for expiry
 * and same-day checks. The three formatters share one static Calendar, reset to the current time
 * on each call, and pad fields through getFormatString.
 */
package com.symetor.hce.PBOCHCE.util;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

	/**
	 * Every formatter overwrites this shared instance's time first, so its fields hold only the
	 * latest call's instant.
	 */
	public static Calendar calendar = Calendar.getInstance();

	/**
	 * yyyyMMdd
	 */
	public static String getDate() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH is zero-based, so a month field of 2 prints as "03".
		return calendar.get(Calendar.YEAR)
				+ getFormatString((calendar.get(Calendar.MONTH) + 1))
				+ getFormatString(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * HH:mm:ss
	 */
	public static String getTime() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		return getFormatString(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ getFormatString(calendar.get(Calendar.MINUTE)) + ":"
				+ getFormatString(calendar.get(Calendar.SECOND));
	}

	/**
	 * yyyyMMddHHmmss
	 */
	public static String getDateAndTime() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.YEAR)
				+ getFormatString((calendar.get(Calendar.MONTH) + 1))
				+ getFormatString(calendar.get(Calendar.DAY_OF_MONTH))
				+ getFormatString(calendar.get(Calendar.HOUR_OF_DAY))
				+ getFormatString(calendar.get(Calendar.MINUTE))
				+ getFormatString(calendar.get(Calendar.SECOND));
	}

	public static String getFormatString(int value) {
		StringBuilder sb = new StringBuilder();
		// Pads one-digit values to two characters: 7 becomes "07", 12 stays "12".
		if (value < 10) {
			sb.append("0");
		}
		sb.append(value);
		return sb.toString();
	}
	
	/**
	 * 校验当前日期是否到期
	 * @param now 校验日期
	 * @param ExpireDate 有效截止日期
	 */
	public static boolean isExpire(Date now,Date ExpireDate)
	{
		// Strictly after, so a now equal to ExpireDate is not expired.
		if(now.after(ExpireDate))
			return true;
		return false;
	}
	
	/**
	 * 校验n天后是否到期
	 * @param now 校验日期
	 * @param ExpireDate 到期日期
	 * @param Ndata 向后Ndata天
	 */
	public static boolean isExpireByNDate(Date now,Date ExpireDate,int Ndata)
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(now);
		// Calendar rolls into later months, so 3 days from the 30th of a 31-day month lands on the
		// 2nd.
		ca.add(Calendar.DAY_OF_MONTH, Ndata);
		return isExpire(ca.getTime(), ExpireDate);
	}
	
	/**
	 * 是否是同一天
	 */
	public static boolean isTheSameDate(Date date1,Date date2)
	{
		// These getters read the default time zone; getYear counts from 1900 and getMonth from
		// zero, which cancels out when comparing, and the time of day is ignored.
		int year1 = date1.getYear();
		int year2 = date2.getYear();
		int month1 = date1.getMonth();
		int month2 = date2.getMonth();
		int day1 = date1.getDate();
		int day2 = date2.getDate();
		if(year1 == year2 && month1 == month2 && day1 == day2)
		{
			return true;
		}
		return false;
	}
	
}
