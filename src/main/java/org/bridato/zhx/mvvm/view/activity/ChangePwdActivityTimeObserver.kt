/*
 * Observes a countdown for ChangePwdActivity: each value is saved to mRemainingTime, and unless
 * the activity is paused, the tv_get_code label's text and color are updated.
 */
package org.bridato.zhx.mvvm.view.activity

import android.widget.TextView
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenWithReturn

class ChangePwdActivityTimeObserver constructor(val changePwdActivity: ChangePwdActivity):Observer<Long> {
    override fun onChanged(it: Long) {
        logI("time:$it","time")
        // The value is stored before the pause check, so the latest count is kept even while the
        // label is not refreshed.
        changePwdActivity.mRemainingTime=it
        if(changePwdActivity.isPause){
            return
        }
        changePwdActivity.findViewById<TextView>(R.id.tv_get_code).text =
            (it > 0L) thenWithReturn {
                changePwdActivity.findViewById<TextView>(R.id.tv_get_code).setTextColor(changePwdActivity.resources.getColor(R.color.text666666))
                changePwdActivity.getString(R.string.get_code_wait_time, it)
            } elseWithReturn {
                changePwdActivity.findViewById<TextView>(R.id.tv_get_code).setTextColor(changePwdActivity.resources.getColor(R.color.text187FE6))
                changePwdActivity.getString(R.string.get_code_resend)
            }
    }
}
