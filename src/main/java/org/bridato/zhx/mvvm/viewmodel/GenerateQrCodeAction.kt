/*
 * When invoked, calls getWXSignCode if the stored seed can still generate codes, otherwise wipes
 * stored codes and asks the server for a new one using the default payment method.
 */
package org.bridato.zhx.mvvm.viewmodel

import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult

class GenerateQrCodeAction(private val model: TravelQrCodeViewModel, private val defaultPaymentMethod:PayAccount) : () -> Unit {

    override fun invoke() {
        // Throws if mQrCodeSeed is null.
        model.mQrCodeSeed!!.canGenerateCode().logI("canGenerateCode：")

        thenNoResult(model.mQrCodeSeed!!.canGenerateCode()) {
            model.getWXSignCode()
        } elseNoResult {
            model.qrCodeRepository.deleteAllQrCode()
            model.getQrCodeServer(defaultPaymentMethod.payMethod,defaultPaymentMethod.channelNo?:"")
        }
    }
}
