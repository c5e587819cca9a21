/*
 * Receives the total content length and the bytes read so far while a body is read.
 */
package app.http.progress

interface ProgressListener {
  fun onProgress(total: Long, current: Long)
}
