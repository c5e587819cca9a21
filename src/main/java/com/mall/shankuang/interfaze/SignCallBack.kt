/*
 * Passes back the string from call_client_sign_provider, or signals that it failed.
 */
package com.mall.shankuang.interfaze

interface SignCallBack {
    fun singSuccess(sing: String)
    fun singFailure()
}
