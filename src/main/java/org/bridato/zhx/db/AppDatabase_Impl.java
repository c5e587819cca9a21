/*
 * Implements the abstract AppDatabase for Room by supplying the open helper that creates, checks
 * and versions the SQLite schema, the invalidation tracker, a bulk clear and one shared DAO per
 * accessor. On first creation the delegate runs createAllTables for four tables and stores an
 * identity hash. After a migration, validateMigration compares each live table with the expected
 * shape and throws on any mismatch. onOpen hands the opened connection to the base class and the
 * tracker before user callbacks run. Each DAO is built lazily with this database passed in, so all
 * of them share its open helper and transactions.
 */
package org.bridato.zhx.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bridato.zhx.db.dao.AdsDao;
import org.bridato.zhx.db.dao.AdsDao_Impl;
import org.bridato.zhx.db.dao.PayAccountDao;
import org.bridato.zhx.db.dao.PayAccountDao_Impl;
import org.bridato.zhx.db.dao.QrCodeSeedDao;
import org.bridato.zhx.db.dao.QrCodeSeedDao_Impl;
import org.bridato.zhx.db.dao.UserDao;
import org.bridato.zhx.db.dao.UserDao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unsynchronized first check in userDao sees either null or a fully built
   * instance; the other three DAO fields work the same way.
   */
  public volatile UserDao _userDao;

  public volatile PayAccountDao _payAccountDao;

  public volatile QrCodeSeedDao _qrCodeSeedDao;

  public volatile AdsDao _adsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to the delegate is the schema version Room uses to decide whether migrations
    // must run on an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id column is a plain INTEGER primary key without AUTOINCREMENT, so callers supply
        // the id and inserting an existing id conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`id` INTEGER NOT NULL, `token` TEXT, `lastLoginTime` INTEGER NOT NULL, `mobile` TEXT NOT NULL, `userId` TEXT NOT NULL, `isCertified` INTEGER NOT NULL, `hasPassword` INTEGER NOT NULL, `appPushAlias` TEXT NOT NULL, `isNewUser` INTEGER NOT NULL, `certDetail` TEXT NOT NULL, `faceTag` INTEGER NOT NULL, `cityFaceTag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // SQLite treats NULLs as distinct in a unique index, so several rows may have a null
        // token, but two rows with the same non-null token cannot both exist.
        _db.execSQL("CREATE UNIQUE INDEX `index_user_info_token` ON `user_info` (`token`)");
        // autoGenerateId is assigned by SQLite; the separate text id column is nullable and not
        // unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pay_account` (`autoGenerateId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `active` INTEGER NOT NULL, `cardNo` TEXT, `channelNo` TEXT, `channelUserId` TEXT, `id` TEXT, `locked` INTEGER NOT NULL, `pay_method` TEXT NOT NULL, `userId` TEXT, `signTime` INTEGER NOT NULL)");
        // At most one pay_account row can exist per pay_method value, since pay_method is NOT NULL
        // and uniquely indexed.
        _db.execSQL("CREATE UNIQUE INDEX `index_pay_account_pay_method` ON `pay_account` (`pay_method`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `qr_code_seed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `seed` TEXT, `userKey` TEXT, `autoRefreshTime` INTEGER NOT NULL, `intervalTime` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `offlineSeedCount` INTEGER NOT NULL, `systemTime` INTEGER NOT NULL)");
        // Uniqueness applies only to non-null seeds; the seed column itself allows NULL.
        _db.execSQL("CREATE UNIQUE INDEX `index_qr_code_seed_seed` ON `qr_code_seed` (`seed`)");
        // ads has no index besides its autoincrement key, so duplicate id values are allowed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ads` (`adsId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `cover` TEXT NOT NULL, `title` TEXT NOT NULL, `duration` INTEGER NOT NULL, `contents` TEXT NOT NULL, `detailType` INTEGER NOT NULL, `url` TEXT NOT NULL, `localPath` TEXT, `showPosition` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed to RoomOpenHelper below,
        // because Room compares the stored value with it when opening an existing file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fc8f9c37eecda6dd3c183d59a03d8801\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping a table also drops its indexes, so a later createAllTables can recreate the
        // plain CREATE UNIQUE INDEX statements without a name clash; room_master_table is left in
        // place and rewritten by INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `pay_account`");
        _db.execSQL("DROP TABLE IF EXISTS `qr_code_seed`");
        _db.execSQL("DROP TABLE IF EXISTS `ads`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks are optional; when present they run in list order after the tables
        // exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and invalidation tracking set up before any user onOpen
        // callback runs, so those callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo for each table and compares it with what TableInfo.read
        // finds on disk. Column arguments are name, type, notNull and primary-key position, where
        // 0 means not part of the key; for example `id INTEGER NOT NULL ... PRIMARY KEY(id)` maps
        // to ("id", "INTEGER", true, 1).
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(12);
        _columnsUserInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // false here matches the nullable TEXT token column in the CREATE statement.
        _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUserInfo.put("lastLoginTime", new TableInfo.Column("lastLoginTime", "INTEGER", true, 0));
        _columnsUserInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", true, 0));
        _columnsUserInfo.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        _columnsUserInfo.put("isCertified", new TableInfo.Column("isCertified", "INTEGER", true, 0));
        _columnsUserInfo.put("hasPassword", new TableInfo.Column("hasPassword", "INTEGER", true, 0));
        _columnsUserInfo.put("appPushAlias", new TableInfo.Column("appPushAlias", "TEXT", true, 0));
        _columnsUserInfo.put("isNewUser", new TableInfo.Column("isNewUser", "INTEGER", true, 0));
        _columnsUserInfo.put("certDetail", new TableInfo.Column("certDetail", "TEXT", true, 0));
        _columnsUserInfo.put("faceTag", new TableInfo.Column("faceTag", "INTEGER", true, 0));
        _columnsUserInfo.put("cityFaceTag", new TableInfo.Column("cityFaceTag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(1);
        // The expected index carries the exact name, unique=true and its column list, so a
        // migration that creates the index under another name or as non-unique fails the check
        // below.
        _indicesUserInfo.add(new TableInfo.Index("index_user_info_token", true, Arrays.asList("token")));
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        // Any difference in columns, foreign keys or indices throws with both descriptions,
        // stopping the open instead of letting DAOs run against a wrong schema.
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle user_info(org.bridato.zhx.data.UserInfo).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsPayAccount = new HashMap<String, TableInfo.Column>(10);
        // Declared as INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, which reads back as notNull true
        // at key position 1.
        _columnsPayAccount.put("autoGenerateId", new TableInfo.Column("autoGenerateId", "INTEGER", true, 1));
        _columnsPayAccount.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
        _columnsPayAccount.put("cardNo", new TableInfo.Column("cardNo", "TEXT", false, 0));
        _columnsPayAccount.put("channelNo", new TableInfo.Column("channelNo", "TEXT", false, 0));
        _columnsPayAccount.put("channelUserId", new TableInfo.Column("channelUserId", "TEXT", false, 0));
        _columnsPayAccount.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsPayAccount.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
        _columnsPayAccount.put("pay_method", new TableInfo.Column("pay_method", "TEXT", true, 0));
        _columnsPayAccount.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsPayAccount.put("signTime", new TableInfo.Column("signTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayAccount = new HashSet<TableInfo.Index>(1);
        _indicesPayAccount.add(new TableInfo.Index("index_pay_account_pay_method", true, Arrays.asList("pay_method")));
        final TableInfo _infoPayAccount = new TableInfo("pay_account", _columnsPayAccount, _foreignKeysPayAccount, _indicesPayAccount);
        final TableInfo _existingPayAccount = TableInfo.read(_db, "pay_account");
        if (! _infoPayAccount.equals(_existingPayAccount)) {
          throw new IllegalStateException("Migration didn't properly handle pay_account(org.bridato.zhx.data.PayAccount).\n"
                  + " Expected:\n" + _infoPayAccount + "\n"
                  + " Found:\n" + _existingPayAccount);
        }
        // Capacity 8 matches the eight qr_code_seed columns; userKey and seed are the only
        // nullable ones.
        final HashMap<String, TableInfo.Column> _columnsQrCodeSeed = new HashMap<String, TableInfo.Column>(8);
        _columnsQrCodeSeed.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQrCodeSeed.put("seed", new TableInfo.Column("seed", "TEXT", false, 0));
        _columnsQrCodeSeed.put("userKey", new TableInfo.Column("userKey", "TEXT", false, 0));
        _columnsQrCodeSeed.put("autoRefreshTime", new TableInfo.Column("autoRefreshTime", "INTEGER", true, 0));
        _columnsQrCodeSeed.put("intervalTime", new TableInfo.Column("intervalTime", "INTEGER", true, 0));
        _columnsQrCodeSeed.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0));
        _columnsQrCodeSeed.put("offlineSeedCount", new TableInfo.Column("offlineSeedCount", "INTEGER", true, 0));
        _columnsQrCodeSeed.put("systemTime", new TableInfo.Column("systemTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrCodeSeed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrCodeSeed = new HashSet<TableInfo.Index>(1);
        _indicesQrCodeSeed.add(new TableInfo.Index("index_qr_code_seed_seed", true, Arrays.asList("seed")));
        final TableInfo _infoQrCodeSeed = new TableInfo("qr_code_seed", _columnsQrCodeSeed, _foreignKeysQrCodeSeed, _indicesQrCodeSeed);
        final TableInfo _existingQrCodeSeed = TableInfo.read(_db, "qr_code_seed");
        if (! _infoQrCodeSeed.equals(_existingQrCodeSeed)) {
          throw new IllegalStateException("Migration didn't properly handle qr_code_seed(org.bridato.zhx.data.QrCodeSeed).\n"
                  + " Expected:\n" + _infoQrCodeSeed + "\n"
                  + " Found:\n" + _existingQrCodeSeed);
        }
        final HashMap<String, TableInfo.Column> _columnsAds = new HashMap<String, TableInfo.Column>(10);
        _columnsAds.put("adsId", new TableInfo.Column("adsId", "INTEGER", true, 1));
        _columnsAds.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsAds.put("cover", new TableInfo.Column("cover", "TEXT", true, 0));
        _columnsAds.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsAds.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsAds.put("contents", new TableInfo.Column("contents", "TEXT", true, 0));
        _columnsAds.put("detailType", new TableInfo.Column("detailType", "INTEGER", true, 0));
        _columnsAds.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsAds.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsAds.put("showPosition", new TableInfo.Column("showPosition", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAds = new HashSet<TableInfo.ForeignKey>(0);
        // ads is expected to have no indices, matching its CREATE statement.
        final HashSet<TableInfo.Index> _indicesAds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAds = new TableInfo("ads", _columnsAds, _foreignKeysAds, _indicesAds);
        final TableInfo _existingAds = TableInfo.read(_db, "ads");
        if (! _infoAds.equals(_existingAds)) {
          throw new IllegalStateException("Migration didn't properly handle ads(org.bridato.zhx.data.Ads).\n"
                  + " Expected:\n" + _infoAds + "\n"
                  + " Found:\n" + _existingAds);
        }
      }
    }, "fc8f9c37eecda6dd3c183d59a03d8801", "50968188673e78c5c0370d27027b8733");
    // Uses the configured name and the callback above, so schema creation, migration and
    // validation happen when the helper first opens the database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the SQLite implementation; the file is not opened
    // until a readable or writable database is requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables or views, both maps are empty, and the tracker watches just the
    // four named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_info","pay_account","qr_code_seed","ads");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries were allowed in the
    // configuration.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or, if a
      // statement fails, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_info`");
      _db.execSQL("DELETE FROM `pay_account`");
      _db.execSQL("DELETE FROM `qr_code_seed`");
      _db.execSQL("DELETE FROM `ads`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back when setTransactionSuccessful was not reached, and it always
      // runs. The checkpoint cursor is closed straight away, and VACUUM runs only outside a
      // transaction because SQLite cannot vacuum inside one; if the caller wraps this in an outer
      // transaction, the VACUUM is skipped.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Double-checked locking. When two threads both see null, the first to enter the synchronized
    // block creates the instance, and the second finds it set and returns the same object.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public PayAccountDao payAccountDao() {
    // Same lazy, lock-guarded creation as userDao, giving one PayAccountDao_Impl per database.
    if (_payAccountDao != null) {
      return _payAccountDao;
    } else {
      synchronized(this) {
        if(_payAccountDao == null) {
          _payAccountDao = new PayAccountDao_Impl(this);
        }
        return _payAccountDao;
      }
    }
  }

  @Override
  public QrCodeSeedDao qrCodeSeedDao() {
    // Same pattern, giving one QrCodeSeedDao_Impl per database.
    if (_qrCodeSeedDao != null) {
      return _qrCodeSeedDao;
    } else {
      synchronized(this) {
        if(_qrCodeSeedDao == null) {
          _qrCodeSeedDao = new QrCodeSeedDao_Impl(this);
        }
        return _qrCodeSeedDao;
      }
    }
  }

  @Override
  public AdsDao adsDao() {
    // Same pattern, giving one AdsDao_Impl per database; the lock is this database object, shared
    // with the other accessors.
    if (_adsDao != null) {
      return _adsDao;
    } else {
      synchronized(this) {
        if(_adsDao == null) {
          _adsDao = new AdsDao_Impl(this);
        }
        return _adsDao;
      }
    }
  }
}
