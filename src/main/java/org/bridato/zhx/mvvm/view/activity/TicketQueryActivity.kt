/*
 * Lets the user pick an entry station and an exit station and shows the fare between them. Tapping
 * either station label records in isFillIn which side is being filled, then opens
 * StationQueryActivity for a result. onActivityResult stores the returned station on that side and
 * calls queryPrice once both station codes are known. queryPrice sends the request through the
 * view model behind a loading dialog and passes the converted amount to setStartEndPrice, which
 * also shows a zero price at setup. The bottom button leaves for MainActivity with FRAGMENT_HOME.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.bridato.zhx.R
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.data.Station
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.startActivityWithBundleForResult
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.result
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.extentions.logI

/**
 * 票价查询页面
 **/
class TicketQueryActivity : BaseBusinessActivity<BaseViewModel>() {
    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerViewModel(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_ticket_query
    }

    override fun providerTitle(): Int {
        return R.string.ticket_query
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun initWidget() {
        super.initWidget()
        val tvButton = findViewById<TextView>(R.id.tv_button_common)
        // The shared bottom button layout is relabelled for this screen.
        tvButton.text = getString(R.string.to_take_metro)

        setOnClickListener(
            findViewById(R.id.tv_station_start_value),
            findViewById(R.id.tv_station_end_value),
            findViewById<TextView>(R.id.tv_button_common)
        ) {
            when (it) {
                findViewById<TextView>(R.id.tv_station_start_value) -> startStationQuery(true)
                findViewById<TextView>(R.id.tv_station_end_value) -> startStationQuery(false)
                findViewById<TextView>(R.id.tv_button_common) -> MainArgs(MainActivity.FRAGMENT_HOME).launch(this)
            }
        }

        // Shows a placeholder fare so the price line is filled before any query.
        setStartEndPrice("0.00")

    }

    /**
     * Only one pick is pending at a time: the value set before launching decides which side
     * onActivityResult fills.
     */
    private var isFillIn: Boolean = true  //用于当前点入站或者出站
    private fun startStationQuery(isFillIn: Boolean) {
        this.isFillIn = isFillIn
        val args = Bundle()
        // The flag tells the station list it was opened from the fare query; request code 0 is not
        // checked when the result comes back.
        args.putBoolean("isTicketQuery", true)

        startActivityWithBundleForResult(StationQueryActivity::class.java, args, 0)
    }

    /**
     * Both codes stay null until chosen and never go back to null, so later picks reuse the other
     * side's code.
     */
    private var mInStationNo: String? = null  //入站code
    private var mOutStationNo: String? = null //出站code
    private fun queryPrice(inStationNo: String, outStationNo: String) {
        mViewModel?.apply {
            setDialogShow(true)
            // Inside apply, this is the view model, so the API client is obtained for it.
            val apiClass = getApiClass(this, true)
            val priceRequest = apiClass?.getTitckePrice(inStationNo = inStationNo, outStationNo = outStationNo)
            // If either the client or the request is null, result receives a null observable.
            val observable = if (apiClass != null && priceRequest != null) {
                priceRequest.transformThreadAndFlatMapLogin(loginOverTime)
            } else {
                null
            }

            // The first lambda hides the dialog, and both error callbacks hide it themselves as
            // well. On success, mileageAmount is read as a Double and truncated, e.g. 300.0
            // becomes 300, before being passed to changeF2Y for display.
            result(observable, { setDialogShow(false) },
                onSuccess = {
                    it.data?.let { priceInfo ->
                        setStartEndPrice(changeF2Y((priceInfo["mileageAmount"] as Double).toInt()))
                    }
                },
                onBusinessError = { errorCode, msg ->
                    setDialogShow(false)
                    showMToast("$errorCode,$msg")
                },
                onHttpError = {
                    setDialogShow(false)
                    logE("query failed: ${it.message}")
                    showMToast(getString(R.string.query_failed))
                })
        }

    }

    //设置出入站中间价格
    private fun setStartEndPrice(price: String) {
        val tvPrice = findViewById<TextView>(R.id.tv_price_ticket_query)
        val spannablePrice = getString(R.string.station_start_end_price, price)

        val ss = SpannableString(spannablePrice)
        // The span covers index 3 up to, but not including, the last character of the formatted
        // text, so the text must be at least four characters long; for 11 characters, indices 3 to
        // 9 are coloured.
        ss.setSpan(ForegroundColorSpan(Color.argb(0xFF, 0xFF, 0x28, 0x3b)), 3, ss.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrice.text = ss
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //获取返回的入站和出站名称
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Any OK result with data is treated as a station pick, whatever the request code.
            val station: Station = data.getParcelableExtra<Parcelable>("station") as Station
            if (isFillIn) {
                mInStationNo = station.stationNo
                findViewById<TextView>(R.id.tv_station_start_value).text = station.stationName
            } else {
                mOutStationNo = station.stationNo
                findViewById<TextView>(R.id.tv_station_end_value).text = station.stationName
            }
            logI("station: $mInStationNo,$mOutStationNo")
            // A query runs only when both sides are set: picking the entry station alone sends
            // nothing, picking the exit station then triggers the query, and changing either side
            // later queries again with the other side kept.
            mInStationNo?.let { inStationNo ->
                mOutStationNo?.let { outStationNo ->
                    queryPrice(inStationNo, outStationNo)
                }
            }
        }
    }

}
