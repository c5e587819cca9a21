/*
 * Request body that carries only the card id for a free-day exchange.
 */
package com.mall.shankuang.data

data class FreeDayExchangeBody(
    val cardId: Int
)
