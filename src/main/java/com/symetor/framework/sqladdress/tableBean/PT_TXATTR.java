/*
 * Holds one transaction attribute row, a transaction code with its name and update time, read from
 * a Cursor row or set by hand.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

/**
 * Row of the emergency transaction attribute table (table name = class name).
 */
public class PT_TXATTR {
    public String TXCODE;
    public String TX_NAME;
    public String UPD_TIMESTAMP;

    public PT_TXATTR() {
    }

    public PT_TXATTR(Cursor c) {
        TXCODE = column(c, "TXCODE");
        TX_NAME = column(c, "TX_NAME");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * A column index below zero means the column is absent from the query, so the field gets null.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    @Override
    public String toString() {
        return "PT_TXATTR[" + TXCODE + "," + TX_NAME + "]";
    }
}
