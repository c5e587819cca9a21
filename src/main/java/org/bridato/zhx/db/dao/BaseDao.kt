/*
 * Shared Room inserts: the vararg form keeps the default abort-on-conflict behaviour, while the
 * list and single forms replace clashing rows; the single form returns the row id.
 */
package org.bridato.zhx.db.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BaseDao<T> {
    @Insert
    fun insert(vararg obj: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(t:T):Long
}
