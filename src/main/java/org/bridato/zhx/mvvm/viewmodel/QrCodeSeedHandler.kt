/*
 * Handles a seed response from the server. A seed with both seed and userKey set, and a server
 * time close enough to the local clock, replaces all stored codes and becomes the view model's
 * current seed before a signed code is requested. Otherwise the retry view is shown.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.text.TextUtils
import org.bridato.zhx.R
import org.bridato.zhx.data.QrCodeSeed
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.getCurrentTime
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.http.ResponseData

class QrCodeSeedHandler(private val model:TravelQrCodeViewModel) : (ResponseData<QrCodeSeed>) -> Unit {

    override fun invoke(seedData: ResponseData<QrCodeSeed>) {
        // A response with null data is ignored, and isGetSeedError is left unchanged.
        seedData.data?.let {
            model.isGetSeedError = false
            thenNoResult(!TextUtils.isEmpty(it.seed) && !TextUtils.isEmpty(it.userKey)) {
                // A local clock too far from the server time makes the seed unusable
                thenNoResult(Math.abs(getCurrentTime(it) - it.systemTime) > model.mSystemDiffTime) {
                    model.showRetryView()
                    model.setToastResId(R.string.check_sys_time)
                } elseNoResult {
                    model.qrCodeRepository.deleteAllQrCode()
                    model.qrCodeRepository.insertQrCodeSeed(it)
                    model.mQrCodeSeed = it
                    model.getWXSignCode()
                }
            } elseNoResult { model.showRetryView() }
        }
    }

}
