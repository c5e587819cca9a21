/*
 * Opens the tip database and delegates creating and dropping its table to CcbTipManager. When the
 * schema version changes, the table is dropped and rebuilt, so stored rows are lost. Both database
 * getters turn on write-ahead logging before returning the database.
 */
package com.symetor.framework.tip.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.common.sqlite.CcbSQLiteOpenHelper;

/**
 * Description: tip数据库OpenHelper
 */
public class CcbTipDatabaseOpenHelper extends CcbSQLiteOpenHelper {

    public CcbTipDatabaseOpenHelper(Context context, String name,
                                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(CcbSQLiteDatabase db) {
        CcbTipManager.getInstance().createTable(db);
    }

    /**
     * An upgrade in either direction drops the table and recreates it through onCreate(); only
     * equal versions keep the existing data.
     */
    @Override
    public void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion==oldVersion){
            return;
        }
        CcbTipManager.getInstance().dropTable(db);
        onCreate(db);
    }

    @Override
    public CcbSQLiteDatabase getReadableDatabase() {
        CcbSQLiteDatabase db = super.getReadableDatabase();
        // 打开数据库的日志管理
        db.enableWriteAheadLogging();
        return db;
    }

    @Override
    public CcbSQLiteDatabase getWritableDatabase() {
        CcbSQLiteDatabase db = super.getWritableDatabase();
        // 打开数据库的日志管理
        db.enableWriteAheadLogging();
        return db;
    }
}
