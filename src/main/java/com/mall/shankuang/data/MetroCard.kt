/*
 * Mutable card record where every field has a default, so an instance can be built with no
 * arguments.
 */
package com.mall.shankuang.data

data class MetroCard constructor(
    var backgroundColor: String="",
    var backgroundImage: String="",
    var cardBackgroundColor: String="",
    var cardBackgroundImage: String="",
    var cardName: String="",
    var freeScore: Float=0f,
    var id: Int=0,
    var qrCodeImage: String="",
    var cardTag:String="",
    var redeemScore: Float=0f,

    var selected:Boolean=false
)
