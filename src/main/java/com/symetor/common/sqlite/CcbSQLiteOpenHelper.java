/*
 * Wraps Android's SQLiteOpenHelper so subclasses work with a CcbSQLiteDatabase instead of a raw
 * SQLiteDatabase. The constructor builds an anonymous helper whose lifecycle callbacks first make
 * sure the shared mDatabase wrapper exists, then forward to this class's hooks of the same name.
 * The constructor then opens the database straight away. The two getters later hand the helper's
 * current database to that same wrapper and enable write-ahead logging before returning it.
 */
package com.symetor.common.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class CcbSQLiteOpenHelper {
    /**
     * Created once by checkInitDatabase and shared by every callback and getter; after
     * construction the getters only call updateSQLiteDatabase on it and never replace it.
     */
    public CcbSQLiteDatabase mDatabase;
    public SQLiteOpenHelper mHelper;

    public CcbSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Each callback runs checkInitDatabase(db) first so the subclass hook never receives a
        // null mDatabase, even during the very first open.
        mHelper = new SQLiteOpenHelper(context, name, factory, version, null) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onCreate(mDatabase);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onUpgrade(mDatabase, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onOpen(mDatabase);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onDowngrade(mDatabase, oldVersion, newVersion);
            }

            @Override
            public void onConfigure(SQLiteDatabase db) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onConfigure(mDatabase);
            }

            @Override
            public synchronized void close() {
                super.close();
            }

            @Override
            public SQLiteDatabase getReadableDatabase() {
                return super.getReadableDatabase();
            }

            @Override
            public SQLiteDatabase getWritableDatabase() {
                return super.getWritableDatabase();
            }

            @Override
            public void setWriteAheadLoggingEnabled(boolean enabled) {
                super.setWriteAheadLoggingEnabled(enabled);
            }

            @Override
            public String getDatabaseName() {
                return super.getDatabaseName();
            }
        };

        // Opening here runs the helper's callbacks (onConfigure, then onCreate, onUpgrade or
        // onDowngrade as needed, then onOpen), and the first of these already sets mDatabase from
        // its db; the outer assignment then sets a new wrapper of the returned database. Since
        // this happens inside the constructor, subclass hooks run before the subclass's own field
        // initializers and constructor body.
        checkInitDatabase(null);
    }

    /**
     * Same as the first constructor, but passes errorHandler to the helper instead of null.
     */
    public CcbSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        mHelper = new SQLiteOpenHelper(context, name, factory, version, errorHandler) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onCreate(mDatabase);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onUpgrade(mDatabase, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onOpen(mDatabase);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onDowngrade(mDatabase, oldVersion, newVersion);
            }

            @Override
            public void onConfigure(SQLiteDatabase db) {
                checkInitDatabase(db);

                CcbSQLiteOpenHelper.this.onConfigure(mDatabase);
            }

            @Override
            public synchronized void close() {
                super.close();
            }

            @Override
            public SQLiteDatabase getReadableDatabase() {
                return super.getReadableDatabase();
            }

            @Override
            public SQLiteDatabase getWritableDatabase() {
                return super.getWritableDatabase();
            }

            @Override
            public void setWriteAheadLoggingEnabled(boolean enabled) {
                super.setWriteAheadLoggingEnabled(enabled);
            }

            @Override
            public String getDatabaseName() {
                return super.getDatabaseName();
            }
        };

        checkInitDatabase(null);
    }

    /**
     * A null db means no database is at hand yet, so one is opened writable through the helper;
     * once mDatabase exists, later calls leave it untouched whatever db they pass.
     */
    private void checkInitDatabase(SQLiteDatabase db){
        if (mDatabase != null){
            return;
        }

        mDatabase = new CcbSQLiteDatabase(db == null ? mHelper.getWritableDatabase() : db);
    }

    public void onOpen(CcbSQLiteDatabase db){}
    public void onDowngrade(CcbSQLiteDatabase db, int oldVersion, int newVersion){}
    public void onConfigure(CcbSQLiteDatabase db){}

    public abstract void onCreate(CcbSQLiteDatabase db);
    public abstract void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * mDatabase is kept after closing, so a later getter reopens through the helper and reuses the
     * same wrapper.
     */
    public synchronized void close() {
        mHelper.close();
    }

    /**
     * Gives the wrapper the helper's readable database, enables write-ahead logging on its real
     * database, and returns the shared wrapper rather than a new one.
     */
    public CcbSQLiteDatabase getReadableDatabase() {
        mDatabase.updateSQLiteDatabase(mHelper.getReadableDatabase());
        mDatabase.getRealDatabase().enableWriteAheadLogging();

        return mDatabase;
    }

    /**
     * Same steps from the writable database; logging is enabled here even after
     * setWriteAheadLoggingEnabled(false).
     */
    public CcbSQLiteDatabase getWritableDatabase() {
        mDatabase.updateSQLiteDatabase(mHelper.getWritableDatabase());
        mDatabase.getRealDatabase().enableWriteAheadLogging();

        return mDatabase;
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        mHelper.setWriteAheadLoggingEnabled(enabled);
    }

    public String getDatabaseName(){
        return mHelper.getDatabaseName();
    }
}
