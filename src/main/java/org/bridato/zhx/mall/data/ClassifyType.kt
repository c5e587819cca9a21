package org.bridato.zhx.mall.data

/**
 * Key name for a classify type value; writers and readers must share it.
 */
const val CLASSIFY_TYPE = "classify_type"
