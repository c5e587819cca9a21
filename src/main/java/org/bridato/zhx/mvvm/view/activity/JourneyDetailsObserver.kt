/*
 * Fills the journey detail screen when a JourneyDetails value arrives: it shows the mileage amount
 * formatted by changeF2Y as the price, reveals the fee label, and relabels the common button as
 * pay-confirm.
 */
package org.bridato.zhx.mvvm.view.activity

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.data.JourneyDetails
import org.bridato.zhx.extentions.changeF2Y

class JourneyDetailsObserver(val activity: JourneyDetailActivity) : Observer<JourneyDetails> {
    override fun onChanged(details: JourneyDetails) = with(activity) {
        findViewById<TextView>(R.id.tv_price).run {
            this.text = getString(
                    R.string.rmb_double, details.mileageAmount.changeF2Y()
            )
        }
        findViewById<TextView>(R.id.tv_journey_fee_label).run {
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_button_common).run {
            text = getString(R.string.pay_confirm)
        }
        // Inside with, this is the activity, so the listener gets the activity, not the button.
        findViewById<TextView>(R.id.tv_button_common).setOnClickListener(CompleteJourneyClickListener(this))
    }

}
