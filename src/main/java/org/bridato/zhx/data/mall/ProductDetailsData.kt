/*
 * Holds product details as a mutable java.util.ArrayList of DataX entries, which must always be
 * supplied.
 */
package org.bridato.zhx.data.mall

import java.util.ArrayList

data class ProductDetailsData(
    val datas: ArrayList<DataX>
)
