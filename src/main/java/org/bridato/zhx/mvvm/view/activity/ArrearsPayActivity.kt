/*
 * The button calls the arrears-payment API directly, using the view model only for its dialog,
 * toast and login-timeout state. On success the screen toasts, hands RESULT_OK to the caller and
 * finishes; every failure hides the dialog and toasts.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import kotlinx.android.synthetic.main.activity_arrears_pay.*
import org.bridato.zhx.R
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.result
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.PaymentMethodViewModel

/**
 * 欠费补缴：用默认支付方式补缴所有欠费行程，成功后以 RESULT_OK 返回
 */
class ArrearsPayActivity : BaseBusinessActivity<PaymentMethodViewModel>() {

    override fun providerLayoutId(): Int = R.layout.activity_arrears_pay

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerTitle(): Int = R.string.arrears_pay

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerViewModel(): Class<PaymentMethodViewModel> = PaymentMethodViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        tv_button_common.setOnClickListener {
            payArrears()
        }
    }

    private fun payArrears() {
        mViewModel?.run {
            setDialogShow(true)
            // When getApiClass returns null, the lambda it was given hides the dialog, and the
            // safe calls skip both the request and addTo.
            getApiClass { setDialogShow(false) }?.payArrears()?.transformThreadAndFlatMapLogin(loginOverTime)
                .result({
                    setDialogShow(false)
                }, {
                    // This branch doesn't hide the dialog itself; finishing leads to
                    // BaseActivity.onDestroy, which dismisses the loading dialog.
                    showMToast(R.string.arrears_pay_success)
                    setResult(Activity.RESULT_OK)
                    finish()
                }, { _, msg ->
                    setDialogShow(false)
                    // A missing or empty server message falls back to the arrears-failed text.
                    if (msg.isNullOrEmpty()) toastResId.value = R.string.arrears_pay_failed else toastMsg.value = msg
                }, {
                    setDialogShow(false)
                    toastResId.value = R.string.error_server
                })?.addTo(autoDisposable)
        }
    }
}
