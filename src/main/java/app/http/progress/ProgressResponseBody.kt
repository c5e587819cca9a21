/*
 * Forwards a response body while counting the bytes pulled through its source, and reports the
 * running total with the content length to the listener.
 */
package app.http.progress

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(
  private val responseBody: ResponseBody?,
  var progressListener: ProgressListener?
) :
  ResponseBody() {
  private var bufferedSource: BufferedSource? = null
  override fun contentLength(): Long {
    return responseBody!!.contentLength()
  }

  override fun contentType(): MediaType? {
    return responseBody?.contentType()
  }

  override fun source(): BufferedSource {

    // The wrapped source is built once and cached, so every caller reads the same stream and the
    // count keeps accumulating.
    if (bufferedSource == null) {
      bufferedSource = wrapSource(responseBody!!.source()).buffer()
    }
    return bufferedSource!!

  }

  //包装Source,统计已读取的字节数
  private fun wrapSource(source: Source): Source {
    return object : ForwardingSource(source) {
      var totalBytesRead = 0L

      override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = super.read(sink, byteCount)
        // Bytes are counted only while a listener is set, and end of stream (-1) adds nothing but
        // still fires a callback; for example, 1000 bytes read as 512 then 488 report 512, 1000,
        // 1000.
        progressListener?.also { listener ->
          totalBytesRead += (if (bytesRead == -1L) 0L else bytesRead)
          listener.onProgress(contentLength(), totalBytesRead)
        }
        return bytesRead

      }

    }
  }
}
