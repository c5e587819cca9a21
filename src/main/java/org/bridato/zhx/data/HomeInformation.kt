/*
 * Holds one home-page information item; only isLastItem is mutable, and it defaults to false.
 */
package org.bridato.zhx.data

data class HomeInformation (
    val id: Int,
    val title: String,
    val image: String,
    val url: String,
    val isTop: Int,
    val createdAt: String,
    val updatedAt: String,
    var isLastItem: Boolean=false,//用于标识是否是最后一个item，默认false
)
