/*
 * Tells the caller whether call_client_login_module succeeded; neither method passes data.
 */
package com.mall.shankuang.interfaze

interface LogingCallBack {
    fun success()
    fun failure()
}
