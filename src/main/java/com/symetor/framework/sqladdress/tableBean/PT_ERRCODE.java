/*
 * Holds one error code row as text: page id and code, the message in two forms, type, privilege,
 * status and update time. It is filled from a Cursor row or set by hand.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

/**
 * Row of the emergency error code table (table name = class name).
 */
public class PT_ERRCODE {
    public String PAGE_ID;
    public String ERRCODE;
    public String ERRMSG;
    public String ERRMSG_EN;
    public String ERRTYPE;
    public String PRIV;
    public String STATUS;
    public String UPD_TIMESTAMP;

    public PT_ERRCODE() {
    }

    /**
     * Reads all eight columns by name from the cursor's current row; a column left out of the
     * query gives null.
     */
    public PT_ERRCODE(Cursor c) {
        PAGE_ID = column(c, "PAGE_ID");
        ERRCODE = column(c, "ERRCODE");
        ERRMSG = column(c, "ERRMSG");
        ERRMSG_EN = column(c, "ERRMSG_EN");
        ERRTYPE = column(c, "ERRTYPE");
        PRIV = column(c, "PRIV");
        STATUS = column(c, "STATUS");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * An index below zero means the column is absent, so null is returned rather than calling
     * getString.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    @Override
    public String toString() {
        return "PT_ERRCODE[" + PAGE_ID + "," + ERRCODE + "]";
    }
}
