/*
 * Room entity that stores one payment account per row in the pay_account table. The unique index
 * on pay_method allows at most one row per payment channel, so inserting a second account for the
 * same channel conflicts.
 */
package org.bridato.zhx.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "pay_account",
    indices = [Index(value = ["pay_method"], unique = true)]
)
/**
 * Because autoGenerate is on, Room treats an autoGenerateId of 0 as unset on insert and assigns
 * the next id.
 */
data class PayAccount(@PrimaryKey(autoGenerate = true) var autoGenerateId: Int,
                 var active: Boolean = false,
                 var cardNo: String?,
                 var channelNo: String?,
                 var channelUserId: String?,
                 var id: String?,
                 var locked: Boolean = false, //true:锁定，false:解锁
                 @ColumnInfo(name = "pay_method") var payMethod: String = "", //支付渠道
                 var userId: String?,
                 var signTime: Long = 0)
