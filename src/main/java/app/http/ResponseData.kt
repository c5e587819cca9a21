/*
 * Wraps a response payload with a numeric status code and message text.
 */
package app.http

data class ResponseData<D>(
    var content: D?,
    var code: Int,
    var message: String = ""
) {
  companion object {
    const val CODE_TOKEN_INVALID = 1004
    const val CODE_OK = 1
    const val CODE_ERROR = 0
  }
}
