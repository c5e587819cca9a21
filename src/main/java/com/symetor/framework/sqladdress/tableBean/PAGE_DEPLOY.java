/*
 * Holds one row of the page flow table as public strings, loaded from a Cursor row or set
 * directly. It is converted into a FlowModel through that model's setters.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.database.Cursor;

import com.symetor.framework.tip.model.FlowModel;

/**
 * Row of the emergency page flow table (table name = class name).
 */
public class PAGE_DEPLOY {
    public String PAGE_ID;
    public String CLASS_NAME;
    public String STATE;
    public String UPD_TIMESTAMP;
    public String DESCRIPTION;

    public PAGE_DEPLOY() {
    }

    /**
     * Expects a cursor already moved onto a row. Each column is found by name, and any column
     * absent from the query stays null.
     */
    public PAGE_DEPLOY(Cursor c) {
        PAGE_ID = column(c, "PAGE_ID");
        CLASS_NAME = column(c, "CLASS_NAME");
        STATE = column(c, "STATE");
        UPD_TIMESTAMP = column(c, "UPD_TIMESTAMP");
        DESCRIPTION = column(c, "DESCRIPTION");
    }

    /**
     * An unknown column gives index -1, which is turned into null rather than passed to getString.
     */
    static String column(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        return index < 0 ? null : c.getString(index);
    }

    /**
     * Each field goes to its matching setter, so a new column needs both a field and a setter call
     * here.
     */
    public FlowModel toFlowModel() {
        FlowModel entity = new FlowModel();
        entity.setPage_id(PAGE_ID);
        entity.setClass_name(CLASS_NAME);
        entity.setState(STATE);
        entity.setUpd_timestamp(UPD_TIMESTAMP);
        entity.setDescription(DESCRIPTION);
        return entity;
    }

    @Override
    public String toString() {
        return "PAGE_DEPLOY[" + PAGE_ID + "," + CLASS_NAME + "]";
    }
}
