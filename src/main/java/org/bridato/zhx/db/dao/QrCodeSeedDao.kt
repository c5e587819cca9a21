/*
 * Reads, inserts, updates and clears qr_code_seed rows, declaring its own insert instead of
 * extending BaseDao; the read is a Flowable that re-emits on table changes.
 */
package org.bridato.zhx.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import org.bridato.zhx.data.QrCodeSeed

/**
 * @packageName : org.bridato.zhx.db.dao
 */
@Dao
interface QrCodeSeedDao {
    @Query("SELECT * FROM qr_code_seed")
    fun getQrCodeSeed(): Flowable<List<QrCodeSeed>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(q: QrCodeSeed): Long

    /**
     * Matches the row by primary key and returns how many rows changed, 0 when none matched.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(q: QrCodeSeed): Int

    @Query("DELETE FROM qr_code_seed")
    fun deleteAll()
}
