/*
 * Exposes every pay_account row as a Flowable that emits again whenever the table changes, and
 * clears the whole table in one statement; inserts come from BaseDao.
 */
package org.bridato.zhx.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.Flowable
import org.bridato.zhx.data.PayAccount

/**
 * @packageName : org.bridato.zhx.db.dao
 */
@Dao
interface PayAccountDao : BaseDao<PayAccount> {
    @Query("SELECT * FROM pay_account")
    fun getAllPayAccount(): Flowable<List<PayAccount>>

    @Query("DELETE FROM pay_account")
    fun deleteAll()
}
