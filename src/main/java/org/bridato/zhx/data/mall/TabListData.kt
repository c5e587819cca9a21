/*
 * Holds a tab list item; saleVolume defaults to "0", unlike its other blank-defaulted text fields.
 */
package org.bridato.zhx.data.mall

data class TabListData(
    val current: Int = 0,
    val image: String = "",
    val inventory: Int = 0,
    val saleVolume: String = "0",
    val score: String = "",
    val size: Int = 0,
    val spuCode: String = "",
    val spuName: String = "",
    val type: String = ""
)
