/*
 * Checks whether the account can be closed and sends the request to close it, reporting each
 * outcome through LiveData for the screen to observe. checkCanCloseAccount fills
 * isCanCloseAccount, and closeAccountState(idCard, content) fills the LiveData of the same name.
 * Neither method calls the other, so nothing here forces the check to run before the close
 * request. Both methods show the loading dialog and pass the request through
 * transformThreadAndFlatMapLogin with loginOverTime. Each subscription is added to autoDisposable,
 * and each failure branch also hides the dialog.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.R
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.getString
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.result
import org.bridato.zhx.http.transformThreadAndFlatMapLogin

/**
 * 注销帐号
 *
 */
class CloseAccountViewModel(application: Application) : PaymentMethodViewModel(application) {

    /**
     * The first value is whether closing is allowed; the second is the text to show, which is the
     * list of blocking cities, the server message or a fixed failure string.
     */
    val isCanCloseAccount = MutableLiveData<Pair<Boolean, String>>()
    val closeAccountState = MutableLiveData<Boolean>()

    /**
     * The method shares its name with the LiveData above, so call sites must pick the overload by
     * arguments.
     */
    fun closeAccountState(mIDCard: String, mContent: String) {
        setDialogShow(true)
        getApiClass()?.closeAccount(mIDCard, mContent)
            ?.transformThreadAndFlatMapLogin(loginOverTime)
            ?.result({
                this.setDialogShow(false)
            }, {
                // A success with null data sets neither closeAccountState nor a toast, and
                // observers see no change.
                if (it.data != null) {
                    setToastResId(R.string.success_close_account)
                    closeAccountState.value = true
                }
            }, { code, msg ->
                setDialogShow(false)
                closeAccountState.value = false
                // A server message is preferred over the generic failure string; a null or empty
                // message falls back to the resource.
                if (msg.isNullOrEmpty()) {
                    setToastResId(R.string.failed_close_account)
                } else {
                    setToastText(msg)
                }
                logE("reset error, code = $code, msg = $msg")
            }, { t: Throwable ->
                setDialogShow(false)
                closeAccountState.value = false
                setToastResId(R.string.failed_close_account)
                logE("reset throwable, $t")
            })?.addTo(autoDisposable)

    }

    fun checkCanCloseAccount() {
        setDialogShow(true)
        getApiClass()?.getCloseAccountState()
            ?.transformThreadAndFlatMapLogin(loginOverTime)
            ?.result({
                this.setDialogShow(false)
            },
                {
                    logI("data----:$it")
                    it.data?.let {
                        // The string stays empty while no city blocks closing, so a null or
                        // all-zero list yields Pair(true, "").
                        var cityName = ""
                        // every city with a positive count blocks closing and is listed
                        var canClose = true
                        it.list?.forEach {
                            // For example, the counts A=2, B=0 and C=1 give cityName =
                            // getString(can_not_destroy_account, "A") + "、C" and canClose = false.
                            if (it["count"] as Double > 0) {
                                cityName = if (cityName.isEmpty()) {
                                    getString(
                                        R.string.can_not_destroy_account,
                                        it["cityName"]
                                    )
                                } else {
                                    "$cityName、${it["cityName"]}"
                                }
                                canClose = false
                            }
                        }
                        isCanCloseAccount.value = Pair(canClose, cityName)
                    }
                },
                { code, msg ->
                    setDialogShow(false)
                    // A null server message becomes an empty string, so the second value is never
                    // null.
                    isCanCloseAccount.value = Pair(false, msg ?: "")
                    logE("reset error, code = $code, msg = $msg")
                },
                { t: Throwable ->
                    setDialogShow(false)
                    // A thrown error both sets the pair and shows a separate toast, unlike the
                    // server-error branch, which shows no toast.
                    isCanCloseAccount.value = Pair(false, getString(R.string.get_close_account_failed))
                    setToastResId(R.string.can_not_close_account)
                    logE("reset throwable, $t")
                })?.addTo(autoDisposable)
    }

}
