/*
 * Shows the order's payable amount and a live countdown to its payment deadline, lets the user
 * pick one of two payment methods, and asks the view model to create a payment. getBundleData
 * reads the order from the launching intent before initWidget uses it, and every later method
 * depends on that data. A one-second timer refreshes the remaining time and, once the deadline
 * passes, stops and shows the timeout dialog. When the view model posts a result, subscribeUi
 * builds a WeChat PayReq from it and sends it through the WeChat SDK.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.annotation.SuppressLint
import android.content.Intent

import androidx.appcompat.widget.Toolbar

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_payment.*

import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.extentions.to1Decimal
import org.bridato.zhx.extentions.to2Decimal
import org.bridato.zhx.extentions.toTimeSection
import org.bridato.zhx.mall.args.OrderPaymentArgs
import org.bridato.zhx.mall.data.PayInfo
import org.bridato.zhx.mall.data.PaymentRequest
import org.bridato.zhx.mall.mvvm.viewmodel.OrderPayViewModel
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.widget.dialog.CommonTipsDialog

/**
 * 1.到了支付期限后失效，弹窗返回商城
 * 2.放弃支付 -》订单列表
 */
class OrderPaymentActivity : BaseBusinessActivity<OrderPayViewModel>() {

    /**
     * Set in getBundleData; the amount, deadline, score and order code used by every other method
     * come from here, so nothing may read it before that call.
     */
    private lateinit var mPayInfo: PayInfo

    //支付倒计时
    private var mTimer: Disposable? = null


    override fun providerLayoutId(): Int = R.layout.activity_order_payment

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun providerTitle(): Int = R.string.order_pay

    override fun providerViewModel(): Class<OrderPayViewModel>? = OrderPayViewModel::class.java

    override fun getBundleData() {
        super.getBundleData()
        mPayInfo = OrderPaymentArgs.deserializeFrom(intent).payInfo
    }

    @SuppressLint("SetTextI18n")
    override fun initWidget() {
        super.initWidget()

        // Remaining time is the deadline minus now in milliseconds, e.g. a deadline 90000 ms ahead
        // passes 90000 to toTimeSection; it is set here so the text shows before the first tick
        // one second later.
        tv_pay_amount.text = getString(R.string.rmb_double, mPayInfo.orderInfo.payableAmount.to2Decimal())
        tv_time_remain.text = getString(R.string.pay_time_remaining,
                (mPayInfo.orderInfo.paymentExpireTime - System.currentTimeMillis()).toTimeSection())
        //超时提醒
        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so both onNext and onDestroy can stop the timer.
                        mTimer = d
                    }

                    override fun onNext(t: Long) {
                        // Only a negative difference counts as expired; exactly zero still takes
                        // the else branch.
                        if (mPayInfo.orderInfo.paymentExpireTime - System.currentTimeMillis() < 0) {
                            showOverTime()
                            // Disposing right after showing the dialog keeps later ticks from
                            // showing it again.
                            mTimer?.dispose()
                        } else {
                            tv_time_remain.text = getString(R.string.pay_time_remaining,
                                    (mPayInfo.orderInfo.paymentExpireTime - System.currentTimeMillis()).toTimeSection())
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        // The two check boxes work as a pair: clicking one clears the other.
        setOnClickListener(check_ali_pay, check_we_chat, tv_ensure) {
            when (it) {
                check_ali_pay -> {
                    check_we_chat.isChecked = false
                }
                check_we_chat -> {
                    check_ali_pay.isChecked = false
                }
                tv_ensure -> {
                    // The method is "Weixin" only when the WeChat box is checked; in every other
                    // case, including neither box checked, "Alipay" is sent.
                    mViewModel?.requestPay(PaymentRequest(mPayInfo.orderInfo.orderCode, mPayInfo.orderInfo.payableAmount.to2Decimal(),
                            if (check_we_chat.isChecked) "Weixin" else "Alipay"))
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the interval so no tick updates views after the activity is destroyed.
        mTimer?.dispose()
    }

    private fun showOverTime() {
        // mDialog is lazy, so each call shows the same dialog instance.
        mDialog.show()
    }

    /**
     * 请求结果 -》调起微信支付
     */
    override fun subscribeUi() {
        super.subscribeUi()
        // Each posted result becomes a WeChat pay request whose fields are copied from
        // wxPaymentRequestResult; the order code goes in extData so it is carried along with the
        // request.
        mViewModel?.result?.observe(this, androidx.lifecycle.Observer {
            val wxApi = WXAPIFactory.createWXAPI(ZApplication.instance, ZApplication.instance.weChatId).apply {
                val req = PayReq()
                req.appId = it.wxPaymentRequestResult.appId
                req.partnerId = it.wxPaymentRequestResult.partnerId
                req.prepayId = it.wxPaymentRequestResult.prepayId
                req.packageValue = it.wxPaymentRequestResult.packageValue
                req.nonceStr = it.wxPaymentRequestResult.nonceStr
                req.timeStamp = it.wxPaymentRequestResult.timeStamp
                req.sign = it.wxPaymentRequestResult.sign
                req.extData = it.orderCode
                sendReq(req)
            }
        })
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly. The
        // non-cancelable dialog shows the amount and score; confirming starts MainActivity and
        // then OrdersManagerActivity, leaving the order list on top.
        CommonTipsDialog(this, content = getString(R.string.give_up_pay_tips,
                mPayInfo.orderInfo.payableAmount.to2Decimal(),
                mPayInfo.score.to1Decimal()), positiveText = R.string.give_up_pay_cruelly, negativeText = R.string.think_again,
                positiveListener = {
                    startActivities(arrayOf(
                            Intent(this, MainActivity::class.java),
                            Intent(this, OrdersManagerActivity::class.java)
                    ))
                }).apply { setCancelable(false) }.show()
    }

    /**
     * 支付超时弹窗，点击返回商城
     */
    private val mDialog: CommonTipsDialog by lazy {
        // Its single button opens the home fragment of MainActivity.
        CommonTipsDialog(this, content = getString(R.string.order_over_time),
                positiveText = R.string.return_mall,
                positiveListener = {
                    MainArgs(MainActivity.FRAGMENT_HOME).launch(this)
                }, singleButton = true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code -2 is handled; it shows a one-button notice that payment was given up.
        if (resultCode == -2) {
            CommonTipsDialog(this, content = getString(R.string.alredy_give_up_pay), singleButton = true).show()
        }
    }
}
