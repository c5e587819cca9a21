/*
 * Responds to every change of the error-layout value by logging it, clearing the activity's
 * loading flag and asking the activity to redraw its error state.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

class QRRideShowErrorObserver(
    private val model: TravelQrCodeViewModel,
    private val activity: QRRideActivity
) : Observer<Int> {
    override fun onChanged(integer: Int) {
        logI(integer, "showErrorLayout:")
        activity.showLoading = false
        activity.updateUiErrorState()
    }

}
