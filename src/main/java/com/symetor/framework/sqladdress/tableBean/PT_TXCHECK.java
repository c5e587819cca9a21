/*
 * Holds one transaction check row, a transaction code with its check rule text and update time,
 * read from a Cursor row or set by hand.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

/**
 * Row of the emergency transaction check table (table name = class name).
 */
public class PT_TXCHECK {
    public String TXCODE;
    public String CHECK_RULE;
    public String UPD_TIMESTAMP;

    public PT_TXCHECK() {
    }

    public PT_TXCHECK(Cursor c) {
        TXCODE = column(c, "TXCODE");
        CHECK_RULE = column(c, "CHECK_RULE");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * Returns null for a column the query did not select, because its index comes back as -1.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    @Override
    public String toString() {
        return "PT_TXCHECK[" + TXCODE + "," + CHECK_RULE + "]";
    }
}
