/*
 * Integer city IDs, exposed to Java as static fields of CityKt.
 */
@file:JvmName("CityKt")

package org.bridato.zhx.data

const val CITY_ID_XA = 0
const val CITY_ID_HEB = 1
