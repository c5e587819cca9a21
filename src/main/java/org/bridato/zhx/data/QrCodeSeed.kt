/*
 * Room entity for a QR code seed and its timing fields, kept unique per seed in qr_code_seed.
 * canGenerateCode decides whether the seed is still usable.
 */
package org.bridato.zhx.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import org.bridato.zhx.extentions.getCurrentTime

@Entity(
    tableName = "qr_code_seed",
    indices = [Index(value = ["seed"], unique = true)]
)
data class QrCodeSeed(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var seed: String?,
    var userKey: String?,
    var autoRefreshTime: Int = 0,
    var intervalTime: Int = 0,
    var expireTime: Int = 0,
    var offlineSeedCount: Int = 0,
    var systemTime: Long = 0
) {

    private fun isExpired(): Boolean {
        val now = getCurrentTime()
        // Expired when now passes expireTime by more than 100, or when expireTime lies more than
        // maxExpireTime ahead of now. For example, now=1000 and expireTime=950 give
        // 1000-950-100=-50, so the seed is not expired.
        return (now - expireTime - 100 > 0) || (expireTime - now > maxExpireTime) // 过期
    }

    /**
     * Needs at least one remaining offline seed and an unexpired seed.
     */
    fun canGenerateCode(): Boolean {
        return offlineSeedCount > 0 && !isExpired()
    }

    companion object {
        /**
         * Evaluates to 604800, a week counted in seconds.
         */
        val maxExpireTime: Int
            get() = 24 * 7 * 3600 // 一周
    }
}
