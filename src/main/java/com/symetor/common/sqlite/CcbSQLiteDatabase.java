/*
 * Wraps an SQLiteDatabase and forwards each call to it. Selection, where and bind arguments pass
 * through CcbSQLiteTool.convertEsafeEncryptStrings, and ContentValues pass through
 * convertEsafeEncryptContentValues, before they reach SQLite. Query methods return their cursor
 * wrapped in CcbCursor, and the static factories open a database through SQLiteDatabase and wrap
 * it. Transactions, versioning and configuration are plain delegation to the current mDatabase.
 * SQL text, table and column names, and literals written into a selection are never converted.
 * Neither is anything done through getRealDatabase or compileStatement.
 */
package com.symetor.common.sqlite;

import android.content.ContentValues;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.util.List;
import java.util.Locale;

public final class CcbSQLiteDatabase {

    /**
     * Delegate for every instance call, set by updateSQLiteDatabase or by direct assignment.
     * Nothing checks it for null, so a null database makes each instance method throw
     * NullPointerException.
     */
    public SQLiteDatabase mDatabase;

    public CcbSQLiteDatabase(SQLiteDatabase db) {
        // Goes through updateSQLiteDatabase so that construction and later swaps set the field the
        // same way.
        updateSQLiteDatabase(db);
    }

    /**
     * 获取原始的安全数据库
     */
    public SQLiteDatabase getRealDatabase() {
        // Calls made on the returned database bypass the argument conversion this wrapper applies.
        return mDatabase;
    }

    /**
     * 更新安全数据库
     */
    public void updateSQLiteDatabase(SQLiteDatabase db) {
        // Swaps the delegate for later calls; the previous database is neither closed nor
        // otherwise touched here, so closing it is left to the caller.
        mDatabase = db;
    }

    public CcbCursor query(boolean distinct, String table, String[] columns,
                           String selection, String[] selectionArgs, String groupBy,
                           String having, String orderBy, String limit) {
        // Only selectionArgs go through the converter; selection, groupBy, having, orderBy and
        // limit reach SQLite as given, so a value placed inline in selection is matched without
        // conversion. The resulting Cursor is wrapped in CcbCursor.
        return new CcbCursor(mDatabase.query(distinct, table, columns,
                selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy,
                limit));
    }

    public CcbCursor query(boolean distinct, String table, String[] columns,
                           String selection, String[] selectionArgs, String groupBy,
                           String having, String orderBy, String limit,
                           CancellationSignal cancellationSignal) {
        return new CcbCursor(mDatabase.query(distinct, table, columns,
                selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy,
                limit, cancellationSignal));
    }

    public CcbCursor queryWithFactory(CursorFactory cursorFactory, boolean distinct,
                                      String table, String[] columns, String selection,
                                      String[] selectionArgs, String groupBy, String having,
                                      String orderBy, String limit) {
        // The supplied cursorFactory builds the inner cursor, which is then wrapped in CcbCursor
        // like the others.
        return new CcbCursor(mDatabase.queryWithFactory(
                cursorFactory, distinct, table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having,
                orderBy, limit));
    }

    public CcbCursor queryWithFactory(CursorFactory cursorFactory, boolean distinct,
                                      String table, String[] columns, String selection,
                                      String[] selectionArgs, String groupBy, String having,
                                      String orderBy, String limit, CancellationSignal cancellationSignal) {
        return new CcbCursor(mDatabase.queryWithFactory(
                cursorFactory, distinct, table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having,
                orderBy, limit, cancellationSignal));
    }

    public CcbCursor query(String table, String[] columns, String selection,
                           String[] selectionArgs, String groupBy, String having,
                           String orderBy) {
        return new CcbCursor(mDatabase.query(table, columns, selection,
                CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy));
    }

    public CcbCursor query(String table, String[] columns, String selection,
                           String[] selectionArgs, String groupBy, String having,
                           String orderBy, String limit) {
        return new CcbCursor(mDatabase.query(table, columns, selection,
                CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy, limit));
    }

    public CcbCursor rawQuery(String sql, String[] selectionArgs) {
        // The sql string is passed unchanged; only the ? arguments are converted, so literals in
        // the statement are compared as written.
        return new CcbCursor(mDatabase.rawQuery(sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs)));
    }

    public CcbCursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        return new CcbCursor(mDatabase.rawQuery(sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), cancellationSignal));
    }

    public CcbCursor rawQueryWithFactory(CursorFactory cursorFactory, String sql,
                                         String[] selectionArgs, String editTable) {
        // editTable goes through unconverted; only the arguments are converted.
        return new CcbCursor(mDatabase.rawQueryWithFactory(cursorFactory, sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), editTable));
    }

    public CcbCursor rawQueryWithFactory(CursorFactory cursorFactory, String sql,
                                         String[] selectionArgs, String editTable, CancellationSignal cancellationSignal) {
        return new CcbCursor(mDatabase.rawQueryWithFactory(cursorFactory, sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), editTable, cancellationSignal));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // The ContentValues are converted before the insert; the returned row ID, or -1 on
        // failure, comes straight from SQLiteDatabase.
        return mDatabase.insert(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(values));
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        // Same conversion as insert, but a failed insert throws SQLException instead of returning
        // -1.
        return mDatabase.insertOrThrow(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(values));
    }

    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return mDatabase.replace(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(initialValues));
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) throws SQLException {
        return mDatabase.replaceOrThrow(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(initialValues));
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        // conflictAlgorithm passes through unchanged; only the values are converted.
        return mDatabase.insertWithOnConflict(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(initialValues), conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // whereClause is passed as written and only whereArgs are converted, as in the query
        // methods.
        return mDatabase.delete(table, whereClause, CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs));
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Both the new values and the whereArgs are converted; whereClause is left as written.
        return mDatabase.update(table, CcbSQLiteTool.convertEsafeEncryptContentValues(values), whereClause, CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs));
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return mDatabase.updateWithOnConflict(table, CcbSQLiteTool.convertEsafeEncryptContentValues(values), whereClause, CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs), conflictAlgorithm);
    }

    public void execSQL(String sql) throws SQLException {
        // There are no arguments to convert, so the SQL runs exactly as given.
        mDatabase.execSQL(sql);
    }

    /*
     * 非空bindArgs先转为字符串，再进行一路护航加密
     */
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        // Each non-null bind argument becomes a string via String.valueOf before conversion.
        // Numbers and other types are bound as text, and a null element stays null.
        String[] stringBindArgs = null;
        if (bindArgs != null && bindArgs.length != 0) {
            stringBindArgs = new String[bindArgs.length];
            for (int i = 0, count = bindArgs.length; i < count; i++) {
                stringBindArgs[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
            }
        }

        // When bindArgs is null or empty, the original array is passed on untouched and nothing is
        // converted. Otherwise the stringified copy is converted, so a Long or Double argument
        // reaches SQLite as the converted form of its string, not as a number.
        mDatabase.execSQL(sql, stringBindArgs == null ? bindArgs
                : CcbSQLiteTool.convertEsafeEncryptStrings(stringBindArgs));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void validateSql(@NonNull String sql, @Nullable CancellationSignal cancellationSignal) {
        mDatabase.validateSql(sql, cancellationSignal);
    }

    public boolean isReadOnly() {
        return mDatabase.isReadOnly();
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }

    public boolean needUpgrade(int newVersion) {
        return mDatabase.needUpgrade(newVersion);
    }

    public final String getPath() {
        return mDatabase.getPath();
    }

    public void setLocale(Locale locale) {
        mDatabase.setLocale(locale);
    }

    public void setMaxSqlCacheSize(int cacheSize) {
        mDatabase.setMaxSqlCacheSize(cacheSize);
    }

    public void setForeignKeyConstraintsEnabled(boolean enable) {
        mDatabase.setForeignKeyConstraintsEnabled(enable);
    }

    public boolean enableWriteAheadLogging() {
        return mDatabase.enableWriteAheadLogging();
    }

    public void disableWriteAheadLogging() {
        mDatabase.disableWriteAheadLogging();
    }

    public boolean isWriteAheadLoggingEnabled() {
        return mDatabase.isWriteAheadLoggingEnabled();
    }

    public List<Pair<String, String>> getAttachedDbs() {
        return mDatabase.getAttachedDbs();
    }

    public boolean isDatabaseIntegrityOk() {
        // Runs SQLite's integrity check on the delegate and its attached databases.
        return mDatabase.isDatabaseIntegrityOk();
    }

    @Override
    public String toString() {
        return mDatabase.toString();
    }

    public void beginTransaction() {
        // Transactions delegate directly, so the usual SQLiteDatabase rule holds: endTransaction
        // commits only if setTransactionSuccessful was called after beginTransaction, and
        // otherwise rolls back.
        mDatabase.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        mDatabase.beginTransactionNonExclusive();
    }

    public void beginTransactionWithListener(SQLiteTransactionListener transactionListener) {
        mDatabase.beginTransactionWithListener(transactionListener);
    }

    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener transactionListener) {
        mDatabase.beginTransactionWithListenerNonExclusive(transactionListener);
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return mDatabase.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return mDatabase.isDbLockedByCurrentThread();
    }

    public boolean yieldIfContendedSafely() {
        return mDatabase.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return mDatabase.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    public static CcbSQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
        // Each static factory opens the database through SQLiteDatabase and wraps it in a new
        // instance; any exception from the open propagates, and no wrapper is created.
        return new CcbSQLiteDatabase(SQLiteDatabase.openDatabase(path, factory, flags));
    }

    public static CcbSQLiteDatabase openDatabase(String path,
                                                 CursorFactory factory, int flags, DatabaseErrorHandler errorHandler) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openDatabase(path, factory, flags, errorHandler));
    }

    public static CcbSQLiteDatabase openOrCreateDatabase(File file, CursorFactory factory) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(file, factory));
    }

    public static CcbSQLiteDatabase openOrCreateDatabase(String path, CursorFactory factory) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(path, factory));
    }

    public static CcbSQLiteDatabase openOrCreateDatabase(String path, CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(path, factory, errorHandler));
    }

    public static boolean deleteDatabase(File file) {
        // Static pass-through that works on the file directly and involves no wrapper instance.
        return SQLiteDatabase.deleteDatabase(file);
    }

    public int getVersion() {
        // Reads the version from the database itself, not from a value cached in this wrapper.
        return mDatabase.getVersion();
    }

    public void setVersion(int version) {
        mDatabase.setVersion(version);
    }

    public static CcbSQLiteDatabase create(CursorFactory factory) {
        // SQLiteDatabase.create builds an in-memory database, so its contents are lost on close.
        return new CcbSQLiteDatabase(SQLiteDatabase.create(factory));
    }

    public long getMaximumSize() {
        return mDatabase.getMaximumSize();
    }

    public long setMaximumSize(long numBytes) {
        // Returns the new maximum size, which SQLite may round to a multiple of the page size.
        return mDatabase.setMaximumSize(numBytes);
    }

    public long getPageSize() {
        return mDatabase.getPageSize();
    }

    public void setPageSize(long numBytes) {
        mDatabase.setPageSize(numBytes);
    }

    public static String findEditTable(String tables) {
        return SQLiteDatabase.findEditTable(tables);
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        // Returns the raw SQLiteStatement: values bound on it skip the argument conversion the
        // other write methods apply.
        return mDatabase.compileStatement(sql);
    }

    public void close() {
        // Closes the delegate, but the field keeps pointing at it, so later calls reach a closed
        // database unless updateSQLiteDatabase supplies another.
        mDatabase.close();
    }

    public static int releaseMemory() {
        // Frees memory for SQLite as a whole, not only for this database.
        return SQLiteDatabase.releaseMemory();
    }

}
