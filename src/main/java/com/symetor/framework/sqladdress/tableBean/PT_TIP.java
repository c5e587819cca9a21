/*
 * Holds one tip row: page id, tip id, the tip text in two forms, status and update time. It is
 * read from a Cursor row or set by hand.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

/**
 * Row of the emergency tip table (table name = class name).
 */
public class PT_TIP {
    public String PAGE_ID;
    public String TIPS_ID;
    public String TIPMSG;
    public String TIPMSG_EN;
    public String STATUS;
    public String UPD_TIMESTAMP;

    public PT_TIP() {
    }

    /**
     * Needs a cursor already on a row; each of the six columns is read by name, and absent ones
     * stay null.
     */
    public PT_TIP(Cursor c) {
        PAGE_ID = column(c, "PAGE_ID");
        TIPS_ID = column(c, "TIPS_ID");
        TIPMSG = column(c, "TIPMSG");
        TIPMSG_EN = column(c, "TIPMSG_EN");
        STATUS = column(c, "STATUS");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * getColumnIndex yields -1 for an unselected column, and that is mapped to null.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    @Override
    public String toString() {
        return "PT_TIP[" + PAGE_ID + "," + TIPS_ID + "]";
    }
}
