/*
 * Holds one row of the user page configuration table as public strings, filled from the current
 * Cursor row or set by hand.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

/**
 * Row of the emergency user page configuration table (table name = class name).
 */
public class PAGE_USERDEPLOY {
    public String PAGE_ID;
    public String PAGE_TYPE;
    public String PAGE_CFG;
    public String UPD_TIMESTAMP;

    public PAGE_USERDEPLOY() {
    }

    /**
     * The cursor must be positioned on a row; any of the four columns missing from the query
     * leaves its field null.
     */
    public PAGE_USERDEPLOY(Cursor c) {
        PAGE_ID = column(c, "PAGE_ID");
        PAGE_TYPE = column(c, "PAGE_TYPE");
        PAGE_CFG = column(c, "PAGE_CFG");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * Maps the -1 index of an absent column to null instead of calling getString with it.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    @Override
    public String toString() {
        return "PAGE_USERDEPLOY[" + PAGE_ID + "," + PAGE_TYPE + "]";
    }
}
