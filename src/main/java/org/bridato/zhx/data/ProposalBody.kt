/*
 * Request body with a type code, text content, image and mobile, all required.
 */
package org.bridato.zhx.data

data class ProposalBody(val type: Int, val content: String, val image: String, val mobile: String)
