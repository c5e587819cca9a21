/*
 * Holds one tip message tied to a page id and tip id, with its update stamp, status and language.
 * It carries that tip between server JSON, the first row of a database cursor, and ContentValues
 * keyed by the same upper-case names. There is no no-argument constructor, so every instance comes
 * from a cursor or a JSON object.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 交易码对应的Tip信息
 */
public class TipModel {
    public String page_id;
    public String tips_id;
    public String tipmsg;
    public String upd_timestamp;
    public String status;
    public String langage;

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getTips_id() {
        return tips_id;
    }

    public void setTips_id(String tips_id) {
        this.tips_id = tips_id;
    }

    public String getTipmsg() {
        return tipmsg;
    }

    public void setTipmsg(String tipmsg) {
        this.tipmsg = tipmsg;
    }

    public String getUpd_timestamp() {
        return upd_timestamp;
    }

    public void setUpd_timestamp(String upd_timestamp) {
        this.upd_timestamp = upd_timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getLangage() {
        return langage;
    }

    public void setLangage(String langage) {
        this.langage = langage;
    }

    public TipModel(CcbCursor cursor) {
        // A null or empty cursor yields an instance whose fields are all null, and the cursor is
        // not closed in that case.
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        // Only the first row is read and the cursor is closed afterwards, so the caller hands the
        // cursor over for good.
        cursor.moveToFirst();
        this.page_id = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
        this.tips_id = cursor.getString(cursor.getColumnIndex("TIPS_ID"));
        this.tipmsg = cursor.getString(cursor.getColumnIndex("TIPMSG"));
        this.upd_timestamp = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
        this.status = cursor.getString(cursor.getColumnIndex("STATUS"));
        this.langage = cursor.getString(cursor.getColumnIndex("LANGAGE"));
        cursor.close();
    }

    public TipModel(JSONObject jsonNode) {
        // optString fills "" for any missing key, so JSON-built tips have no null fields.
        this.page_id = jsonNode.optString("PAGE_ID");
        this.tips_id = jsonNode.optString("TIPS_ID");
        this.tipmsg = jsonNode.optString("TIPMSG");
        this.upd_timestamp = jsonNode.optString("UPD_TIMESTAMP");
        this.status = jsonNode.optString("STATUS");
        this.langage = jsonNode.optString("LANGAGE");
    }

    public ContentValues getConvertVaules() {
        // Keys match the cursor constructor's columns, so a stored tip reloads unchanged. Null
        // fields are put as NULL.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("PAGE_ID", this.page_id);
        mContentValues.put("TIPS_ID", this.tips_id);
        mContentValues.put("TIPMSG", this.tipmsg);
        mContentValues.put("UPD_TIMESTAMP", this.upd_timestamp);
        mContentValues.put("STATUS", this.status);
        mContentValues.put("LANGAGE", this.langage);
        return mContentValues;
    }

}
