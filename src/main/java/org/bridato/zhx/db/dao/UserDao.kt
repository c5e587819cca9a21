/*
 * Stores and reads user_info rows, offering a deferred Maybe insert beside BaseDao's blocking
 * ones, a Flowable of all rows that re-emits on change, and a full clear.
 */
package org.bridato.zhx.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import io.reactivex.Maybe
import org.bridato.zhx.data.UserInfo

@Dao
interface UserDao : BaseDao<UserInfo> {
    /**
     * Runs only when the Maybe is subscribed, then emits the new row id; a row with the same key
     * is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(userInfo: UserInfo): Maybe<Long>

    @Query("SELECT * FROM USER_INFO")
    fun getUser(): Flowable<List<UserInfo>>

    @Query("DELETE FROM USER_INFO")
    fun deleteAll()
}
