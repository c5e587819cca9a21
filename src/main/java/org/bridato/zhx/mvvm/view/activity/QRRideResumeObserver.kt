/*
 * Passes each observed Boolean to thenNoResult with a block that calls the view model's onResume,
 * tying the model's resume step to that flag.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

class QRRideResumeObserver(
    private val model: TravelQrCodeViewModel,
    private val activity: QRRideActivity
) : Observer<Boolean> {

    override fun onChanged(b: Boolean) {
        b.thenNoResult {
            model.onResume()
        }
    }

}
