/*
 * Stores, replaces, clears and observes PayAccount rows in the `pay_account` table through Room.
 * Boolean fields are written as integers 1 or 0 and read back as nonzero-means-true. The
 * single-row and List inserts use the replacing adapter and the varargs insert uses the aborting
 * one, each inside its own transaction that rolls back when the write throws. Reads are exposed
 * only as a Flowable that queries again whenever `pay_account` changes.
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

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bridato.zhx.data.PayAccount;

@SuppressWarnings("unchecked")
public final class PayAccountDao_Impl implements PayAccountDao {
  /**
   * Database handle that every method uses for transactions and queries.
   */
  public final RoomDatabase __db;

  /**
   * Adapter with REPLACE conflict handling, used by insert(PayAccount) and insert(List).
   */
  public final EntityInsertionAdapter __insertionAdapterOfPayAccount;

  /**
   * Adapter with ABORT conflict handling, used only by the varargs insert.
   */
  public final EntityInsertionAdapter __insertionAdapterOfPayAccount_1;

  /**
   * Reusable compiled statement that empties the table; deleteAll acquires it and releases it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PayAccountDao_Impl(RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfPayAccount = new EntityInsertionAdapter<PayAccount>(db) {
      @Override
      public String createQuery() {
        // An autoGenerateId of 0 is stored as NULL through nullif, and any other value is stored
        // unchanged; the String `id` column gets no such treatment.
        return "INSERT OR REPLACE INTO `pay_account`(`autoGenerateId`,`active`,`cardNo`,`channelNo`,`channelUserId`,`id`,`locked`,`pay_method`,`userId`,`signTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayAccount value) {
        // Bind indexes follow the column list above; index 8 fills the `pay_method` column from
        // getPayMethod.
        stmt.bindLong(1, value.getAutoGenerateId());
        final int _tmp;
        // Booleans are bound as integers, so active true is stored as 1 and false as 0.
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getCardNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCardNo());
        }
        if (value.getChannelNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChannelNo());
        }
        if (value.getChannelUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannelUserId());
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
        final int _tmp_1;
        _tmp_1 = value.getLocked() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getPayMethod() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPayMethod());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
        }
        // signTime is bound as a full long, and the reader takes it back with getLong, so no
        // truncation to int happens.
        stmt.bindLong(10, value.getSignTime());
      }
    };
    this.__insertionAdapterOfPayAccount_1 = new EntityInsertionAdapter<PayAccount>(db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting row throw, so the varargs insert's transaction is left
        // unmarked and rolls back.
        return "INSERT OR ABORT INTO `pay_account`(`autoGenerateId`,`active`,`cardNo`,`channelNo`,`channelUserId`,`id`,`locked`,`pay_method`,`userId`,`signTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayAccount value) {
        stmt.bindLong(1, value.getAutoGenerateId());
        final int _tmp;
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getCardNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCardNo());
        }
        if (value.getChannelNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChannelNo());
        }
        if (value.getChannelUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannelUserId());
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
        final int _tmp_1;
        _tmp_1 = value.getLocked() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getPayMethod() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPayMethod());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
        }
        stmt.bindLong(10, value.getSignTime());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM pay_account";
        return _query;
      }
    };
  }

  @Override
  public long insert(PayAccount payAccount) {
    // Returns the row id reported by insertAndReturnId for the row written with REPLACE semantics.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPayAccount.insertAndReturnId(payAccount);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(PayAccount... account) {
    __db.beginTransaction();
    try {
      // All accounts passed as varargs share one transaction, so one conflict discards the whole
      // batch.
      __insertionAdapterOfPayAccount_1.insert(account);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<? extends PayAccount> accountList) {
    __db.beginTransaction();
    try {
      // In a List insert, a row that conflicts on a unique key replaces the stored row instead of
      // aborting.
      __insertionAdapterOfPayAccount.insert(accountList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns for reuse even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No argument is bound because the DELETE has no WHERE clause and removes every row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<PayAccount>> getAllPayAccount() {
    final String _sql = "SELECT * FROM pay_account";
    final int _argCount = 0;
    // The query takes zero arguments, so nothing is bound before it is handed to the Flowable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // RxRoom.createFlowable watches `pay_account` and calls the Callable again after each change,
    // emitting the whole table each time.
    return RxRoom.createFlowable(__db, new String[]{"pay_account"}, new Callable<List<PayAccount>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<PayAccount> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAutoGenerateId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoGenerateId");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNo");
          final int _cursorIndexOfChannelNo = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNo");
          final int _cursorIndexOfChannelUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelUserId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
          // The entity's pay method field is read from the `pay_account` column spelled
          // `pay_method`.
          final int _cursorIndexOfPayMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_method");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfSignTime = CursorUtil.getColumnIndexOrThrow(_cursor, "signTime");
          final List<PayAccount> _result = new ArrayList<PayAccount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PayAccount _item;
            final int _tmpAutoGenerateId;
            _tmpAutoGenerateId = _cursor.getInt(_cursorIndexOfAutoGenerateId);
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Any nonzero stored value reads as true, so 1 or 2 yields true and only 0 yields
            // false.
            _tmpActive = _tmp != 0;
            final String _tmpCardNo;
            _tmpCardNo = _cursor.getString(_cursorIndexOfCardNo);
            final String _tmpChannelNo;
            _tmpChannelNo = _cursor.getString(_cursorIndexOfChannelNo);
            final String _tmpChannelUserId;
            _tmpChannelUserId = _cursor.getString(_cursorIndexOfChannelUserId);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final boolean _tmpLocked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
            _tmpLocked = _tmp_1 != 0;
            final String _tmpPayMethod;
            _tmpPayMethod = _cursor.getString(_cursorIndexOfPayMethod);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final long _tmpSignTime;
            _tmpSignTime = _cursor.getLong(_cursorIndexOfSignTime);
            _item = new PayAccount(_tmpAutoGenerateId,_tmpActive,_tmpCardNo,_tmpChannelNo,_tmpChannelUserId,_tmpId,_tmpLocked,_tmpPayMethod,_tmpUserId,_tmpSignTime);
            _result.add(_item);
          }
          // When the table is empty, an empty list is emitted rather than null.
          return _result;
        } finally {
          // The cursor is closed in finally so each emission releases it, even when mapping a row
          // throws.
          _cursor.close();
        }
      }
    });
  }
}
