/*
 * Pairs a table name with its last update stamp and moves that pair between server JSON, a
 * database row and ContentValues.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 记录每张表的时间戳
 */
public class UpdateTimeModel {
    public String table_name;
    public String upd_timestamp;

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getUpd_timestamp() {
        return upd_timestamp;
    }

    public void setUpd_timestamp(String upd_timestamp) {
        this.upd_timestamp = upd_timestamp;
    }

    public UpdateTimeModel() {
    }

    public UpdateTimeModel(CcbCursor cursor) {
        // A null or empty cursor leaves both fields null. Otherwise the first row is read and the
        // cursor is closed.
        if (cursor == null || cursor.getCount() == 0) {
            return;
        } else {
            cursor.moveToFirst();
            this.table_name = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
            this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
            cursor.close();
        }

    }

    public UpdateTimeModel(JSONObject jsonNode) {
        // The server key is TABLENAME while the database column is TABLE_NAME, so the two paths
        // use different keys for the same field. Missing keys give "".
        this.table_name = jsonNode.optString("TABLENAME");
        this.upd_timestamp = jsonNode.optString("UPD_TIMESTAMP");
    }

    public ContentValues getConvertValues() {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("TABLE_NAME", this.table_name);
        mContentValues.put("UPD_TIMESTAMP", this.upd_timestamp);
        return mContentValues;
    }

}
