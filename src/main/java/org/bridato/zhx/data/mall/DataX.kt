/*
 * Holds one mall product listing as an immutable value with generated equality and copy.
 */
package org.bridato.zhx.data.mall

/**
 * Every property has a default, so it can be built with no arguments; prices are strings
 * defaulting to "0".
 */
data class DataX(
    val currentPrice: String = "0",
    val imageUrl: String = "",
    val inventory: Int = 0,
    val maxScore: Float = 0f,
    val merchantCode: String = "",
    val minScore: Float = 0f,
    val originalPrice: String = "0",
    val payee: Int=0,
    val saleVolume: Int=0,
    val scoreType: Int = 0,
    val sellingPoint: String = "",
    val shoppingCart: Boolean = false,
    val sitePickUp: Int = 0,
    val spuCode: String = "",
    val spuName: String = "",
    val status: Int = 0,
    val type: Int = 0
)
