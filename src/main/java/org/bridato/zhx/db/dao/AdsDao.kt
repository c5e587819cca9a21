/*
 * Reads and deletes ads rows by their showPosition value, either as a blocking list or as an
 * RxJava Observable that emits again when the table changes; inserts come from BaseDao.
 */
package org.bridato.zhx.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.Observable
import org.bridato.zhx.data.Ads

/**
 * @packageName : org.bridato.zhx.db.dao
 */
@Dao
interface AdsDao : BaseDao<Ads> {
    @Query("SELECT * FROM ads WHERE showPosition=:type")
    fun getAdsByType(type: Int):List<Ads>

    @Query("SELECT * FROM ads WHERE showPosition=:type")
    fun getAdsByTypeRx(type: Int): Observable<List<Ads>>


    @Query("DELETE FROM ads WHERE showPosition=:type")
    fun deleteByType(type: Int)

}
