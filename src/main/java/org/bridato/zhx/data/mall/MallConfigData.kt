/*
 * Mall configuration holder; the four lists have no defaults and must be passed in, while total
 * and cash default to the text "0".
 */
package org.bridato.zhx.data.mall

data class MallConfigData(
    val mallOpenState: Int = 0,
    val discountRefund: List<DiscountRefund>,
    val refund: List<Refund>,
    val xamall: List<Xamall>,
    val protocol: List<Protocol>,
    val total: String = "0",
    val cash: String = "0",
)
