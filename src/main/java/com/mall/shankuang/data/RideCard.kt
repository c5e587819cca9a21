/*
 * Pairs a route and its MetroCard with a changeable score and tip text.
 */
package com.mall.shankuang.data

data class RideCard(
    val route: String,
    val card: MetroCard,
    var score: Float,
    var tips:String
)
