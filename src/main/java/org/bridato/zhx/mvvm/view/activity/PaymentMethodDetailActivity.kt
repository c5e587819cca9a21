/*
 * Detail screen for one bound payment method, identified by three intent extras: method code,
 * account id and a locked flag. Each onResume draws the status badge, name, icon and description
 * from the local code and asks the view model for the account detail. The mPayAccount observer
 * then redraws the status from the server's locked value, fills in the signing time and may reveal
 * the set-default button. Set default, release (after a confirm dialog) and cancel release each
 * report through a LiveData, and every success finishes the screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_payment_method_detail.*
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.CITY_ID_HEB
import org.bridato.zhx.data.CITY_ID_XA
import org.bridato.zhx.extentions.YMDHMS
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.PaymentMethodViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

/**
 * Intent keys for this screen; getBundleData reads the same literal strings.
 */
const val PAYMENT_ID = "payment_id"
const val PAYMENT_METHOD = "payment_method"
const val IS_LOCKED = "is_locked"

class PaymentMethodDetailActivity : BaseBusinessActivity<PaymentMethodViewModel>() {

    private var paymentMethod: String? = null
    private var payAccountId: String? = null
    /**
     * Copied from the intent and never updated, so it keeps deciding the set-default button even
     * after the server reports a different locked state.
     */
    private var mIsLocked: Boolean = false

    /**
     * Created once on first use. Only the positive action does anything: it starts the release,
     * whose outcome arrives through mReleasePayMethod.
     */
    private val mReleasePaymentDialog: CommonTipsDialog by lazy {
        CommonTipsDialog(this,
            -1,
            content = R.string.release_payment_method_notice,
            negativeText = R.string.think_twice,
            negativeListener = {},
            positiveText = R.string.confirm_release,
            positiveListener = {
                mViewModel?.releasePayMethod(payAccountId!!)
            }
        )
    }

    /**
     * Switches the whole page between releasing and open. Releasing shows R.string.cancelling on
     * the red badge plus the top notice. Open shows R.string.has_open on a badge colored by method
     * code.
     */
    private fun setStatus(isReleasing: Boolean) {
        with(tv_status) {
            setText(isReleasing.thenWithReturn { R.string.cancelling }.elseWithReturn { R.string.has_open })
            setBackgroundResource(isReleasing.thenWithReturn { R.drawable.bg_red_rad_12dp }.elseWithReturn {
                // WeChat ("002") and dragon pay ("003") use the green badge, everything else the blue one
                when (paymentMethod) {
                    "002", "003" -> {
                        R.drawable.bg_25c62b_rad_12dp
                    }
                    else -> {
                        R.drawable.bg_006fff_rad_12dp
                    }
                }
            })
        }

        // Exactly one of release_btn and cancel_release_btn is visible, so the user can only start
        // a release when open and only cancel one while releasing.
        if (isReleasing) {
            tv_releasing_top.visibility = View.VISIBLE
            release_btn.visibility = View.GONE
            cancel_release_btn.visibility = View.VISIBLE
        } else {
            tv_releasing_top.visibility = View.GONE
            release_btn.visibility = View.VISIBLE
            cancel_release_btn.visibility = View.GONE
        }
    }

    private fun showReleaseDialog() {
        mReleasePaymentDialog.show()

    }

    override fun getBundleData() {
        logI("$paymentMethod" + "----", "intent:")
        paymentMethod = intent.getStringExtra("payment_method")
        payAccountId = intent.getStringExtra("payment_id")
        mIsLocked = intent.getBooleanExtra("is_locked", false)
    }

    override fun initWidget() {
        logI("${UserManager.getInstance().defaultPaymentMethod} != $paymentMethod ")

        // One listener serves all three buttons, dispatched by comparing the clicked view.
        setOnClickListener(set_default_btn, release_btn, cancel_release_btn, listener = View.OnClickListener { view ->
            when (view) {
                // A null method code is sent as an empty string rather than skipping the call.
                set_default_btn -> mViewModel?.changeDefaultPayMethod(paymentMethod ?: "")
                release_btn -> showReleaseDialog()
                cancel_release_btn -> mViewModel?.cancelReleasePayMethod(payAccountId!!)
            }
        })

        // Fills the notice's format argument with 10 for CITY_ID_HEB and 7 for CITY_ID_XA; any
        // other city keeps the layout's text.
        when (UserManager.getInstance().curCityId) {
            CITY_ID_HEB -> {
                tv_releasing_top.text = getString(R.string.release_account_notice, 10)
            }

            CITY_ID_XA -> {
                tv_releasing_top.text = getString(R.string.release_account_notice, 7)
            }
        }
    }

    /**
     * Runs on every return to the screen. The status is first reset from the intent flag, then
     * corrected by the observer once the fresh detail arrives. A method code other than "001",
     * "002" or "003" leaves name, icon and texts as laid out.
     */
    override fun onResume() {
        super.onResume()

        setStatus(mIsLocked)

        when (paymentMethod) {
            "001" -> {
                with(tv_payment_method_name) {
                    setText(R.string.pay_with_wallet)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.svg_ic_wallet_pay_details, 0, 0, 0)
                }
                tv_sign_product_name.setText(R.string.journey_payment_ccb)
                tv_sign_notice.setText(R.string.wallet_desc)
            }

            "002" -> {
                with(tv_payment_method_name) {
                    setText(R.string.pay_with_we_chat)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.svg_ic_we_chat, 0, 0, 0)
                }
                tv_sign_product_name.setText(R.string.journey_payment_wx)
                tv_sign_notice.setText(R.string.we_chat_desc)
            }

            "003" -> {
                with(tv_payment_method_name) {
                    setText(R.string.pay_drag)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.svg_ic_dragon_pay_details, 0, 0, 0)
                }
                tv_sign_product_name.setText(R.string.dragon_fast_pay)
                tv_sign_notice.setText(R.string.dragon_desc)
            }
        }

        // Without an account id no detail is fetched, and the page keeps the intent-based values.
        payAccountId?.let {
            mViewModel?.getPaymentMethodDetail(it)
        }
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerTitle(): Int {
        return R.string.payment_method_detail
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_payment_method_detail
    }

    override fun providerViewModel(): Class<PaymentMethodViewModel> {
        return PaymentMethodViewModel::class.java
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            mPayAccount.observe(this@PaymentMethodDetailActivity, Observer { payAccount ->
                logI("payAccount----$payAccount")
                payAccount?.let { payAccount ->
                    with(tv_sign_time) {
                        // The server's locked value replaces the intent flag for the badge and
                        // buttons. For example, mIsLocked=false with payAccount.locked=true ends
                        // in the releasing layout.
                        setStatus(payAccount.locked)
                        text = payAccount.signTime.formatDate(YMDHMS)
                        // This only ever shows the button and never hides it. With active=false
                        // and mIsLocked=false it appears; a later active=true emission leaves it
                        // visible.
                        if (!payAccount.active && !mIsLocked) {//不是默认支付就显示  不是冻结状态也不显示
                            set_default_btn.visibility = View.VISIBLE
                        }
                    }
                }
            })


            mCancel.observe(this@PaymentMethodDetailActivity, Observer { cancel ->
                if (cancel)
                    finish()
            })

            mChangeDefaultPayMethod.observe(this@PaymentMethodDetailActivity, Observer { success ->
                if (success)
                    finish()
            })

            // 0 closes the screen and -1 leaves it open. Any other code, say 5, opens
            // ReleaseFailedActivity with that code and then closes this one.
            mReleasePayMethod.observe(this@PaymentMethodDetailActivity, Observer { error_code ->
                when (error_code) {
                    0 -> finish()
                    -1 -> {
                    }
                    else -> {
                        startActivityWithBundle(ReleaseFailedActivity::class.java, Bundle().apply {
                            putInt("error_code", error_code)
                        })
                        finish()
                    }
                }
            })
        }
    }
}
