/*
 * Hands each observed Boolean straight to the activity's setScreenShot, so the view model's flag
 * drives the activity's screenshot setting.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

class QRRideScreenShotObserver(
    private val model: TravelQrCodeViewModel,
    private val activity: QRRideActivity
) : Observer<Boolean> {

    override fun onChanged(b: Boolean) {
        activity.setScreenShot(b)
    }

}
