/*
 * Builds QR code content in two steps: getQrCodeCipherText2 requests a QrCodeSeed from the server,
 * then createCodeContent Base64-decodes its userKey and seed and passes both to SmUtil's a,
 * emitting the resulting string. getTenPayPara separately fetches a string map for an openId. Both
 * server calls pass their responses through transformThreadAndFlatMapLogin with mLoginOverTime.
 */
package org.bridato.zhx.mvvm.model

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.data.QrCodeSeed
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.Api
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel
import org.zone.smutil.SmUtil

class QrCodeModel(loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime){
    companion object {
        var mDeviceId: String?=null
    }
    /**
     * Returns null when getApiClass(networkErrorHandle) yields null, so callers must handle a
     * missing Observable.
     */
    fun getQrCodeCipherText2(networkErrorHandle:()->Unit, payMethod: String, channelNo: String): Observable<ResponseData<QrCodeSeed>>? {
        return getApiClass(networkErrorHandle)?.getQrCodeContent(payMethod, channelNo)?.transformThreadAndFlatMapLogin(mLoginOverTime)
    }

    fun createCodeContent(qrCodeSeed: QrCodeSeed): Observable<String> {
         return Observable.create<String> { emitter ->
            run {
                // Does no work when the subscriber has already disposed.
                if (!emitter.isDisposed) {
                    try {
                        val su = SmUtil()
                        emitter.onNext(su.a(Base64.decode(qrCodeSeed.userKey, Base64.NO_WRAP), Base64.decode(qrCodeSeed.seed, Base64.NO_WRAP)))
                        emitter.onComplete()
                    } catch (e: Exception) {
                        // Any exception, including invalid Base64 in either field, becomes one
                        // onError whose message starts with "generateQrCode error:".
                        emitter.onError(Throwable("generateQrCode error:" + e.message))
                    }
                }
            }
        }.transformThread()
    }
    /**
     * Unlike getQrCodeCipherText2, this goes through HttpRepository directly and never returns
     * null.
     */
    fun getTenPayPara(openId: String): Observable<ResponseData<Map<String, String>>> {
        return HttpRepository.instance.apiClass(Api::class.java).getTenPayPara(openId).transformThreadAndFlatMapLogin(mLoginOverTime)
    }
}
