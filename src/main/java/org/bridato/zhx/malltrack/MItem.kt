package org.bridato.zhx.malltrack

/**
 * All fields have defaults, so a partly filled MItem still constructs.
 */
data class MItem(
    val action: String = "",
    val category: String = "",
    val extra: Extra = Extra(),
    val label: String = "",
    val trackPageType: String = "",
    val trackUploadType: String = ""
)
