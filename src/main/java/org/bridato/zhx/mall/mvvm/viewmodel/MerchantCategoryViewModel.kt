/*
 * Fetches a merchant's goods categories through MerchantModel and publishes them in categories.
 * The loading dialog, the network-error view and the toasts are driven through BaseViewModel's
 * LiveData, and the subscription is added to autoDisposable.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.R
import org.bridato.zhx.http.result
import org.bridato.zhx.mall.data.MerchantCategory
import org.bridato.zhx.mall.mvvm.model.MerchantModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * 商户的商品分类
 */
class MerchantCategoryViewModel(application: Application) : BaseViewModel(application) {

    private val mModel: MerchantModel by lazy { MerchantModel(loginOverTime) }

    val categories = MutableLiveData<List<MerchantCategory>>()

    fun getCategories(merchantCode: String) {
        setDialogShow(true)
        mModel.getMerchantCategories({
            setDialogShow(false)
            setNetErrorShow(true)
        }, merchantCode).result({
            setDialogShow(false)
        }, {
            // A success with null data leaves categories unchanged, so observers keep the previous
            // list.
            it.data?.let { data -> categories.value = data }
        }, { _, errorMsg ->
            errorMsg?.let { toastMsg.value = it }
        }, {
            setDialogShow(false)
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }
}
