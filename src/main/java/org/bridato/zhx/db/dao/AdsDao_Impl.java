/*
 * Stores, replaces, deletes and reads Ads rows in the `ads` table through Room, filtering reads
 * and deletes on the showPosition column. Writes go through one of two insertion adapters: the
 * single-row and List inserts use the replacing adapter, while the varargs insert uses the
 * aborting one. Each write runs in its own transaction and is marked successful only after the
 * statement finishes, so a thrown exception leaves the transaction to roll back in endTransaction.
 * Reads come either as a one-shot list or as an Observable that runs the same query again whenever
 * the `ads` table changes.
 */
package org.bridato.zhx.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bridato.zhx.data.Ads;

@SuppressWarnings("unchecked")
public final class AdsDao_Impl implements AdsDao {
  /**
   * Database handle shared by every method here, both for transactions and for running queries.
   */
  public final RoomDatabase __db;

  /**
   * Adapter with REPLACE conflict handling, used by insert(Ads) and insert(List).
   */
  public final EntityInsertionAdapter __insertionAdapterOfAds;

  /**
   * Adapter with ABORT conflict handling, used only by the varargs insert.
   */
  public final EntityInsertionAdapter __insertionAdapterOfAds_1;

  /**
   * Reusable compiled DELETE statement; deleteByType acquires it and then releases it, so one
   * compiled statement serves repeated calls.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public AdsDao_Impl(RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfAds = new EntityInsertionAdapter<Ads>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound adsId of 0 into NULL and passes any other value unchanged, so
        // adsId 0 inserts NULL while adsId 5 inserts 5.
        return "INSERT OR REPLACE INTO `ads`(`adsId`,`id`,`cover`,`title`,`duration`,`contents`,`detailType`,`url`,`localPath`,`showPosition`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ads value) {
        // Bind indexes 1 to 10 follow the column list in createQuery, so adding or reordering a
        // column means changing both places together.
        stmt.bindLong(1, value.getAdsId());
        stmt.bindLong(2, value.getId());
        // A null String is never passed to bindString; each nullable text field is checked and
        // bound as SQL NULL instead.
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getDuration());
        if (value.getContents() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContents());
        }
        stmt.bindLong(7, value.getDetailType());
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalPath());
        }
        stmt.bindLong(10, value.getShowPosition());
      }
    };
    this.__insertionAdapterOfAds_1 = new EntityInsertionAdapter<Ads>(db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict makes the statement throw, which skips
        // setTransactionSuccessful in insert(Ads...) and rolls back every row that call already
        // wrote.
        return "INSERT OR ABORT INTO `ads`(`adsId`,`id`,`cover`,`title`,`duration`,`contents`,`detailType`,`url`,`localPath`,`showPosition`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ads value) {
        stmt.bindLong(1, value.getAdsId());
        stmt.bindLong(2, value.getId());
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getDuration());
        if (value.getContents() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContents());
        }
        stmt.bindLong(7, value.getDetailType());
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalPath());
        }
        stmt.bindLong(10, value.getShowPosition());
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM ads WHERE showPosition=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Ads ads) {
    // Returns the row id that insertAndReturnId reports for the single row written with REPLACE
    // semantics.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAds.insertAndReturnId(ads);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Ads... ads) {
    __db.beginTransaction();
    try {
      // All varargs rows share one transaction, so they are stored together or, if one throws,
      // none of them are.
      __insertionAdapterOfAds_1.insert(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<? extends Ads> adsList) {
    __db.beginTransaction();
    try {
      // A List insert uses REPLACE semantics, so a row that conflicts on a unique key overwrites
      // the stored row instead of failing.
      __insertionAdapterOfAds.insert(adsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByType(int type) {
    // The statement is acquired before the transaction starts and released in finally, so it goes
    // back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    __db.beginTransaction();
    try {
      final int _argIndex = 1;
      // The type argument matches against showPosition; for example, deleteByType(2) removes every
      // row whose showPosition is 2.
      _stmt.bindLong(_argIndex, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the shared statement is handed back only once its
      // transaction has finished.
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public List<Ads> getAdsByType(int type) {
    final String _sql = "SELECT * FROM ads WHERE showPosition=?";
    final int _argCount = 1;
    // RoomSQLiteQuery.acquire draws from a pool sized by the argument count; the finally block
    // hands it back with release().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column index is resolved once by name before the loop, and a missing column throws
      // here instead of failing row by row.
      final int _cursorIndexOfAdsId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
      final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detailType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfShowPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "showPosition");
      // The list is presized to the row count; when no row matches, the method returns an empty
      // list, not null.
      final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ads _item;
        final int _tmpAdsId;
        _tmpAdsId = _cursor.getInt(_cursorIndexOfAdsId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmpContents;
        _tmpContents = _cursor.getString(_cursorIndexOfContents);
        final int _tmpDetailType;
        _tmpDetailType = _cursor.getInt(_cursorIndexOfDetailType);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        final int _tmpShowPosition;
        _tmpShowPosition = _cursor.getInt(_cursorIndexOfShowPosition);
        // Constructor arguments follow the same column order used by the insert adapters.
        _item = new Ads(_tmpAdsId,_tmpId,_tmpCover,_tmpTitle,_tmpDuration,_tmpContents,_tmpDetailType,_tmpUrl,_tmpLocalPath,_tmpShowPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both steps run even if
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Observable<List<Ads>> getAdsByTypeRx(int type) {
    final String _sql = "SELECT * FROM ads WHERE showPosition=?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // RxRoom.createObservable watches the `ads` table and calls this Callable again after each
    // invalidation, emitting a fresh list every time.
    return RxRoom.createObservable(__db, new String[]{"ads"}, new Callable<List<Ads>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<Ads> call() throws Exception {
        // Every emission opens a new cursor on the same bound statement and closes that cursor in
        // finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAdsId = CursorUtil.getColumnIndexOrThrow(_cursor, "adsId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
          final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detailType");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfShowPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "showPosition");
          final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Ads _item;
            final int _tmpAdsId;
            _tmpAdsId = _cursor.getInt(_cursorIndexOfAdsId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final String _tmpContents;
            _tmpContents = _cursor.getString(_cursorIndexOfContents);
            final int _tmpDetailType;
            _tmpDetailType = _cursor.getInt(_cursorIndexOfDetailType);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpLocalPath;
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            final int _tmpShowPosition;
            _tmpShowPosition = _cursor.getInt(_cursorIndexOfShowPosition);
            _item = new Ads(_tmpAdsId,_tmpId,_tmpCover,_tmpTitle,_tmpDuration,_tmpContents,_tmpDetailType,_tmpUrl,_tmpLocalPath,_tmpShowPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
