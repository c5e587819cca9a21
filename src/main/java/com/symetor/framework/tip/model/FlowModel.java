/*
 * Holds the attributes recorded for one page id: class name, state, update stamp and description.
 * It moves them between server JSON, a local database row and ContentValues, using the same
 * upper-case keys in all three forms.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 交易码属性
 */
public class FlowModel {
    public String page_id;
    public String class_name;
    public String state;
    public String upd_timestamp;
    public String description;

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpd_timestamp() {
        return upd_timestamp;
    }

    public void setUpd_timestamp(String upd_timestamp) {
        this.upd_timestamp = upd_timestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FlowModel() {
    }

    /**
     * With a null or empty cursor all fields stay null and the cursor is left open. Otherwise the
     * first row is read and the cursor is closed, so callers should pass a cursor they no longer
     * need.
     */
    public FlowModel(CcbCursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return;
        } else {
            cursor.moveToFirst();
            this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
            this.class_name = cursor.getString(cursor.getColumnIndex("CLASS_NAME"));
            this.state = cursor.getString(cursor.getColumnIndex("STATE"));
            this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
            this.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
            cursor.close();
        }

    }

    /**
     * 参数从后台动态接口获取
     */
    public FlowModel(JSONObject jsonNode) {
        // Missing keys become "" through optString, never null.
        this.page_id = jsonNode.optString("PAGE_ID");
        this.class_name = jsonNode.optString("CLASS_NAME");
        this.state = jsonNode.optString("STATE");
        this.upd_timestamp = jsonNode.optString("UPD_TIMESTAMP");
        this.description = jsonNode.optString("DESCRIPTION");
    }

    public ContentValues getConvertValues() {
        // Keys match the columns the cursor constructor reads, so a saved record reads back field
        // for field. Null fields are stored as NULL.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("PAGE_ID", this.page_id);
        mContentValues.put("CLASS_NAME", this.class_name);
        mContentValues.put("STATE", this.state);
        mContentValues.put("UPD_TIMESTAMP", this.upd_timestamp);
        mContentValues.put("DESCRIPTION", this.description);

        return mContentValues;
    }

}
