/*
 * Splits a request outcome into success, failure code, error and completion callbacks.
 */
package app.http

interface ResultCallback<T> {
  fun onSuccess(data: T)

  fun onFailure(errCode: Int, errMsg: String?)

  fun onError(e: Throwable)

  //请求完成
  fun onComplete()
}
