/*
 * Groups ride results; each field is nullable, so any part may be missing.
 */
package com.mall.shankuang.data

import java.util.ArrayList

data class RideData(
    val days: RideCard?,
    val currentCard: UserCard?,
    val cardList: ArrayList<RideCard>?,
    val errorInfo: ErrorInfo?
)
