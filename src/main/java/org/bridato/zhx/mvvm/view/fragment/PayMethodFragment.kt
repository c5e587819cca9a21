/*
 * Shows the user's wallet, WeChat and dragon payment accounts as rows whose labels show whether
 * each is opened, set as default or locked, and sends taps either to an opening flow or to a
 * details screen. Loads start from loadData, onMResume or pull-to-refresh and go through the view
 * model. Each mPayMethods emission reaches setPayAccounts, which first resets all three cached
 * accounts and labels to the "click to open" look and then applies each returned account. A WeChat
 * signing round trip sets mIsFromWx so the next resume skips its reload, and the weChatStatus
 * observer reports the result and reloads.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.fragment_pay_method.view.*
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.getColor
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.PaymentMethodDetailActivity
import org.bridato.zhx.mvvm.view.activity.RealNameRideTipActivity
import org.bridato.zhx.mvvm.view.activity.WalletActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.PaymentMethodViewModel

/**
 *  desc：支付方式
 */
class PayMethodFragment : BaseBusinessFragment<PaymentMethodViewModel>(), Fragment2ActivityLifecycle {


    override fun providerLayoutId(): Int = R.layout.fragment_pay_method

    override fun providerViewModel(): Class<PaymentMethodViewModel> = PaymentMethodViewModel::class.java

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            mPayMethods.observe(this@PayMethodFragment, Observer {
                // Runs before the null check, so a pending pull-to-refresh is ended even when the
                // emission carries no list.
                setSmartRefreshResetState()
                
                it ?: return@Observer
                setPayAccounts(it)
                // Forces one row visible by city: code 0 shows the wallet row and code 1 shows the
                // WeChat row, whether or not an account exists; any other code leaves visibility
                // to the layout and setPayMethodState.
                when (mCurrentCityCode) {
                    0 -> {
                        view!!.item_wallet_pay_method.visibility = View.VISIBLE
                    }
                    1 -> {
                        view!!.item_we_chat_pay_method.visibility = View.VISIBLE
                    }
                }
            })
            // The emitted value is ignored; the rows are rebuilt from the account list cached in
            // UserManager.
            updateInfo.observe(this@PayMethodFragment, Observer {
                setPayAccounts(UserManager.mPayAccounts)
            })
            mPayMethods.observe(this@PayMethodFragment, Observer {
                setPayAccounts(it)
            })
            // A status of 1 counts as a successful signing; anything else shows the signing error
            // toast. The reload uses the same currentCityStatus branching as onMResume.
            weChatStatus.observe(this@PayMethodFragment, Observer {
                 (it == 1) thenNoResult {
                    showMToast(R.string.sign_success)
                     if (UserManager.instance.currentCityStatus) mViewModel?.getUserInfo()
                     else mViewModel?.getPayAccounts()
                } elseNoResult {
                    showMToast(R.string.we_chat_sign_error)
                }
            })
        }
    }

    /**
     * 推龙支付详情
     */
    private var mDragonPayAccount: PayAccount? = null

    /**
     * 微信支付详情
     */
    private var mWXPayAccount: PayAccount? = null

    /**
     * 钱包支付详情
     */
    private var mWalletPayAccount: PayAccount? = null

    /**
     * 当前城市
     */
    private var mCurrentCityCode = 0

    /**
     * 记录当前是否否是从微信页面返回来的
     */
    private var mIsFromWx = false

    override fun initWidget() {
        super.initWidget()
        // Set by newInstance; if the fragment has no arguments the code falls back to 0, the
        // wallet city.
        mCurrentCityCode = arguments?.getInt("cityCode") ?: 0
        view!!.srl_activity_pay_method.run {
            // Only the pull gesture passes true here; the spinner is stopped by
            // setSmartRefreshResetState once mPayMethods emits.
            setOnRefreshListener {
                mViewModel?.getPayAccounts(true)
            }
            setEnableLoadMore(false)
        }

        // One listener serves both rows and tells them apart by comparing the clicked view with
        // each row view.
        val listener = View.OnClickListener { clicked ->
            if (clicked == view!!.item_we_chat_pay_method) {
                (mWXPayAccount == null) thenNoResult {
                    // With no WeChat account, a certified user goes straight to requesting signing
                    // parameters, and an uncertified one is sent to the real-name tip page with
                    // openType false. This assumes a logged-in user.
                    UserManager.instance.user!!.run {
                        if (isCertified) {
                            mViewModel?.getWXPaySignPara()
                        } else {
                            jumpToRealNameRideTip(false)
                        }
                    }
                } elseNoResult {
                    jumpToPayMethodDetails(mWXPayAccount)
                }
            } else if (clicked == view!!.item_wallet_pay_method) {
                (mWalletPayAccount == null) thenNoResult {
                    //城市代码不为 0 时更新为 0
                    UserManager.instance.getCurCityFromSp()?.run {
                        // Before the wallet is opened, a saved city with a nonzero code is
                        // switched to city 0.
                        if (code != 0) UserManager.instance.updateCities(0, true)
                    }
                    activity?.startActivity(WalletActivity::class.java)
                } elseNoResult {
                    jumpToPayMethodDetails(mWalletPayAccount)
                }
            }
        }
        setOnClickListener(arrayOf<View>(view!!.item_we_chat_pay_method, view!!.item_wallet_pay_method), listener)
    }

    /**
     * 跳转到 支付详情
     */
    private fun jumpToPayMethodDetails(payInfo: PayAccount?) {
        // is_locked is only put when locked is non-null, so the details screen receives no lock
        // flag when the account lacks one.
        attachActivity!!.startActivityWithBundle(PaymentMethodDetailActivity::class.java, Bundle().apply {
            putString("payment_method", payInfo?.payMethod)
            putString("payment_id", payInfo?.id)
            //是否锁定
            payInfo?.locked?.let { putBoolean("is_locked", it) }
        })
    }

    override fun loadData() {
        super.loadData()
        // First fetch of the accounts, done without the true flag used by refresh and resume.
        mViewModel?.getPayAccounts()
    }

    override fun onMResume() {
        //从微信返回时不重新请求
        if (!mIsFromWx) {
            // When true, the user info is refreshed instead of the payment accounts; the accounts
            // then arrive through updateInfo from UserManager.
            val currentCityStatus = UserManager.instance.currentCityStatus
            "$currentCityStatus".logI("PayMethod--------")
            if (currentCityStatus) { //获取用户信息
                mViewModel?.getUserInfo(false)
            } else { //获取支付方式
                mViewModel?.getPayAccounts(true)
            }
        }
        // Cleared on every resume, so only the single resume after returning from WeChat skips the
        // reload.
        mIsFromWx = false
    }

    override fun onMBackPress(): Boolean = false

    override fun onMPause() {}

    override fun loginOutAndFinish(): Boolean = true

    /**
     * 重置支付方式状态
     */
    private fun resetAccount() {
        // Clearing these makes a tap on a row without a returned account follow the opening path
        // rather than the details path.
        mDragonPayAccount = null
        mWXPayAccount = null
        mWalletPayAccount = null
    }

    /**
     * 重置为默认状态 未开启
     */
    private fun resetPayMethods(vararg stateTxt: TextView) {
        //隐藏所有 默认标签
        view!!.default_wx_pay_method.visibility = View.INVISIBLE
        view!!.default_wallet_pay_method.visibility = View.INVISIBLE
        view!!.default_dragon_pay_method.visibility = View.INVISIBLE
        stateTxt.forEach { state ->
            state.text = getString(R.string.click_open)
            // Each row gets its own arrow color; a view that is not one of the three state labels
            // gets -1.
            val drawRight = when (state) {
                view!!.state_we_chat_pay_method -> {
                    R.drawable.svg_ic_green_right_arrow
                }
                view!!.state_wallet_pay_method -> {
                    R.drawable.svg_ic_red_right_arrow
                }
                view!!.state_dragon_pay_method -> {
                    R.drawable.svg_ic_blue_right_arrow
                }
                else -> -1
            }
            // The arrow is placed only in the end (right) drawable slot.
            state.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawRight, 0)
            state.setTextColor(
                when (state) {
                    view!!.state_we_chat_pay_method -> getColor(R.color.text45D64A)
                    view!!.state_wallet_pay_method -> getColor(R.color.textFF531C)
                    view!!.state_dragon_pay_method -> getColor(R.color.text007DFF)
                    else -> Color.WHITE
                }
            )
            state.setBackgroundResource(
                R.drawable.bg_white_rad_15dp
            )
        }
    }

    /**
     * Rebuilds the UI from scratch. A null or empty list leaves all three rows at "click to open".
     * Codes other than 001, 002 and 003 are skipped, and if a code repeats, the later account
     * wins. For example, [002 active, 001 locked] shows the WeChat default badge plus its "opened"
     * label, and the wallet row shows "cancelling" with no badge.
     */
    private fun setPayAccounts(userPayAccounts: ArrayList<PayAccount>?) {
        resetAccount()
        resetPayMethods(
            view!!.state_wallet_pay_method,
            view!!.state_we_chat_pay_method,
            view!!.state_dragon_pay_method
        )
        userPayAccounts?.takeIf { it.isNotEmpty() }?.forEach {
            when (it.payMethod) {
                "001" -> {
                    mWalletPayAccount = it
                    setPayMethodState(view!!.default_wallet_pay_method, view!!.state_wallet_pay_method, it.active, it.locked)
                }
                "002" -> {
                    mWXPayAccount = it
                    setPayMethodState(view!!.default_wx_pay_method, view!!.state_we_chat_pay_method, it.active, it.locked)
                }
                "003" -> {
                    mDragonPayAccount = it
                    setPayMethodState(view!!.default_dragon_pay_method, view!!.state_dragon_pay_method, it.active, it.locked)
                }
            }
        }
    }


    /**
     * 设置状态
     */
    private fun setPayMethodState(defaultPayView: ImageView, stateView: TextView, isActive: Boolean, isLockStatus: Boolean = false) {
        // Makes the WeChat or wallet row visible once an account exists; the dragon row's
        // visibility is not changed here.
        when (stateView) {
            view!!.state_we_chat_pay_method -> view!!.item_we_chat_pay_method.visibility = View.VISIBLE
            view!!.state_wallet_pay_method -> view!!.item_wallet_pay_method.visibility = View.VISIBLE
        }

        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift.
        defaultPayView.visibility = if (isActive) View.VISIBLE else View.INVISIBLE
        //标签 是否显示为锁定状态中
        stateView.text = if (isLockStatus) getString(R.string.cancelling) else getString(
            R.string.has_open
        )
        stateView.setTextColor(getColor(R.color.text40FBFFFC))
        stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        stateView.setBackgroundResource(
            when (stateView) {
                view!!.state_we_chat_pay_method -> R.drawable.bg_05c310_rad_15dp
                view!!.state_wallet_pay_method -> R.drawable.bg_f12e14_rad_15dp
                view!!.state_dragon_pay_method -> R.drawable.bg_006fff_rad_15dp
                else -> -1
            }
        )
    }


    /**
     * 跳转到 实名认证提示页
     */
    private fun jumpToRealNameRideTip(openDrag: Boolean) {
        attachActivity!!.startActivityWithBundle(RealNameRideTipActivity::class.java, Bundle().apply {
            putBoolean("openType", openDrag)
        })
    }

    private fun setSmartRefreshResetState() {
        view!!.srl_activity_pay_method.run {
            // Finishing only when refreshing leaves the header alone for loads that were not
            // started by a pull.
            if (state == RefreshState.Refreshing) {
                finishRefresh()
            }
        }
    }

    /**
     * 检查微信签约结果
     */
    fun checkWeChatSignStatus(token: String?, openId: String?) {
        // Must be set before the activity resumes, so the next onMResume does not reload over the
        // signing check.
        mIsFromWx = true
        // Null token or openId values are passed on as empty strings.
        mViewModel?.checkWeChatSignStatus(token ?: "", openId ?: "")
    }


    companion object {
        /**
         * The city code saved here is read back in initWidget to pick the row that is forced
         * visible.
         */
        fun newInstance(cityCode: Int): PayMethodFragment = PayMethodFragment().apply {
            arguments = Bundle().apply { putInt("cityCode", cityCode) }
        }
    }
}
