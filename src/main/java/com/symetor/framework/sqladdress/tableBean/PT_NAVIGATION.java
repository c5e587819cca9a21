/*
 * Carries one row of the error navigation table as text, keyed by page id and error code. It holds
 * the navigation type, button function id, index and type, status and update time. A row is filled
 * from the current Cursor position or set by hand, then handed on as a NavigationModel.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

import com.symetor.framework.tip.model.NavigationModel;

/**
 * Row of the emergency error navigation table (table name = class name).
 */
public class PT_NAVIGATION {
    public String PAGE_ID;
    public String ERRCODE;
    public String NAVTYPE;
    public String BUTTONFUNCID;
    public String BUTTONINDEX;
    public String BUTTONTYPE;
    public String UPD_TIMESTAMP;
    public String STATUS;

    public PT_NAVIGATION() {
    }

    /**
     * BUTTONINDEX is read as a string like the rest; getString returns the text form of a numeric
     * SQLite value.
     */
    public PT_NAVIGATION(Cursor c) {
        PAGE_ID = column(c, "PAGE_ID");
        ERRCODE = column(c, "ERRCODE");
        NAVTYPE = column(c, "NAVTYPE");
        BUTTONFUNCID = column(c, "BUTTONFUNCID");
        BUTTONINDEX = column(c, "BUTTONINDEX");
        BUTTONTYPE = column(c, "BUTTONTYPE");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
        STATUS = column(c, "STATUS");
    }

    /**
     * Missing columns become null instead of passing index -1 to getString.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    /**
     * Copies all eight fields through the model's setters; nulls from absent columns are passed on
     * unchanged.
     */
    public NavigationModel toNavigationModel() {
        NavigationModel entity = new NavigationModel();
        entity.setPage_id(PAGE_ID);
        entity.setErrcode(ERRCODE);
        entity.setNavtype(NAVTYPE);
        entity.setButtonFuncid(BUTTONFUNCID);
        entity.setButtonIndex(BUTTONINDEX);
        entity.setButtonType(BUTTONTYPE);
        entity.setUpd_Timestamp(UPD_TIMESTAMP);
        entity.setStatus(STATUS);
        return entity;
    }

    @Override
    public String toString() {
        return "PT_NAVIGATION[" + PAGE_ID + "," + ERRCODE + "]";
    }
}
