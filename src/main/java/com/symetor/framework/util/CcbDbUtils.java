/*
 * Passes raw SQL strings to whichever DbListener was last registered and returns its Cursor; with
 * no listener registered, every query yields null.
 */
package com.symetor.framework.util;

import android.database.Cursor;

// 这里是用于查询数据库数据
public class CcbDbUtils {
    /**
     * Shared by all callers; each call to setmDbListener replaces the previous listener.
     */
    public static DbListener mDbListener;
    /**
     * 设置数据库接口的监听
     *
     * @param dbListener
     */
    public static void setmDbListener(DbListener dbListener) {
        mDbListener = dbListener;
    }

    /**
     * 以拼字符串的opt方式进行数据库查询，可以进行多表关联查询
     *
     * @param sql
     * @return Cursor
     */
    public static Cursor queryOpt(String sql) {
        if (mDbListener != null) {
            return mDbListener.queryOpt(sql);
        }
        return null;
    }
}
