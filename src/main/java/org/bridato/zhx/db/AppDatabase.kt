/*
 * Defines the app's Room database over four entity tables at schema version 3, with one DAO
 * accessor per table. getInstance lazily builds a single shared instance and hands it to every
 * caller. buildDatabase opens the file "zz_metro.db", rebuilds the tables on an unhandled version
 * change, and logs when the file is first created. MIGRATION_1_2 holds the SQL that creates the
 * ads table when moving from version 1 to 2.
 */
package org.bridato.zhx.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.bridato.zhx.data.Ads
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.data.QrCodeSeed
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.db.dao.AdsDao
import org.bridato.zhx.db.dao.PayAccountDao
import org.bridato.zhx.db.dao.QrCodeSeedDao
import org.bridato.zhx.db.dao.UserDao
import org.bridato.zhx.extentions.logI

/**
 * @packageName : org.bridato.zhx.db
 */
@Database(
    entities = [UserInfo::class, PayAccount::class, QrCodeSeed::class, Ads::class],
    exportSchema = false,
    version = 3
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun payAccountDao(): PayAccountDao
    abstract fun qrCodeSeedDao(): QrCodeSeedDao
    abstract fun adsDao(): AdsDao

    companion object {
        @JvmField
        @Volatile
        var instance: AppDatabase? = null

        /**
         * Double-checked locking: the outer check skips the lock once the database exists, and the
         * inner check stops two threads that both saw null from building two databases. The field
         * is volatile so a finished instance is visible to every thread.
         */
        fun getInstance(context: Context): AppDatabase {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance!!
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, "zz_metro.db")
                .fallbackToDestructiveMigration()
                .addCallback(object : RoomDatabase.Callback() {
                    // Runs only when the database file is first created, not on later opens.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        logI("数据库创建完成------------------")
                    }
                }).build()
        }

        @JvmField
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The columns, types and nullability must match what Room expects for the Ads
                // entity, or schema validation fails on open. Here localPath is the only nullable
                // column, and adsId is the primary key.
                database.execSQL(
                    "CREATE TABLE `ads` (`adsId` INTEGER NOT NULL, `id` INTEGER NOT NULL," +
                            "`cover` TEXT NOT NULL," +
                            "`title` TEXT NOT NULL," +
                            "`duration` INTEGER NOT NULL," +
                            "`contents` TEXT NOT NULL," +
                            "`detailType` INTEGER NOT NULL," +
                            "`url` TEXT NOT NULL," +
                            "`localPath` TEXT," +
                            "`showPosition` INTEGER NOT NULL, " + "" +
                            "PRIMARY KEY(`adsId`))"
                )
            }
        }
    }
}
