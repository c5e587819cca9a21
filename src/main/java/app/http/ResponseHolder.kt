package app.http

/**
 * 带业务码的返回体：code 为 0 时成功，否则 message 为错误信息
 */
interface ResponseHolder<T> {
    /**
     * Zero means success; any other value makes message the error text.
     */
    val code: Int
    val message: String?
}
