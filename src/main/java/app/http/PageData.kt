/*
 * Carries one page of list items with its page, size, total and more flag.
 */
package app.http

data class PageData<D>(
  var list: ArrayList<D>?,
  var page: Int,
  var pageSize: Int,
  var totalRecords: Int,
  var more: Boolean
)
