/*
 * Wraps payment-account calls: WeChat pay signing parameters, unbinding an account, changing the
 * default method, posting WeChat user info and reading invoice status. Each returns null when
 * getApiClass gives null. Otherwise the response goes through transformThreadAndFlatMapLogin with
 * the inherited mLoginOverTime.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

/**
 * getWXPaySignPara calls getApiClass without the third true argument the other error-handled calls
 * pass. checkWeChatSignStatus sends token and openId through postWxUserInfo.
 */
class PaymentMethodModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /** 获取微信支付签名参数 */
    fun getWXPaySignPara(networkErrorHandle: () -> Unit): Observable<ResponseData<Map<String, String>>>? = getApiClass(this, networkErrorHandle)?.getWXPaySignPara()?.transformThreadAndFlatMapLogin(mLoginOverTime)

    /** 解签 */
    fun releasePayMethod(networkErrorHandle: () -> Unit, payAccountId: String): Observable<ResponseData<Map<String, PayAccount>>>? = getApiClass(this, networkErrorHandle, true)?.releasePayMethod(payAccountId)?.transformThreadAndFlatMapLogin(mLoginOverTime)

    /** 修改默认支付方式 */
    fun changeDefaultPayMethod(networkErrorHandle: () -> Unit, payAccountId: String): Observable<ResponseData<Any>>? = getApiClass(this, networkErrorHandle, true)?.changeDefaultPayMethod(payAccountId)?.transformThreadAndFlatMapLogin(mLoginOverTime)

    /** 用户开通微信支付 */
    fun checkWeChatSignStatus(networkErrorHandle: () -> Unit, token: String, openId: String): Observable<ResponseData<UserInfo>>? = getApiClass(this, networkErrorHandle, true)?.postWxUserInfo(token, openId)?.transformThreadAndFlatMapLogin(mLoginOverTime)

    /**
     * This takes no network error callback and calls getApiClass(this, true), so the caller has to
     * deal with a null result.
     */
    fun getInvoiceStatus(): Observable<ResponseData<Map<String, Boolean>>>? = getApiClass(this, true)?.getInvoiceStatus()?.transformThreadAndFlatMapLogin(mLoginOverTime)

}
