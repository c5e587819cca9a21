/*
 * Reacts to a new QR code string by clearing the activity's loading flag. A non-null code shows
 * the reload-success notice, renders the code and sets showErrorLayout to -1, while null sets the
 * error value and redraws the error state.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

class QRRideQrCodeObserver(
    private val data: TravelQrCodeViewModel.TravelQrCodeViewModelData,
    private val model: TravelQrCodeViewModel,
    private val activity: QRRideActivity
) : Observer<String> {
    override fun onChanged(s: String?) {
        logI("qr code su", "qrCodeData:")
        activity.showLoading = false
        if (null != s) {
            activity.showReloadQRSuccessForTime()
            activity.updateUIQRCode(s)
            data.showErrorLayout.value = -1
        } else {
            data. showErrorLayout.value = 1118
            activity.updateUiErrorState()
        }
    }

}
