/*
 * Reacts to each new pay method code by updating the QR code fragment: it refreshes the face-pay
 * label from hasOpenScanFacePay first, then a known code sets the matching icon and text.
 */
package org.bridato.zhx.mvvm.view.fragment

import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

class PayMethodObserver(val model: TravelQrCodeViewModel,
                        val fragment: QrCodeFragment)
    : Observer<String> {

    override fun onChanged(method: String?) {
        fragment.run {
            setFacePay(if (hasOpenScanFacePay()) R.string.has_face_crossing else R.string.to_open)
            // A null code skips this block, and any other unlisted code leaves the pay method
            // display unchanged.
            method?.let {
                // pay method codes: "001" wallet, "002" WeChat
                when (it) {
                    "001" ->
                        setPayMethod(R.drawable.svg_ic_wallet_small_wallet, R.string.pay_method_wallet)
                    "002" ->
                        setPayMethod(R.drawable.svg_ic_wx_small_white, R.string.pay_method_wx)
                }
            }

        }
    }
}
