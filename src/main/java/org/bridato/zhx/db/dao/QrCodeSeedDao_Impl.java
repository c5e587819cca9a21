/*
 * Stores and reads QR code seed records in the `qr_code_seed` table through Room. The constructor
 * builds three reusable statements on the shared database, for insert-or-replace, update-by-id and
 * delete-all, and the write methods run each of them inside its own transaction. `getQrCodeSeed`
 * returns an RxJava `Flowable` that re-queries the whole table and emits a fresh list of
 * `QrCodeSeed` objects whenever Room reports a change to that table. The column order in the SQL
 * text, the bind positions and the cursor reads must all agree with the `QrCodeSeed` constructor.
 */
package org.bridato.zhx.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bridato.zhx.data.QrCodeSeed;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QrCodeSeedDao_Impl implements QrCodeSeedDao {
  // Database that every statement here is compiled against, and whose transactions wrap each
  // write.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfQrCodeSeed;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfQrCodeSeed;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QrCodeSeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQrCodeSeed = new EntityInsertionAdapter<QrCodeSeed>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` binds an id of 0 as NULL instead of the literal 0, so an unsaved object
        // with the default id is not stored under key 0. `OR REPLACE` overwrites a row whose key
        // conflicts instead of failing.
        return "INSERT OR REPLACE INTO `qr_code_seed`(`id`,`seed`,`userKey`,`autoRefreshTime`,`intervalTime`,`expireTime`,`offlineSeedCount`,`systemTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QrCodeSeed value) {
        // Bind positions 1 to 8 follow the column list in the SQL above. Nullable strings go
        // through `bindNull`, and every other field is bound as a long.
        stmt.bindLong(1, value.getId());
        if (value.getSeed() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSeed());
        }
        if (value.getUserKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserKey());
        }
        stmt.bindLong(4, value.getAutoRefreshTime());
        stmt.bindLong(5, value.getIntervalTime());
        stmt.bindLong(6, value.getExpireTime());
        stmt.bindLong(7, value.getOfflineSeedCount());
        stmt.bindLong(8, value.getSystemTime());
      }
    };
    this.__updateAdapterOfQrCodeSeed = new EntityDeletionOrUpdateAdapter<QrCodeSeed>(__db) {
      @Override
      public String createQuery() {
        // `OR REPLACE` also applies here, so an update that would break a uniqueness rule replaces
        // the conflicting row instead of aborting.
        return "UPDATE OR REPLACE `qr_code_seed` SET `id` = ?,`seed` = ?,`userKey` = ?,`autoRefreshTime` = ?,`intervalTime` = ?,`expireTime` = ?,`offlineSeedCount` = ?,`systemTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QrCodeSeed value) {
        stmt.bindLong(1, value.getId());
        if (value.getSeed() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSeed());
        }
        if (value.getUserKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserKey());
        }
        stmt.bindLong(4, value.getAutoRefreshTime());
        stmt.bindLong(5, value.getIntervalTime());
        stmt.bindLong(6, value.getExpireTime());
        stmt.bindLong(7, value.getOfflineSeedCount());
        stmt.bindLong(8, value.getSystemTime());
        // Position 9 fills the WHERE clause with the same id set in position 1, so the row keeps
        // its key. For example, a seed with id 5 runs `SET id = 5 ... WHERE id = 5`.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it clears every seed row.
        final String _query = "DELETE FROM qr_code_seed";
        return _query;
      }
    };
  }

  @Override
  public long insert(final QrCodeSeed seed) {
    // `endTransaction` commits only if `setTransactionSuccessful` was reached. An exception thrown
    // while inserting skips that call, and the insert is rolled back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfQrCodeSeed.insertAndReturnId(seed);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final QrCodeSeed seed) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // `handle` returns the number of rows changed: 1 when a row with this id exists, 0 when none
      // does, and nothing is inserted in that case.
      _total += __updateAdapterOfQrCodeSeed.handle(seed);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The compiled statement is borrowed from the shared holder and handed back in `finally`,
    // after the transaction ends, so it can be reused on the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<QrCodeSeed>> getQrCodeSeed() {
    final String _sql = "SELECT * FROM qr_code_seed";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the callable when subscribed, and again each time Room sees a write to `qr_code_seed`,
    // emitting the full table each time.
    return RxRoom.createFlowable(__db, new String[]{"qr_code_seed"}, new Callable<List<QrCodeSeed>>() {
      @Override
      public List<QrCodeSeed> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "seed");
          final int _cursorIndexOfUserKey = CursorUtil.getColumnIndexOrThrow(_cursor, "userKey");
          final int _cursorIndexOfAutoRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRefreshTime");
          final int _cursorIndexOfIntervalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalTime");
          final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
          final int _cursorIndexOfOfflineSeedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineSeedCount");
          final int _cursorIndexOfSystemTime = CursorUtil.getColumnIndexOrThrow(_cursor, "systemTime");
          // An empty table yields an empty list, never null.
          final List<QrCodeSeed> _result = new ArrayList<QrCodeSeed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QrCodeSeed _item;
            final int _tmpId;
            // SQLite `getInt` returns 0 for a NULL column, so a NULL number reads back as 0.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSeed;
            _tmpSeed = _cursor.getString(_cursorIndexOfSeed);
            final String _tmpUserKey;
            _tmpUserKey = _cursor.getString(_cursorIndexOfUserKey);
            final int _tmpAutoRefreshTime;
            _tmpAutoRefreshTime = _cursor.getInt(_cursorIndexOfAutoRefreshTime);
            final int _tmpIntervalTime;
            _tmpIntervalTime = _cursor.getInt(_cursorIndexOfIntervalTime);
            final int _tmpExpireTime;
            _tmpExpireTime = _cursor.getInt(_cursorIndexOfExpireTime);
            final int _tmpOfflineSeedCount;
            _tmpOfflineSeedCount = _cursor.getInt(_cursorIndexOfOfflineSeedCount);
            final long _tmpSystemTime;
            _tmpSystemTime = _cursor.getLong(_cursorIndexOfSystemTime);
            _item = new QrCodeSeed(_tmpId,_tmpSeed,_tmpUserKey,_tmpAutoRefreshTime,_tmpIntervalTime,_tmpExpireTime,_tmpOfflineSeedCount,_tmpSystemTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query object once the callable is finalized, which is why
        // `_statement` is not released inside `call`.
        _statement.release();
      }
    });
  }
}
