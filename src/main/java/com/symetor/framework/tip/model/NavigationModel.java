/*
 * Stores one navigation entry tied to a page id and error code: a navigation type, a button's
 * function id, index and type, an update stamp and a status. It is built from server JSON or from
 * the first row of a database cursor, and turned into ContentValues for storage. Each path uses
 * the same upper-case keys. toString prints every field for logging.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 交易码对应的errcode导航信息
 */
public class NavigationModel {
    public String page_id;
    public String errcode;
    public String navtype;
    public String buttonFuncid;
    public String buttonIndex;
    public String buttonType;
    public String upd_Timestamp;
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

    public String getNavtype() {
        return navtype;
    }

    public void setNavtype(String navtype) {
        this.navtype = navtype;
    }

    public String getButtonFuncid() {
        return buttonFuncid;
    }

    public void setButtonFuncid(String buttonFuncid) {
        this.buttonFuncid = buttonFuncid;
    }

    public String getButtonIndex() {
        return buttonIndex;
    }

    public void setButtonIndex(String buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getUpd_Timestamp() {
        return upd_Timestamp;
    }

    public void setUpd_Timestamp(String timestamp) {
        this.upd_Timestamp = timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Empty entry; fields start null until set.
     */
    public NavigationModel() {
    }

    public NavigationModel(CcbCursor cursor) {
        // A null or empty cursor leaves all fields null and returns without closing the cursor.
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        // Reads the first row regardless of where the cursor stood, then closes the cursor at the
        // end. The cursor cannot be reused after a successful build.
        cursor.moveToFirst();
        page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
        errcode = cursor.getString(cursor.getColumnIndex("ERRCODE"));
        navtype = cursor.getString(cursor.getColumnIndex("NAVTYPE"));
        buttonFuncid = cursor.getString(cursor.getColumnIndex("BUTTONFUNCID"));
        buttonIndex = cursor.getString(cursor.getColumnIndex("BUTTONINDEX"));
        buttonType = cursor.getString(cursor.getColumnIndex("BUTTONTYPE"));
        upd_Timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
        status = cursor.getString(cursor.getColumnIndex("STATUS"));
        cursor.close();
    }

    public NavigationModel(JSONObject jsonNode) {
        // optString yields "" for any absent key, so no field is null after this constructor.
        this.page_id = jsonNode.optString("PAGE_ID");
        this.errcode = jsonNode.optString("ERRCODE");
        this.navtype = jsonNode.optString("NAVTYPE");
        this.buttonFuncid = jsonNode.optString("BUTTONFUNCID");
        this.buttonIndex = jsonNode.optString("BUTTONINDEX");
        this.buttonType = jsonNode.optString("BUTTONTYPE");
        this.upd_Timestamp = jsonNode.optString("UPD_TIMESTAMP");
        this.status = jsonNode.optString("STATUS");
    }

    public ContentValues getConvertValues() {
        // Column keys mirror the cursor constructor's, so storing and reloading keeps every field.
        // Null fields go in as NULL.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("PAGE_ID", this.page_id);
        mContentValues.put("ERRCODE", this.errcode);
        mContentValues.put("NAVTYPE", this.navtype);
        mContentValues.put("BUTTONFUNCID", this.buttonFuncid);
        mContentValues.put("BUTTONINDEX", this.buttonIndex);
        mContentValues.put("BUTTONTYPE", this.buttonType);
        mContentValues.put("UPD_TIMESTAMP", this.upd_Timestamp);
        mContentValues.put("STATUS", this.status);
        return mContentValues;
    }

    @Override
    public String toString() {
        // Fields print in declaration order inside single quotes, and a null field shows as the
        // text null.
        return "NavigationModel{" +
                "page_id='" + page_id + '\'' +
                ", errcode='" + errcode + '\'' +
                ", navtype='" + navtype + '\'' +
                ", buttonFuncid='" + buttonFuncid + '\'' +
                ", buttonIndex='" + buttonIndex + '\'' +
                ", buttonType='" + buttonType + '\'' +
                ", upd_Timestamp='" + upd_Timestamp + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

}
