/*
 * Receives a signed code string and shows it through setQrCode, first spending one offline use of
 * the current seed. The remaining count is decremented and saved, or all stored codes are deleted
 * when the count is at most 1. Any exception clears the generating flags and posts its message as
 * a toast.
 */
package org.bridato.zhx.mvvm.viewmodel

import io.reactivex.functions.Consumer
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult

class WXSignCodeConsumer(private val model: TravelQrCodeViewModel) : Consumer<String> {
    override fun accept(s: String) {
        try {
            model.isGettingSeed = false
            thenNoResult(null != model.mQrCodeSeed) {
                val offlineSeedCount = model.mQrCodeSeed!!.offlineSeedCount
                // For example, a count of 2 becomes 1 and also starts a server request below,
                // while a count of 1 deletes the stored codes and likewise starts a request.
                thenNoResult(offlineSeedCount <= 1) {
                    model.qrCodeRepository.deleteAllQrCode()
                } elseNoResult {
                    model.mQrCodeSeed!!.offlineSeedCount = offlineSeedCount - 1
                    model.qrCodeRepository.update(model.mQrCodeSeed!!)
                }
                // Fetch a new seed from the server before the offline ones run out
                if (offlineSeedCount <= 2) {

                    val defaultPayAccount = UserManager.instance.defaultPayAccount
                    val payMethod = defaultPayAccount?.payMethod ?: ""
                    val channelNo = defaultPayAccount?.channelNo ?: ""

                    model.getQrCodeServer(payMethod, channelNo, false)
                }
            }
            s.logI("加签后码种子：")
            model.setQrCode(s)
        } catch (e: Exception) {
            model.isQrCodeGenerateSu = false
            model.isGettingSeed = false
            e.message?.let { model.toastMsg.postValue(it) }
        }

    }

}
