/*
 * Holds one row of the common page configuration table as public strings. The row is filled from
 * the current row of an Android Cursor or set by hand, then copied into a CommonPageCfg for the
 * page configuration code.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

import com.symetor.framework.pageConfig.Bean.CommonPageCfg;

/**
 * Row of the emergency common page configuration table (table name = class name).
 */
public class PAGE_COMMONDEPLOY {
    public String PAGE_ID;
    public String PAGE_TYPE;
    public String PAGE_CFG;
    public String PAGE_STATUS;
    public String UPD_TIMESTAMP;

    public PAGE_COMMONDEPLOY() {
    }

    /**
     * The cursor must already sit on a row, for example after moveToNext() returned true. Columns
     * are looked up by name, so their order in the query does not matter.
     */
    public PAGE_COMMONDEPLOY(Cursor c) {
        PAGE_ID = column(c, "PAGE_ID");
        PAGE_TYPE = column(c, "PAGE_TYPE");
        PAGE_CFG = column(c, "PAGE_CFG");
        PAGE_STATUS = column(c, "PAGE_STATUS");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * getColumnIndex gives -1 for a column the query did not select; that case becomes null here
     * instead of reaching getString.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    /**
     * Copies all five fields one to one; the strings are passed on as they are, not parsed.
     */
    public CommonPageCfg toCommonPageCfg() {
        CommonPageCfg entity = new CommonPageCfg();
        entity.PAGE_ID = PAGE_ID;
        entity.PAGE_TYPE = PAGE_TYPE;
        entity.PAGE_CFG = PAGE_CFG;
        entity.PAGE_STATUS = PAGE_STATUS;
        entity.UPD_TIMESTAMP = UPD_TIMESTAMP;
        return entity;
    }

    @Override
    public String toString() {
        return "PAGE_COMMONDEPLOY[" + PAGE_ID + "," + PAGE_TYPE + "]";
    }
}
