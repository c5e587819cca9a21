/*
 * Compares two timestamps written as fourteen digits, year down to second, through one shared
 * parser held in a static field.
 */
package com.symetor.framework.pageConfig.Utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 说明：时间戳相关操作
 */
public class TimeStampUtils {
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    public static TimeStampUtils instance;

    public static synchronized TimeStampUtils getInstance() {
        if (instance == null) {
            instance = new TimeStampUtils();
        }
        return instance;
    }

    /**
     * Empty or null input throws a bare Exception. Text the pattern rejects throws from parse.
     * Equal times return false, because after is strict.
     */
    public boolean isAfter(String time1, String time2) throws Exception {
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) {
            throw new Exception();
        }
        Date date1 = simpleDateFormat.parse(time1);
        Date date2 = simpleDateFormat.parse(time2);
        return date1.after(date2);
    }

}
