/*
 * Row object for a function configuration table. It is filled column by column from a Cursor and
 * copied field by field into a FunConfigEntity. Both classes carry the same nine string fields, so
 * the mapping is one to one.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

import com.symetor.framework.pageConfig.Bean.FunConfigEntity;

/**
 * Row of the emergency function configuration table (table name = class name).
 */
public class FUNC_CONFDEPLOY {
    public String FUNC_ID;
    public String FUNC_NAME;
    public String FUNC_DISP_NAME;
    public String FUNC_FLAG;
    public String FUNC_STATUS;
    public String FUNC_KEYWORD;
    public String FUNC_ICON;
    public String CLASS_NAME;
    public String UPD_TIMESTAMP;

    public FUNC_CONFDEPLOY() {
    }

    /**
     * Reads only the row the cursor currently points at, so the caller must move the cursor to a
     * row before calling this.
     */
    public FUNC_CONFDEPLOY(Cursor c) {
        FUNC_ID = column(c, "FUNC_ID");
        FUNC_NAME = column(c, "FUNC_NAME");
        FUNC_DISP_NAME = column(c, "FUNC_DISP_NAME");
        FUNC_FLAG = column(c, "FUNC_FLAG");
        FUNC_STATUS = column(c, "FUNC_STATUS");
        FUNC_KEYWORD = column(c, "FUNC_KEYWORD");
        FUNC_ICON = column(c, "FUNC_ICON");
        CLASS_NAME = column(c, "CLASS_NAME");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
    }

    /**
     * getColumnIndex returns -1 for a column that is not in the result, so a query that leaves out
     * a column gives null for that field instead of throwing.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    /**
     * Returns a new FunConfigEntity. The string references are shared, which is harmless because
     * Java strings are immutable.
     */
    public FunConfigEntity toFUNC_CONFDEPLOY() {
        FunConfigEntity entity = new FunConfigEntity();
        entity.FUNC_ID = FUNC_ID;
        entity.FUNC_NAME = FUNC_NAME;
        entity.FUNC_DISP_NAME = FUNC_DISP_NAME;
        entity.FUNC_FLAG = FUNC_FLAG;
        entity.FUNC_STATUS = FUNC_STATUS;
        entity.FUNC_KEYWORD = FUNC_KEYWORD;
        entity.FUNC_ICON = FUNC_ICON;
        entity.CLASS_NAME = CLASS_NAME;
        entity.UPD_TIMESTAMP = UPD_TIMESTAMP;
        return entity;
    }

    @Override
    public String toString() {
        return "FUNC_CONFDEPLOY[" + FUNC_ID + "," + FUNC_NAME + "]";
    }
}
