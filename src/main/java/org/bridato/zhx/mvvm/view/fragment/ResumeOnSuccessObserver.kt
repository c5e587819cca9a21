/*
 * Hands each observed Boolean to thenNoResult, with a block that calls the QR code fragment's
 * doOnResume method.
 */
package org.bridato.zhx.mvvm.view.fragment

import androidx.lifecycle.Observer
import com.sydalin.android.base.extentions.thenNoResult
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

class ResumeOnSuccessObserver(
        val model: TravelQrCodeViewModel,
        val fragment: QrCodeFragment
) : Observer<Boolean> {

    override fun onChanged(su: Boolean) {
        thenNoResult(su) {
            fragment.doOnResume()
        }
    }
}
