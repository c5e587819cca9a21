/*
 * On click, asks the activity's view model to complete the journey; throws if order, line or
 * station number is null.
 */
package org.bridato.zhx.mvvm.view.activity

import android.view.View

class CompleteJourneyClickListener(private val activity: JourneyDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.mViewModel?.let {
            it.completeJourney(activity.mOrderNo!!, activity.mLineNo!!, activity.mStationNo!!)
        }
    }
}
