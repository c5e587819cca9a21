package org.bridato.zhx.malltrack

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults, so a partly filled MItem still constructs. Callers name the category
 * eventType and the label content (or extInfo); the JSON keeps the tracking names.
 */
data class MItem(
    val action: String = "",
    @SerializedName("category")
    val eventType: String = "",
    val extra: Extra? = Extra(),
    @SerializedName("label")
    val content: String = "",
    val extInfo: String = "",
    val trackPageType: String = "",
    val trackUploadType: String = ""
)
