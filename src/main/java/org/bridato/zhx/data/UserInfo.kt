/*
 * Room entity for table user_info, keyed by id; the @Ignore fields live only in memory and read
 * back as their defaults after a load.
 */
package org.bridato.zhx.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Account type codes; these are the same strings as the PAY_TYPE_ constants in JourneyDetails.
 */
internal const val PAY_ACCOUNT_WALLET = "001"
internal const val PAY_ACCOUNT_WX = "002"
internal const val PAY_ACCOUNT_DRAGON = "003"
internal const val PAY_ACCOUNT_ALI = "5001"

/**
 * The index makes token unique, though SQLite still lets several rows hold a null token.
 */
@Entity(tableName = "user_info", indices = [Index(value = ["token"], unique = true)])
data class UserInfo(

    @PrimaryKey
    var id: Int = 0,

    var token: String? = "",

    var lastLoginTime: Long = 0,

    var mobile: String = "",

    var userId: String = "",

    var isCertified: Boolean = false,

    var hasPassword: Boolean = false,

    var appPushAlias: String = "",

    var isNewUser: Boolean = false,

    var certDetail: String = "",

    var faceTag: Boolean = false,

    var cityFaceTag: Int = 0
) {
    /** 实名认证：0、1 需要，2 不需要（接口返回，不存库） **/
    @Ignore
    var whetherAuth: Int = 0

    @Ignore
    var realName: String = ""

    @Ignore
    var realIdentityNo: String = ""
}
