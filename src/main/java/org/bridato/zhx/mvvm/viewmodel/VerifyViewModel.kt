/*
 * Validates a real-name form and submits it. setUserRealName requires every character of the name
 * to pass isChinese, then checks the ID number with IDCardUtil; if either check fails, a message
 * is shown and no request is sent. A valid pair shows a loading dialog and calls the
 * setUserRealName API. setRealNameSuc then reports true when the response has data, or false on an
 * error code or a thrown error.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.R
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.isChinese
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.http.Api
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.result
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.utils.IDCardUtil

class VerifyViewModel(application: Application) : PaymentMethodViewModel(application) {
    val setRealNameSuc = MutableLiveData<Boolean>()

    fun setUserRealName(name:String,cardNum:String) {
        //用户姓名是否为中文
        for (i in name.indices) {
            // The first non-Chinese character ends the check: a name with one Latin letter sets
            // the form error and returns. An empty name has no characters and goes straight to the
            // ID check.
            if (!name[i].toString().isChinese()) {
                toastResId.value = R.string.real_name_form_error
                return
            }
        }
        //用户身份证号码是否合法
        val idCardUtil = IDCardUtil()
        val validateResult = idCardUtil.validateIDNum(cardNum)
        if (validateResult.isLegal) {
            setDialogShow(true)
            result(
                    HttpRepository.getInstance().apiClass(Api::class.java).setUserRealName(name, cardNum).
                            transformThreadAndFlatMapLogin(loginOverTime),
                    {
                        setDialogShow(false)
                    },
                    {
                        // This handler does not close the dialog, and it sets true only when the
                        // response carries data; with null data, setRealNameSuc keeps its earlier
                        // value.
                        if(it.data != null) setRealNameSuc.value = true
                    },
                    { code: Int, msg: String? ->
                        setDialogShow(false)
                        setRealNameSuc.value = false
                        // A message from the server is shown when there is one; a null or empty
                        // message falls back to the generic failure string.
                        if (msg.isNullOrEmpty()) {
                            setToastResId(R.string.verify_real_name_failed)
                        } else {
                            setToastText(msg)
                        }
                        logE("reset error, code = $code, msg = $msg")
                    },
                    {
                        setRealNameSuc.value = false
                        setDialogShow(false)
                        setToastResId(R.string.verify_real_name_failed)
                        logE("reset throwable, $it")
                    }
            )?.addTo(autoDisposable)
        } else {
            // For an illegal number, the validator's own error text is shown and no request is
            // made.
            setToastText(validateResult.error!!)
        }
    }
}
