/*
 * Display data for a frozen card; the default background color is fully transparent ARGB.
 */
package com.mall.shankuang.data

data class FrozenCard(
    var backgroundImage: String = "",
    var cardBackgroundColor: String = "#00000000",
    var cardBackgroundImage: String = "",
    var name: String = "",
    var cardTag: String = "",
    var freezeTime: Long = 0L,
)
