/*
 * Holds five string fields filled by Gson, each bound through SerializedName to the JSON key of
 * the same name.
 */
package org.bridato.zhx.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and keys missing from the
 * JSON stay empty strings.
 */
data class WxSignResp(
        @SerializedName("ykt_union_id")
        val ykt_union_id: String = "",
        @SerializedName("ccm_openid")
        val ccm_openid: String = "",
        @SerializedName("sign")
        val sign: String = "",
        @SerializedName("sign_type")
        val sign_type: String = "",
        @SerializedName("token")
        val token: String = ""
)
