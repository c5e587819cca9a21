/*
 * Holds one url attribute row, an id with its url and update time, read from a Cursor row or set
 * by hand.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

/**
 * Row of the emergency url attribute table (table name = class name).
 */
public class PT_URLATTR {
    public String URL_ID;
    public String URL;
    public String UPD_TIMESTAMP;

    public PT_URLATTR() {
    }

    public PT_URLATTR(Cursor c) {
        URL_ID = column(c, "URL_ID");
        URL = column(c, "URL");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * Absent columns give index -1 and are returned as null instead of read.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    @Override
    public String toString() {
        return "PT_URLATTR[" + URL_ID + "," + URL + "]";
    }
}
