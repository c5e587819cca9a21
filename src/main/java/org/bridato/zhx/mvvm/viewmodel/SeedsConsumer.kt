/*
 * Loads stored seeds into the view model. No seeds clears the current seed, exactly one becomes
 * it, and several are all deleted.
 */
package org.bridato.zhx.mvvm.viewmodel

import io.reactivex.functions.Consumer
import org.bridato.zhx.data.QrCodeSeed
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.thenNoResult

class SeedsConsumer(private val model: TravelQrCodeViewModel) : Consumer<List<QrCodeSeed>> {
    override fun accept(list: List<QrCodeSeed>?) {
        thenNoResult(list == null || list.isEmpty()) {
            model.mQrCodeSeed = null
        } elseNoResult {
            // More than one stored seed is inconsistent, so all of them are dropped
            thenNoResult(list!!.size > 1) {
                // mQrCodeSeed keeps its previous value in this case.
                model.qrCodeRepository.deleteAllQrCode()
            } elseNoResult {
                model.mQrCodeSeed = list[0]
            }
        }

        // Only the first delivery calls onResume, and it does so after the seed is set.
        if (!model.mHasInitData) {
            model.mHasInitData = true
            model.onResume()
        }
    }
}
