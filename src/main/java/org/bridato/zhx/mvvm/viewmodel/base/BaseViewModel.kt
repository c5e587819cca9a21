/*
 * Gives each ViewModel LiveData channels for loading dialogs, network error, refresh icon, login
 * timeout and toasts, plus an AutoDisposable tied to a Lifecycle by bind2Life. The setters write
 * LiveData.value, which must happen on the main thread, and Kotlin properties wrap two of them.
 */
package org.bridato.zhx.mvvm.viewmodel.base

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData

/**
 * ViewModel基类
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * bind2Life must be called before anything is added to autoDisposable, or add throws.
     */
    var autoDisposable = AutoDisposable()

    val showLottieLoadingDialog by lazy { MutableLiveData<Boolean>() }

    // 加单带文本loading
    val showLoadingDialogWithMsg by lazy { MutableLiveData<Pair<Boolean, Int>>() }

    val showRefreshIcon by lazy { MutableLiveData<Boolean>() }

    val netWorkError by lazy { MutableLiveData<Boolean>() }
    val loginOverTime by lazy { MutableLiveData<Int>() }

    val toastMsg by lazy { MutableLiveData<String>() }

    val toastResId by lazy { MutableLiveData<Int>() }

    val toastLongResId by lazy { MutableLiveData<Int>() }

    fun bind2Life(lifecycle: Lifecycle) {
        autoDisposable.bindTo(lifecycle)
    }

    /** 属性写法的 setDialogShow **/
    var dialogShow: Boolean
        /**
         * A never-set value is null, so this reads false; JvmName keeps the generated setter from
         * clashing with setDialogShow.
         */
        @JvmName("isDialogShown") get() = showLottieLoadingDialog.value == true
        @JvmName("dialogShow") set(value) = setDialogShow(value)

    fun setDialogShow(isShow: Boolean) {
        showLottieLoadingDialog.value = isShow
    }

    fun setDialogShowWithMsg(isShow: Boolean, @StringRes msg: Int = 0) {
        showLoadingDialogWithMsg.value = Pair(isShow, msg)
    }

    /** 属性写法的 setNetErrorShow **/
    var netErrorShow: Boolean
        /**
         * netWorkError holds the inverse: setNetErrorShow(true) stores false, which reads back as
         * true, while an unset null reads false.
         */
        @JvmName("isNetErrorShown") get() = netWorkError.value == false
        @JvmName("netErrorShow") set(value) = setNetErrorShow(value)

    fun setNetErrorShow(isShow: Boolean) {
        netWorkError.value = !isShow
    }

    fun setRefreshIconVisibility(show:Boolean){
        showRefreshIcon.value = show
    }

    fun setToastResId(@StringRes resId:Int){
        toastResId.value = resId
    }

    fun setToastText(text:String){
        toastMsg.value = text
    }

    open fun onDestroy() {
    }
}
