/*
 * Holds one row of the domain attribute table, a domain id and its domain text plus update time,
 * read from a Cursor row or set by hand.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

/**
 * Row of the emergency domain attribute table (table name = class name).
 */
public class PT_DOMAINATTR {
    public String DOMAIN_ID;
    public String DOMAIN;
    public String UPD_TIMESTAMP;

    public PT_DOMAINATTR() {
    }

    public PT_DOMAINATTR(Cursor c) {
        DOMAIN_ID = column(c, "DOMAIN_ID");
        DOMAIN = column(c, "DOMAIN");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * Returns null for a column the query did not select, since getColumnIndex gives -1 for it.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    @Override
    public String toString() {
        return "PT_DOMAINATTR[" + DOMAIN_ID + "," + DOMAIN + "]";
    }
}
