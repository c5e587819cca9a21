/*
 * Shows one journey order's details and lets the user pick a missing entry or exit station.
 * getBundleData reads the order number from the intent, and initWidget requests the details
 * through the view model only if that number is already set. The journeyDetails observer fills the
 * views in setData, which also sets isFillIn to choose which side the next picked station fills.
 * Tapping either time text or the common button opens StationQueryActivity; onActivityResult
 * stores the picked station and, once both entry and exit numbers are non-empty, requests
 * completion info. A true journeyComplete value shows a toast, returns RESULT_OK and closes the
 * screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_journey_detail.*
import org.bridato.zhx.R
import org.bridato.zhx.data.JourneyDetails
import org.bridato.zhx.data.Station
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.getYMDHMS
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor
import org.bridato.zhx.mvvm.viewmodel.JourneyViewModel
import org.bridato.zhx.widget.customviewgroup.ItemInfoView

class JourneyDetailActivity : BaseBusinessActivity<JourneyViewModel>() {
    var mOrderNo: String? = null
    /**
     * Line and station numbers of the most recently picked station; CompleteJourneyClickListener
     * passes them, unchecked, to completeJourney.
     */
    var mLineNo: String? = null
    var mStationNo: String? = null
    /**
     * Entry and exit station numbers, first taken from the loaded details and then overwritten by
     * picks; onActivityResult treats null or empty as unset.
     */
    var mInStationNo: String? = null
    var mOutStationNo: String? = null
    /**
     * True means the next picked station fills the entry side. It stays true until details arrive,
     * and only setData changes it.
     */
    var isFillIn = true

    override fun getBundleData() {
        super.getBundleData()
        intent?.let {
            // May be null, in which case initWidget sends no detail request.
            mOrderNo = it.getStringExtra("orderNo")
        }
    }

    override fun initWidget() {
        super.initWidget()
        tv_button_common.text = tv_button_common.context.getString(R.string.select_out_station)
        val listener = View.OnClickListener { v ->
            when (v) {
                // All three views start the same picker with request code 0; onActivityResult
                // never checks the code, so each result is handled the same way.
                tv_start_time_journey_detail, tv_end_time_journey_detail, tv_button_common -> startActivityForResult(Intent(this, StationQueryActivity::class.java), 0)
            }
        }
        setOnClickListener(arrayOf<View>(
                tv_start_time_journey_detail,
                tv_end_time_journey_detail,
                tv_button_common), listener)
        mOrderNo?.let {
            mViewModel?.getJourneyDetail(it)
        }
        top_toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks return another result code and are ignored.
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                // The cast to the non-null Station throws if the "station" extra is missing or of
                // another type.
                val point = it.getParcelableExtra<Parcelable>("station") as Station
                mLineNo = point.lineNo
                mStationNo = point.stationNo
                // isFillIn is not changed here, so repeated picks keep replacing the same side.
                if (isFillIn) {
                    mInStationNo = point.stationNo
                    tv_start_journey_detail.text = point.stationName
                    tv_start_time_journey_detail.text = getString(R.string.select_station_again)
                    tv_start_time_journey_detail.isEnabled = true
                    tv_start_time_journey_detail.setTextColor(getMColor(this, R.color.text187FE6))
                } else {
                    mOutStationNo = point.stationNo
                    tv_end_journey_detail.text = point.stationName
                    tv_end_time_journey_detail.text = getString(R.string.select_station_again)
                    tv_end_time_journey_detail.isEnabled = true
                    tv_end_time_journey_detail.setTextColor(getMColor(this, R.color.text187FE6))
                }
                // mOrderNo!! throws if the screen was opened without an order number.
                if (!mInStationNo.isNullOrEmpty() && !mOutStationNo.isNullOrEmpty()) {
                    mViewModel?.getJourneyCompleteInfo(mOrderNo!!, mInStationNo!!, mOutStationNo!!)
                }
            }
        }
    }

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerViewModel(): Class<JourneyViewModel> = JourneyViewModel::class.java

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let { viewModel ->
            viewModel.journeyInfo.observe(this, JourneyDetailsObserver(this))
            // A false value is ignored, so the screen stays open.
            viewModel.journeyComplete.observe(this, Observer { isSuccess ->
                if (isSuccess) {
                    showMToast(R.string.su_journey_complete)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
            viewModel.journeyDetails.observe(this, Observer {
                setData(it)
            })
            viewModel.netWorkError.observe(this, ErrorObserver(this))
        }
    }

    override fun loginOutAndFinish(): Boolean = true

    override fun providerLayoutId(): Int = R.layout.activity_journey_detail

    override fun providerTitle(): Int = R.string.my_journey

    override fun setHomeAsUpEnabled(): Boolean = true

    private fun setData(data: JourneyDetails) {
        // Maps pay method codes to labels; any other code leaves the row empty.
        pay_method_journey_detail.rightText = (when (data.payMethod) {
            "001" -> getString(R.string.wallet)
            "002" -> getString(R.string.pay_wechat)
            "003" -> getString(R.string.pay_drag)
            "5001" -> getString(R.string.pay_ali)
            else -> ""
        })
        // discountAmount wins whenever it is positive. For example, discountAmount 0 and
        // channelDiscountAmount 150 gives 150, while 200 and 150 gives 200.
        val discount = when {
            data.discountAmount > 0 -> data.discountAmount
            else -> data.channelDiscountAmount
        }
        // These views are only ever made visible here, never hidden, so with no discount they keep
        // the visibility they already had.
        if (discount > 0) {
            discount_account_tip_journey_detail.visibility = View.VISIBLE
            discount_account_journey_detail.visibility = View.VISIBLE
            discount_channel_journey_detail.visibility = View.VISIBLE
            discount_account_tip_journey_detail.text = getString(R.string.discount_account_tip_journey_detail, changeF2Y(discount))
            discount_account_journey_detail.rightText = (getString(R.string.rmb_double, changeF2Y(discount)))
            // The channel is "mall" when discountAmount is positive; otherwise it is the pay
            // method, with unknown codes falling back to pay_wallet rather than empty.
            discount_channel_journey_detail.rightText = (getString(when {
                data.discountAmount > 0 -> R.string.discount_channel_mall
                else -> when (data.payMethod) {
                    "001" -> R.string.wallet
                    "002" -> R.string.pay_wechat
                    "003" -> R.string.pay_drag
                    "5001" -> R.string.pay_ali
                    else -> R.string.pay_wallet
                }
            }))
        }
        create_time_journey_detail.rightText = (data.createdAt.formatDate(getYMDHMS()))
        order_number_journey_detail.rightText = (data.orderNo)
        // An order with no entry station fills the entry side first; otherwise picks fill the exit
        // side.
        isFillIn = data.inStationNo.isEmpty()

        mInStationNo = data.inStationNo
        mOutStationNo = data.outStationNo

        tv_start_journey_detail.text = when {
            data.inStationName.isEmpty() -> getText(R.string.station_empty)
            else -> data.inStationName
        }
        // A trade time of 0 means no tap was recorded, so the time text is left blank.
        tv_start_time_journey_detail.text = when {
            data.inTradeTime != 0L -> data.inTradeTime.formatDate(getYMDHMS())
            else -> ""
        }
        tv_end_journey_detail.text = when {
            data.outStationName.isEmpty() -> getText(R.string.station_empty)
            else -> data.outStationName
        }
        tv_end_time_journey_detail.text = when {
            data.outTradeTime != 0L -> data.outTradeTime.formatDate(getYMDHMS())
            else -> ""
        }
        // Within 48 hours of creation the order is still shown as processing
        when (data.payStatus) {
            // createdAt is compared against seconds, and 172800 is 48 × 3600. Created 3600 s ago,
            // 3600 < 172800, so payStatus is rewritten to 2 on the data object and the next when
            // shows "processing". Past the limit it stays 4, the status view appears and the else
            // branch below shows the amounts.
            4 -> (System.currentTimeMillis() / 1000 - data.createdAt < 172800).thenNoResult {
                data.payStatus = 2
            }.elseNoResult {
                pay_status_journey_detail.visibility = View.VISIBLE
            }
        }
        when (data.payStatus) {
            // Unfinished journey: the station-pick button is shown and the fee rows are hidden.
            0 -> {
                tv_button_common.visibility = View.VISIBLE
                tv_journey_fee_label.visibility = View.GONE
                tv_price.text = getString(R.string.journey_un_completed)
                order_account_journey_detail.visibility = View.GONE
            }
            // Processing: the total is shown only when non-zero, and the paid amount is not shown.
            1, 2 -> {
                tv_price.text = getString(R.string.journey_processing)
                tv_journey_fee_label.visibility = View.GONE
                if (data.totalAmount != 0) {
                    order_account_journey_detail.rightText = (getString(R.string.rmb_double, changeF2Y(data.totalAmount)))
                }
            }
            else -> {
                // Covers every other status, including 4 after 48 hours.
                order_account_journey_detail.rightText = (getString(R.string.rmb_double, changeF2Y(data.totalAmount)))
                tv_price.text = getString(R.string.rmb_double, changeF2Y(data.payAmount))
            }
        }
        // Any non-zero status shows the base (mileage) and timeout fees; codes other than 1 and 2
        // get an empty type label.
        if (data.amountStatus != 0) {
            layout_journey_exception.visibility = View.VISIBLE
            base_fee.text = getString(R.string.rmb_double, changeF2Y(data.mileageAmount))
            exception_fee.text = getString(R.string.rmb_double, changeF2Y(data.timeoutAmount))
            exception_type.text = when (data.amountStatus) {
                1 -> getString(R.string.journey_over_time)
                2 -> getString(R.string.auto_deduction)
                else -> ""
            }
        }
        // Status 3 passes the check above, but the exception layout is hidden again here, so only
        // the overtime fee (payAmount) shows.
        if (data.amountStatus == 3) {
            tv_overtime_fee.text = getString(R.string.rmb_double, changeF2Y(data.payAmount))
            layout_journey_exception.visibility = View.GONE
            cst_normal_fee.visibility = View.GONE
            ll_overtime_fee.visibility = View.VISIBLE
        } else {
            cst_normal_fee.visibility = View.VISIBLE
            ll_overtime_fee.visibility = View.GONE
        }
        // Entry and exit rows use the same code mapping.
        setInOutStationType(in_type_journey_detail, data.inScanType)
        setInOutStationType(out_type_journey_detail, data.outScanType)
    }

    private fun setInOutStationType(view: ItemInfoView, type: Int) {
        // Type 0 hides the row, and nothing here makes it visible again. Any unknown non-zero code
        // shows the scan label.
        if (type == 0) {
            view.visibility = View.GONE
        } else {
            view.rightText = (getString(when (type) {
                1 -> R.string.scan
                2 -> R.string.qr_code
                3 -> R.string.add_station
                else -> R.string.scan
            }))
        }
    }
}
