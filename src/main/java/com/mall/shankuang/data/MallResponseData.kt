/*
 * Generic response wrapper holding an optional payload of any type, an integer status code and a
 * message that defaults to empty.
 */
package com.mall.shankuang.data

data class MallResponseData<D>(
    var data: D?,
    var code: Int,
    var msg: String=""
) {
    /**
     * The code field is a plain Int, so these constants are only for comparison and other values
     * are still accepted.
     */
    companion object {
        const val STATUS_SU = 0

        const val STATUS_NOT_AUTH = 401

        const val STATUS_ERROR_VERIFIED = 1002
        const val STATUS_MUTIL_LOGIN = 1004
        const val STATUS_OVER_TIME = 1005

        const val STATUS_MALL_CLOSED = 20001
        const val STATUS_CLOSE_EXCHANGE = 20003
        const val STATUS_FREE_RIDE_RIGHTS_SYSTEM_MAINTENANCE = 20004

        const val STATUS_ORDER_FAILED = 21001
        const val STATUS_EQUITY_SYSTEM_MAINTENANCE = 21002
        const val STATUS_REDEMPTION_FAILED = 21003

    }
}
