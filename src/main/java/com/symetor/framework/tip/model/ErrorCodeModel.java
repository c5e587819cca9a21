/*
 * Carries one error-code entry, keyed by page id and error code, with its message, type, PRIV,
 * status, update stamp and language. It moves that entry between server JSON, a local database row
 * and ContentValues for insert or update. The JSON keys and the column names are the same
 * upper-case strings. A record fetched from the server can therefore be stored through
 * getConvertValues and read back with the cursor constructor unchanged.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 交易码对应的errcode信息
 */
public class ErrorCodeModel {
    public String page_id;
    public String errcode;
    public String errmsg;
    public String errtype;
    public String priv;
    public String upd_timestamp;
    public String langage;
    public String status;

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrtype() {
        return errtype;
    }

    public void setErrtype(String errtype) {
        this.errtype = errtype;
    }

    public String getPriv() {
        return priv;
    }

    public void setPriv(String priv) {
        this.priv = priv;
    }

    public String getUpd_Timestamp() {
        return upd_timestamp;
    }

    public void setUpd_Timestamp(String timestamp) {
        this.upd_timestamp = timestamp;
    }


    public String getLangage() {
        return langage;
    }

    public void setLangage(String langage) {
        this.langage = langage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Empty record for filling through setters; all fields start null.
     */
    public ErrorCodeModel() {

    }

    /**
     * 参数从后台动态接口获取
     */
    public ErrorCodeModel(JSONObject jsonNode) {
        // optString puts "" in place of any missing key, so fields built here are never null.
        this.page_id = jsonNode.optString("PAGE_ID");
        this.errcode = jsonNode.optString("ERRCODE");
        this.errmsg = jsonNode.optString("ERRMSG");
        this.errtype = jsonNode.optString("ERRTYPE");
        this.priv = jsonNode.optString("PRIV");
        this.status = jsonNode.optString("STATUS");
        this.upd_timestamp = jsonNode.optString("UPD_TIMESTAMP");
        this.langage = jsonNode.optString("LANGAGE");
    }

    public ErrorCodeModel(CcbCursor cursor) {
        // A null or empty cursor leaves every field null and is not closed here, so the caller
        // still closes an empty one.
        if (cursor == null || cursor.getCount() == 0) {
            return;
        } else {
            // Only the first row is read and any further rows are ignored.
            cursor.moveToFirst();
            this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
            this.errcode = cursor.getString(cursor.getColumnIndex("ERRCODE"));
            this.errmsg = cursor.getString(cursor.getColumnIndex("ERRMSG"));
            this.errtype = cursor.getString(cursor.getColumnIndex("ERRTYPE"));
            this.priv = cursor.getString(cursor.getColumnIndex("PRIV"));
            this.status = cursor.getString(cursor.getColumnIndex("STATUS"));
            this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
            this.langage = cursor.getString(cursor.getColumnIndex("LANGAGE"));
            // The cursor is closed after reading, so the caller must not use it again once this
            // constructor returns with data.
            cursor.close();
        }
    }

    /**
     * 更新或存储时使用
     */
    public ContentValues getConvertValues() {
        ContentValues mContentValues = new ContentValues();
        // Values go in as they are, nulls included, unlike CityModel which swaps null for "". A
        // null field becomes a NULL column value.
        mContentValues.put("PAGE_ID", this.page_id);
        mContentValues.put("ERRCODE", this.errcode);
        mContentValues.put("ERRMSG", this.errmsg);
        mContentValues.put("ERRTYPE", this.errtype);
        mContentValues.put("PRIV", this.priv);
        mContentValues.put("STATUS", this.status);
        mContentValues.put("UPD_TIMESTAMP", this.upd_timestamp);
        mContentValues.put("LANGAGE", this.langage);
        return mContentValues;
    }
}
