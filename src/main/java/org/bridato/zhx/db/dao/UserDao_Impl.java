/*
 * Stores and reads signed-in user records in the `user_info` table through Room. The constructor
 * prepares two insert statements that differ only in their conflict rule: the REPLACE one serves
 * single, list and Rx inserts, and the ABORT one serves the varargs insert. It also prepares a
 * delete-all statement. Each write runs in its own transaction on the shared database. `getUser`
 * returns a `Flowable` that re-reads the table into `UserInfo` objects whenever Room reports a
 * change. Booleans are stored as 1 or 0 and turned back into booleans when read.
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
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bridato.zhx.data.UserInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  public final RoomDatabase __db;

  // Insert with REPLACE on conflict, used by `insert(UserInfo)`, `insert(List)` and `insertUser`.
  public final EntityInsertionAdapter __insertionAdapterOfUserInfo;

  // Insert with ABORT on conflict, used only by the varargs `insert`.
  public final EntityInsertionAdapter __insertionAdapterOfUserInfo_1;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_info`(`id`,`token`,`lastLoginTime`,`mobile`,`userId`,`isCertified`,`hasPassword`,`appPushAlias`,`isNewUser`,`certDetail`,`faceTag`,`cityFaceTag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Unlike the seed table, the id is bound as it is, with no `nullif`, so an id of 0 is
        // written as key 0.
        stmt.bindLong(1, value.getId());
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        stmt.bindLong(3, value.getLastLoginTime());
        if (value.getMobile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMobile());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The same applies to
        // positions 7, 9 and 11.
        _tmp = value.isCertified() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHasPassword() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getAppPushAlias() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAppPushAlias());
        }
        final int _tmp_2;
        _tmp_2 = value.isNewUser() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getCertDetail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCertDetail());
        }
        final int _tmp_3;
        _tmp_3 = value.getFaceTag() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        stmt.bindLong(12, value.getCityFaceTag());
      }
    };
    this.__insertionAdapterOfUserInfo_1 = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes a key conflict throw instead of overwriting the existing row.
        return "INSERT OR ABORT INTO `user_info`(`id`,`token`,`lastLoginTime`,`mobile`,`userId`,`isCertified`,`hasPassword`,`appPushAlias`,`isNewUser`,`certDetail`,`faceTag`,`cityFaceTag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        stmt.bindLong(3, value.getLastLoginTime());
        if (value.getMobile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMobile());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        final int _tmp;
        _tmp = value.isCertified() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHasPassword() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getAppPushAlias() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAppPushAlias());
        }
        final int _tmp_2;
        _tmp_2 = value.isNewUser() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getCertDetail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCertDetail());
        }
        final int _tmp_3;
        _tmp_3 = value.getFaceTag() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        stmt.bindLong(12, value.getCityFaceTag());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every user row.
        final String _query = "DELETE FROM USER_INFO";
        return _query;
      }
    };
  }

  @Override
  public long insert(final UserInfo userinfo) {
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row.
      long _result = __insertionAdapterOfUserInfo.insertAndReturnId(userinfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final UserInfo... userinfo) {
    __db.beginTransaction();
    try {
      // Uses the ABORT statement. If any element conflicts with an existing key, the exception
      // skips `setTransactionSuccessful`, and every row written earlier in this call is rolled
      // back.
      __insertionAdapterOfUserInfo_1.insert(userinfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends UserInfo> userinfo) {
    __db.beginTransaction();
    try {
      // Uses the REPLACE statement, so entries that share an id overwrite each other in list
      // order. Two entries with id 7 leave only the later one stored.
      __insertionAdapterOfUserInfo.insert(userinfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is returned to its holder in `finally`, even if the delete fails.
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
  public Maybe<Long> insertUser(final UserInfo userinfo) {
    // Nothing is written until the `Maybe` is subscribed. The row id is then emitted once, and a
    // failed insert reaches the subscriber as an error.
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfUserInfo.insertAndReturnId(userinfo);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Flowable<List<UserInfo>> getUser() {
    final String _sql = "SELECT * FROM USER_INFO";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query on subscription and again after each change Room reports for the named table,
    // emitting the whole table each time.
    return RxRoom.createFlowable(__db, new String[]{"USER_INFO"}, new Callable<List<UserInfo>>() {
      @Override
      public List<UserInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
          final int _cursorIndexOfHasPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPassword");
          final int _cursorIndexOfAppPushAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "appPushAlias");
          final int _cursorIndexOfIsNewUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewUser");
          final int _cursorIndexOfCertDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "certDetail");
          final int _cursorIndexOfFaceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTag");
          final int _cursorIndexOfCityFaceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "cityFaceTag");
          // Sized from the cursor's row count. An empty table produces an empty list.
          final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserInfo _item;
            final int _tmpId;
            // SQLite `getInt` returns 0 for a NULL column, so a missing number reads back as 0.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final long _tmpLastLoginTime;
            _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final boolean _tmpIsCertified;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCertified);
            // Any non-zero stored value reads as true: 1 gives true and 0 gives false. The same
            // applies to the other three flags.
            _tmpIsCertified = _tmp != 0;
            final boolean _tmpHasPassword;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPassword);
            _tmpHasPassword = _tmp_1 != 0;
            final String _tmpAppPushAlias;
            _tmpAppPushAlias = _cursor.getString(_cursorIndexOfAppPushAlias);
            final boolean _tmpIsNewUser;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsNewUser);
            _tmpIsNewUser = _tmp_2 != 0;
            final String _tmpCertDetail;
            _tmpCertDetail = _cursor.getString(_cursorIndexOfCertDetail);
            final boolean _tmpFaceTag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFaceTag);
            _tmpFaceTag = _tmp_3 != 0;
            final int _tmpCityFaceTag;
            _tmpCityFaceTag = _cursor.getInt(_cursorIndexOfCityFaceTag);
            // The arguments must follow the constructor's parameter order, which matches the
            // column order used when inserting.
            _item = new UserInfo(_tmpId,_tmpToken,_tmpLastLoginTime,_tmpMobile,_tmpUserId,_tmpIsCertified,_tmpHasPassword,_tmpAppPushAlias,_tmpIsNewUser,_tmpCertDetail,_tmpFaceTag,_tmpCityFaceTag);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Hands the pooled query object back once the callable is finalized.
        _statement.release();
      }
    });
  }
}
