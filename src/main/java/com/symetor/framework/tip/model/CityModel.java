/*
 * Holds one location record with name and code pairs for the COUNTRY, P, C and XIAN levels, plus
 * level, status, CFG, update stamp and spelling. It converts that record between four forms: a
 * server JSON object, a database row read through CcbCursor, ContentValues for storing, and an
 * Android Parcel. The fourteen column fields travel through every form under the same upper-case
 * keys. The name field is filled only by getName, which picks one of the name fields according to
 * C_LEVEL. Parcel writing and reading must keep the same field order, because Parcel values carry
 * no keys.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

/**
 * 城市相关信息
 */
public class CityModel implements Parcelable {
    /**
     * Derived display name, assigned only by getName and never written to a Parcel, JSON or
     * ContentValues. A copy made through any of those forms starts with name null until getName
     * assigns it.
     */
    public String name;
    public String ID;
    public String C_NAME;
    public String C_CODE;
    public String P_NAME;
    public String P_CODE;
    public String XIAN_NAME;
    public String XIAN_CODE;
    public String COUNTRY_NAME;
    public String COUNTRY_CODE;

    public String C_STATUS;
    /**
     * Level code read by getName: "0", "1", "2", "4", "5" and "6" each select a name field, and
     * any other value leaves name untouched.
     */
    public String C_LEVEL;
    public String CFG;
    public String UPD_TIMESTAMP;
    public String NAME_SPELL;

    public String getID() {
        return ID;
    }

    /**
     * 按级别取对应的名称，未知级别时保留上次的名称
     */
    public String getName() {
        // A switch on a String throws NullPointerException when C_LEVEL is null, so C_LEVEL must
        // be set before this call. The JSON constructor stores "" for a missing key, which falls
        // to the default branch instead.
        switch (C_LEVEL) {
            case "0":
                name = COUNTRY_NAME;
                break;
            // Levels 1, 4 and 5 all resolve to P_NAME, so for C_LEVEL "4" the method returns
            // P_NAME, not C_NAME.
            case "1":
            case "4":
            case "5":
                name = P_NAME;
                break;
            case "2":
                name = C_NAME;
                break;
            case "6":
                name = XIAN_NAME;
                break;
            // Unknown levels keep whatever name held before. On a fresh object that is null; after
            // an earlier call with level "2" it is still that C_NAME.
            default:
                break;
        }
        return name;
    }

    public String getC_NAME() {
        return C_NAME;
    }

    public String getC_CODE() {
        return C_CODE;
    }

    public String getP_NAME() {
        return P_NAME;
    }

    public String getP_CODE() {
        return P_CODE;
    }

    public String getXIAN_NAME() {
        return XIAN_NAME;
    }

    public String getXIAN_CODE() {
        return XIAN_CODE;
    }

    public String getCOUNTRY_NAME() {
        return COUNTRY_NAME;
    }

    public String getCOUNTRY_CODE() {
        return COUNTRY_CODE;
    }

    public String getC_STATUS() {
        return C_STATUS;
    }

    public String getC_LEVEL() {
        return C_LEVEL;
    }

    public String getCFG() {
        return CFG;
    }

    public String getUPD_TIMESTAMP() {
        return UPD_TIMESTAMP;
    }

    public String getNAME_SPELL() {
        return NAME_SPELL;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setC_NAME(String c_NAME) {
        C_NAME = c_NAME;
    }

    public void setC_CODE(String c_CODE) {
        C_CODE = c_CODE;
    }

    public void setP_NAME(String p_NAME) {
        P_NAME = p_NAME;
    }

    public void setP_CODE(String p_CODE) {
        P_CODE = p_CODE;
    }

    public void setXIAN_NAME(String XIAN_NAME) {
        this.XIAN_NAME = XIAN_NAME;
    }

    public void setXIAN_CODE(String XIAN_CODE) {
        this.XIAN_CODE = XIAN_CODE;
    }

    public void setCOUNTRY_NAME(String COUNTRY_NAME) {
        this.COUNTRY_NAME = COUNTRY_NAME;
    }

    public void setCOUNTRY_CODE(String COUNTRY_CODE) {
        this.COUNTRY_CODE = COUNTRY_CODE;
    }

    public void setC_STATUS(String c_STATUS) {
        C_STATUS = c_STATUS;
    }

    public void setC_LEVEL(String c_LEVEL) {
        C_LEVEL = c_LEVEL;
    }

    public void setCFG(String CFG) {
        this.CFG = CFG;
    }

    public void setUPD_TIMESTAMP(String UPD_TIMESTAMP) {
        this.UPD_TIMESTAMP = UPD_TIMESTAMP;
    }

    public void setNAME_SPELL(String NAME_SPELL) {
        this.NAME_SPELL = NAME_SPELL;
    }

    /**
     * Static accessor returning the same CREATOR instance that the Parcelable machinery uses.
     */
    public static Parcelable.Creator<CityModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen strings are written in a fixed order that CityModel(Parcel) reads back one for
        // one, and name is left out. A new field must be added at the same position in both
        // methods.
        dest.writeString(this.ID);
        dest.writeString(this.C_NAME);
        dest.writeString(this.C_CODE);
        dest.writeString(this.P_NAME);
        dest.writeString(this.P_CODE);
        dest.writeString(this.XIAN_NAME);
        dest.writeString(this.XIAN_CODE);
        dest.writeString(this.COUNTRY_NAME);
        dest.writeString(this.COUNTRY_CODE);
        dest.writeString(this.C_STATUS);
        dest.writeString(this.C_LEVEL);
        dest.writeString(this.CFG);
        dest.writeString(this.UPD_TIMESTAMP);
        dest.writeString(this.NAME_SPELL);
    }

    /**
     * Empty object for filling through setters. Every field starts null, so C_LEVEL must be set
     * before getName is called.
     */
    public CityModel() {
    }

    public CityModel(Parcel in) {
        // Reads in exactly the order writeToParcel wrote. A mismatch would shift every later value
        // into the wrong field.
        this.ID = in.readString();
        this.C_NAME = in.readString();
        this.C_CODE = in.readString();
        this.P_NAME = in.readString();
        this.P_CODE = in.readString();
        this.XIAN_NAME = in.readString();
        this.XIAN_CODE = in.readString();
        this.COUNTRY_NAME = in.readString();
        this.COUNTRY_CODE = in.readString();
        this.C_STATUS = in.readString();
        this.C_LEVEL = in.readString();
        this.CFG = in.readString();
        this.UPD_TIMESTAMP = in.readString();
        this.NAME_SPELL = in.readString();
    }

    /**
     * Required by Parcelable for unmarshalling: createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<CityModel> CREATOR = new Parcelable.Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel source) {
            return new CityModel(source);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };

    public CityModel(JSONObject jsonNode) {
        // optString gives "" rather than null for an absent key, so a record built here has no
        // null fields except name.
        this.ID = jsonNode.optString("ID");
        this.C_NAME = jsonNode.optString("C_NAME");
        this.C_CODE = jsonNode.optString("C_CODE");
        this.P_NAME = jsonNode.optString("P_NAME");
        this.P_CODE = jsonNode.optString("P_CODE");
        this.XIAN_NAME = jsonNode.optString("XIAN_NAME");
        this.XIAN_CODE = jsonNode.optString("XIAN_CODE");
        this.COUNTRY_NAME = jsonNode.optString("COUNTRY_NAME");
        this.COUNTRY_CODE = jsonNode.optString("COUNTRY_CODE");
        this.C_STATUS = jsonNode.optString("C_STATUS");
        this.C_LEVEL = jsonNode.optString("C_LEVEL");
        this.CFG = jsonNode.optString("CFG");
        this.UPD_TIMESTAMP = jsonNode.optString("UPD_TIMESTAMP");
        this.NAME_SPELL = jsonNode.optString("NAME_SPELL");
    }

    public ContentValues getConvertValues() {
        ContentValues mContentValues = new ContentValues();
        // Each null field is stored as "" so every column gets a text value. A row read back
        // therefore holds "" where the model had null.
        mContentValues.put("ID", this.ID == null ? "" : this.ID);
        mContentValues.put("C_NAME", this.C_NAME == null ? "" : this.C_NAME);
        mContentValues.put("C_CODE", this.C_CODE == null ? "" : this.C_CODE);
        mContentValues.put("P_NAME", this.P_NAME == null ? "" : this.P_NAME);
        mContentValues.put("P_CODE", this.P_CODE == null ? "" : this.P_CODE);
        mContentValues.put("XIAN_NAME", this.XIAN_NAME == null ? "" : this.XIAN_NAME);
        mContentValues.put("XIAN_CODE", this.XIAN_CODE == null ? "" : this.XIAN_CODE);
        mContentValues.put("COUNTRY_NAME", this.COUNTRY_NAME == null ? "" : this.COUNTRY_NAME);
        mContentValues.put("COUNTRY_CODE", this.COUNTRY_CODE == null ? "" : this.COUNTRY_CODE);
        mContentValues.put("C_STATUS", this.C_STATUS == null ? "" : this.C_STATUS);
        mContentValues.put("C_LEVEL", this.C_LEVEL == null ? "" : this.C_LEVEL);
        mContentValues.put("CFG", this.CFG == null ? "" : this.CFG);
        mContentValues.put("UPD_TIMESTAMP", this.UPD_TIMESTAMP == null ? "" : this.UPD_TIMESTAMP);
        mContentValues.put("NAME_SPELL", this.NAME_SPELL == null ? "" : this.NAME_SPELL);
        return mContentValues;

    }

    /**
     * 参地址区域从本地缓存获取
     *
     * @param cursor
     */
    public CityModel(CcbCursor cursor) {
        // Reads the row the cursor currently points at without moving or closing it, so the caller
        // positions the cursor and closes it. With a null or empty cursor every field stays null.
        if (cursor != null && cursor.getCount() != 0) {
            this.ID = cursor.getString(cursor.getColumnIndex("ID"));
            this.C_NAME = cursor.getString(cursor.getColumnIndex("C_NAME"));
            this.C_CODE = cursor.getString(cursor.getColumnIndex("C_CODE"));
            this.P_NAME = cursor.getString(cursor.getColumnIndex("P_NAME"));
            this.P_CODE = cursor.getString(cursor.getColumnIndex("P_CODE"));
            this.XIAN_NAME = cursor.getString(cursor.getColumnIndex("XIAN_NAME"));
            this.XIAN_CODE = cursor.getString(cursor.getColumnIndex("XIAN_CODE"));
            this.COUNTRY_NAME = cursor.getString(cursor.getColumnIndex("COUNTRY_NAME"));
            this.COUNTRY_CODE = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
            this.C_STATUS = cursor.getString(cursor.getColumnIndex("C_STATUS"));
            this.C_LEVEL = cursor.getString(cursor.getColumnIndex("C_LEVEL"));
            this.CFG = cursor.getString(cursor.getColumnIndex("CFG"));
            this.UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
            this.NAME_SPELL = cursor.getString(cursor.getColumnIndex("NAME_SPELL"));
        }
    }

}
