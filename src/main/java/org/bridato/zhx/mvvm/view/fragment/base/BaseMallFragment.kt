/*
 * Shows the mall ride-card panel inside a fragment and switches it among login, card, days, offer,
 * error and retry states. initWidget must run first, since it inflates mallLayout, which every
 * other member uses. addMallView then attaches the panel to a host layout. A fetch starts in
 * getMallRideCardData, which asks the view model for signed parameters. subscribeUi receives them
 * and getMallInformation sends the request, and its callback picks one state method. Every state
 * method except showRetry hides all groups with setMallViewGone before showing its own. The
 * countDownTimer field is shared state, cancelled before any new timer starts and on destroy.
 */
package org.bridato.zhx.mvvm.view.fragment.base

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.mall.shankuang.constants.Constants
import com.mall.shankuang.data.ErrorInfo
import com.mall.shankuang.data.MallRequestBody
import com.mall.shankuang.data.UserCard
import com.mall.shankuang.manger.RideCardManage
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.mall.MallParamsData
import org.bridato.zhx.data.mall.RequestBody
import org.bridato.zhx.extentions.getColor
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.getMallAccountErrorDialog
import org.bridato.zhx.extentions.getMallServiceSuspensionDialog
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.mvvm.viewmodel.MallViewModel

abstract class BaseMallFragment<V : MallViewModel> : BaseBusinessFragment<V>() {
    /**
     * Inflated in initWidget; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mallLayout: ConstraintLayout
    /**
     * Becomes true after the first non-null response and is never reset, so later failures leave
     * the last shown state in place instead of showing retry.
     */
    var hasLoadedData = false
    /**
     * Last known card; a null card passed to setCurrentCardData keeps this value.
     */
    var mUserCard: UserCard? = null
    var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Activity results with this request code and RESULT_OK are read as an exchanged card in
         * onActivityResult.
         */
        const val MALL_REQUEST_CODE = 2000
    }

    /**
     * Cancels the running timer, if any, so at most one countdown writes to tv_time_out.
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Cuts a decimal string to at most one fractional digit without rounding: "5" stays "5", "3.0"
     * becomes "3", "3.75" becomes "3.7", and "" stays "".
     */
    private fun convertDays(days: String): String {
        val list = days.split(".")
        return if (!days.contains(".")) {
            days
        } else if (list[1] == "0") {
            list[0]
        } else {
            "${list[0]}.${list[1].substring(0, 1)}"
        }
    }

    /**
     * Copies the signed parameters into the request type the ride-card library uses and dispatches
     * its response to exactly one view state.
     */
    private fun getMallInformation(params: RequestBody) {
        val body = MallRequestBody()
        body.timestamp = params.timestamp
        body.version = params.version
        // bizContent is sent as a JSON string, not as a nested object.
        body.bizContent = Gson().toJson(params.bizContent)
        body.location = params.location
        body.appKey = params.appKey
        body.sign = params.sign
        // the production build talks to the live mall, every other build to the test mall
        Constants.setDomain(when ("product") {
            "product" -> "https://mall.example"
            else -> "https://mall-dev.example"
        })
        RideCardManage(lifecycle).getRideData(requestBody = body) { data ->
            data.logI("rideData---")
            // A null response goes to showRetry. Otherwise an error wins first, then a current
            // card, then a positive days score, and the no-days state is the fallback.
            data?.let {
                hasLoadedData = true
                if (it.errorInfo != null) {
                    setMallServiceError(data.errorInfo!!)
                    return@getRideData
                }
                if (it.currentCard != null) {
                    setCurrentCardData(data.currentCard)
                } else if ((data.days?.score ?: 0f) > 0f) {
                    setDaysAndData(data.days?.score)
                } else {
                    setNotDaysAndData()
                }
            } ?: kotlin.run {
                showRetry()
            }
        }
    }

    /**
     * Starts a fetch only indirectly: the result arrives through mMallUserSign, observed in
     * subscribeUi.
     */
    fun getMallRideCardData() {
        mViewModel?.getMallParmsSign()
    }

    private fun setCardCountDown(remainingExpireTime: Long, expireTime: Long) {
        "cardTime = $remainingExpireTime,86400000  ".logI()
        // More than 24 hours left (86,400,000 ms) shows the expiry date. Anything else runs a
        // one-second countdown.
        if (remainingExpireTime > 24 * 60 * 60 * 1000) {
            cancelCountDown()
            mallLayout.findViewById<TextView>(R.id.tv_time_out).text = expireTime.formatDate("yyyy-MM-dd")
        } else {
            cancelCountDown()
            countDownTimer = object : CountDownTimer(remainingExpireTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The remaining milliseconds are formatted in GMT so they read as a duration,
                    // e.g. 3,723,000 ms shows 01:02:03.
                    mallLayout.findViewById<TextView>(R.id.tv_time_out).text = SimpleDateFormat(
                        "HH:mm:ss",
                        Locale.CHINA
                    ).apply {
                        timeZone = TimeZone.getTimeZone("GMT+00:00")
                    }.format(millisUntilFinished)
                }

                override fun onFinish() {
                    // When the card runs out, the state is fetched again so the panel moves off
                    // the card view.
                    getMallRideCardData()
                }

            }.start()
        }
    }

    /**
     * Shows the in-effect card group and starts the expiry display from the stored card, if it has
     * one.
     */
    private fun setCurrentCardData(userCard: UserCard?) {
        "setCurrentCardData".logI("ride_mall")
        if (userCard != null) {
            mUserCard = userCard
        }
        setMallViewGone()
        setMallViewVisible(mallLayout.findViewById(R.id.group_mall_free_in_effect))
        mUserCard?.card?.let {
            setCardCountDown(remainingExpireTime = it.remainingExpireTime, expireTime = it.expireTime)
        }
    }

    private fun setDaysAndData(days: Float?) {
        "setDaysAndData".logI("ride_mall")
        // The groups are rebuilt only when the card list is hidden, so repeated responses do not
        // reset visibility. The days text is updated every time.
        if (mallLayout.findViewById<Group>(R.id.group_card_list).visibility == View.GONE) {
            setMallViewGone()
            setMallViewVisible(
                mallLayout.findViewById(R.id.group_current_card),
                mallLayout.findViewById(R.id.group_card_list)
            )
        }
        // The score goes through convertDays, e.g. 12.5f shows "12.5".
        mallLayout.findViewById<TextView>(R.id.tv_days_enable).text = convertDays(days?.toString() ?: "")
    }

    /**
     * Shows the error group with a tip chosen by error code; the countdown is cancelled because
     * the card view is hidden.
     */
    private fun setMallServiceError(errorInfo: ErrorInfo) {
        cancelCountDown()
        setMallViewGone()
        setMallViewVisible(
            mallLayout.findViewById<Group>(R.id.group_mall_error),
            mallLayout.findViewById<LinearLayout>(R.id.ll_mall_error_time_out)
        )
        mallLayout.findViewById<TextView>(R.id.tv_mall_error_tips).setText(
            when (errorInfo.errorCode) {
                // Codes other than these two get the same tip as 20004.
                21003 -> R.string.mall_error_card_abnormal
                20004 -> R.string.mall_error_service_suspension
                else -> R.string.mall_error_service_suspension
            }
        )
        // Only 21003 and 20004 open a dialog on click; other codes do nothing. For 21003,
        // confirming opens the mall chat page.
        mallLayout.findViewById<TextView>(R.id.tv_mall_error_follow).setOnClickListener {

            if (errorInfo.errorCode == 21003) {
                activity?.let {
                    getMallAccountErrorDialog(it) {
                        MallActivity.startMallPage(
                            mallLayout.context,
                            "/mall-client/chatView/?appComing=1&plat=${UserManager.getInstance().getPlat()}"
                        )
                    }?.show()
                }

            } else if (errorInfo.errorCode == 20004) {
                activity?.let {
                    getMallServiceSuspensionDialog(it)?.show()
                }
            }
        }

        // Splits freezeTime into whole days and a remainder shown as HH:mm:ss in GMT, e.g.
        // 90,061,000 ms gives 1, the day marker, then 01:01:01. The remainder is always under 24
        // hours, so HH never wraps.
        if (errorInfo.frozenCard != null) {
            val freezeTime = errorInfo.frozenCard?.freezeTime ?: 0L
            val duration1 = (freezeTime / (24 * 3600 * 1000)).toInt()
            val duration2 = SimpleDateFormat("HH:mm:ss").apply {
                timeZone = TimeZone.getTimeZone("GMT+00:00")
            }.format(freezeTime % (24 * 3600 * 1000))
            mallLayout.findViewById<TextView>(R.id.tv_mall_error_time_out).text = "$duration1" + "天" + "$duration2"
        } else {
            mallLayout.findViewById<TextView>(R.id.tv_mall_error_time_out).text = ""
            // Without a frozen card the time-out row stays hidden, even though it was just made
            // visible above.
            mallLayout.findViewById<LinearLayout>(R.id.ll_mall_error_time_out).visibility = View.GONE
        }
    }

    /**
     * Hides every state group, including the error time-out row, so the caller can show exactly
     * the ones it needs.
     */
    private fun setMallViewGone() {
        mallLayout.findViewById<Group>(R.id.group_login_ride).visibility = View.GONE
        mallLayout.findViewById<Group>(R.id.group_current_card).visibility = View.GONE
        mallLayout.findViewById<Group>(R.id.group_special_offer_mall).visibility = View.GONE
        mallLayout.findViewById<Group>(R.id.group_card_list).visibility = View.GONE
        mallLayout.findViewById<Group>(R.id.group_mall_free_in_effect).visibility = View.GONE
        mallLayout.findViewById<Group>(R.id.group_retry).visibility = View.GONE
        mallLayout.findViewById<Group>(R.id.group_mall_error).visibility = View.GONE
        mallLayout.findViewById<LinearLayout>(R.id.ll_mall_error_time_out).visibility = View.GONE
    }

    private fun setMallViewVisible(vararg views: View) {
        views.forEach {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds only if the special offer group is hidden. The "0" days text is written only on
     * that rebuild.
     */
    private fun setNotDaysAndData() {
        "setNotDaysAndData".logI("ride_mall")
        if (mallLayout.findViewById<Group>(R.id.group_special_offer_mall).visibility == View.GONE) {
            setMallViewGone()
            setMallViewVisible(
                mallLayout.findViewById(R.id.group_special_offer_mall),
                mallLayout.findViewById(R.id.group_current_card)
            )
            mallLayout.findViewById<TextView>(R.id.tv_days_enable).text = ("0")
        }
    }

    /**
     * Shown on top of the current groups without hiding them, and only while nothing has loaded
     * yet.
     */
    private fun showRetry() {
        if (!hasLoadedData) {
            setMallViewVisible(mallLayout.findViewById(R.id.group_retry))
        }
    }

    /**
     * Size 0×0 means match-constraints: the panel sits below resTopToBottomView and stretches to
     * the sides and bottom of resRootView.
     */
    fun addMallView(rootView: ConstraintLayout, resRootView: Int, resTopToBottomView: Int) {
        mallLayout.layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
            topToBottom = resTopToBottomView
            leftToLeft = resRootView
            rightToRight = resRootView
            bottomToBottom = resRootView
        }
        rootView.addView(mallLayout)
    }

    override fun initWidget() {
        super.initWidget()
        // Inflated without a parent, so its layout params come only from addMallView.
        mallLayout = (layoutInflater.inflate(R.layout.layout_mall_ride_bottom, null)) as ConstraintLayout
        // One handler serves all listed views. Logged-out users are sent to login() for any of
        // them.
        setOnClickListener(arrayOf(
            mallLayout.findViewById<TextView>(R.id.tv_button_login_ride),
            mallLayout.findViewById<TextView>(R.id.tv_special_offer_mall),
            mallLayout.findViewById<TextView>(R.id.tv_mall_retry),
            mallLayout.findViewById<TextView>(R.id.tv_add_fee_days),
            mallLayout.findViewById<View>(R.id.view_current_card),
            mallLayout.findViewById<View>(R.id.view_free_ride_in_effect),
            mallLayout.findViewById<TextView>(R.id.tv_card_list)
        )) { view ->
            if (UserManager.getInstance().hasLogin()) {
                // The two card areas open the protocol detail page; the login and special offer
                // buttons have no branch here once logged in.
                if (view == mallLayout.findViewById<View>(R.id.view_current_card) || view == mallLayout.findViewById<View>(
                        R.id.view_free_ride_in_effect
                    )
                ) {
                    MallActivity.startMallPage(
                        mallLayout.context,
                        "/mall-client/my/protocol/protocoiDetailes/?protocolId=5&plat=${UserManager.getInstance().getPlat()}"
                    )
                } else if (view == mallLayout.findViewById<TextView>(R.id.tv_mall_retry)) {
                    getMallRideCardData()
                } else if (view == mallLayout.findViewById<TextView>(R.id.tv_add_fee_days)) {
                    // tv_add_fee_days and tv_card_list open the same score page.
                    MallActivity.startMallPage(
                        activity,
                        "/mall-client/score/?plat=${UserManager.getInstance().getPlat()}"
                    )
                } else if (view == mallLayout.findViewById<TextView>(R.id.tv_card_list)) {
                    MallActivity.startMallPage(
                        activity,
                        "/mall-client/score/?plat=${UserManager.getInstance().getPlat()}"
                    )
                }
            } else {
                login()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        "userCard $data".logI("TravelQrCodeFragment")
        if (requestCode == MALL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing "exchange_result" extra passes null, which keeps the previous mUserCard.
            setCurrentCardData(data?.getParcelableExtra<UserCard>("exchange_result"))
        }
    }

    override fun onDestroy() {
        // Stops the timer before teardown so onTick and onFinish cannot touch the views or refetch
        // afterwards.
        cancelCountDown()
        super.onDestroy()
    }


    /**
     * When logged in, this hides only the login group and fetches, leaving the other groups as
     * they are until the response arrives.
     */
    fun setMallView(hasLogin: Boolean) {
        if (hasLogin) {
            mallLayout.findViewById<Group>(R.id.group_login_ride).visibility = View.GONE
            getMallRideCardData()
        } else {
            setMallViewGone()
            setMallViewVisible(mallLayout.findViewById(R.id.group_login_ride))
        }
    }

    /**
     * Switches the buttons, shadows and highlighted texts to the blue drawables and the text2585FF
     * color; visibility is not changed.
     */
    fun setMallViewColor() {
        mallLayout.findViewById<TextView>(R.id.tv_button_login_ride)
            .setBackgroundResource(R.drawable.bg_gradient_249aff_rad_22dp)
        mallLayout.findViewById<View>(R.id.view_shadow_mall_login)
            .setBackgroundResource(R.drawable.img_card_button_shadow_blue)
        mallLayout.findViewById<TextView>(R.id.tv_special_offer_mall)
            .setBackgroundResource(R.drawable.bg_gradient_249aff_rad_24dp)
        mallLayout.findViewById<View>(R.id.view_shadow_mall)
            .setBackgroundResource(R.drawable.img_card_button_shadow_blue)
        mallLayout.findViewById<TextView>(R.id.tv_days_enable).setTextColor(getColor(R.color.text2585FF))
        mallLayout.findViewById<TextView>(R.id.tv_time_out).setTextColor(getColor(R.color.text2585FF))
        mallLayout.findViewById<TextView>(R.id.tv_add_fee_days).let {
            it.setTextColor(getColor(R.color.text2585FF))
            it.setBackgroundResource(R.drawable.svg_ic_btn_line_blue)
        }
        mallLayout.findViewById<TextView>(R.id.tv_card_list_tips).setTextColor(getColor(R.color.text2585FF))
        mallLayout.findViewById<TextView>(R.id.tv_card_list).let {
            it.setBackgroundResource(R.drawable.bg_gradient_249aff_rad_24dp)
        }
        mallLayout.findViewById<View>(R.id.view_shadow_card_list)
            .setBackgroundResource(R.drawable.img_card_button_shadow_blue)
        mallLayout.findViewById<TextView>(R.id.tv_mall_retry).let {
            it.setBackgroundResource(R.drawable.svg_ic_btn_line_blue_s)
            it.setTextColor(getColor(R.color.text2585FF))
        }
        mallLayout.findViewById<TextView>(R.id.tv_mall_error_follow).let {
            it.setTextColor(getColor(R.color.text2585FF))
            it.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_ic_blue_right_arrow, 0)
        }
        mallLayout.findViewById<TextView>(R.id.tv_mall_error_time_out).let {
            it.setTextColor(getColor(R.color.text2585FF))
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // A null parameter value shows retry (when nothing has loaded yet); otherwise its request
        // body goes straight to the mall request.
        mViewModel?.mMallUserSign?.observe(this, Observer<MallParamsData> {
            if (it == null) {
                showRetry()
            } else {
                getMallInformation(it.requestBody)
            }
        })
    }
}
