/*
 * Carries call_client_location's result as a map, or reports failure with no data.
 */
package com.mall.shankuang.interfaze

interface LocationCallBack {
    fun success(data: HashMap<Any, Any>)
    fun failure()
}
