package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import org.bridato.zhx.R
import org.bridato.zhx.extentions.result
import org.bridato.zhx.mall.data.Categories
import org.bridato.zhx.mall.mvvm.model.CategoryGoodsModel

class CategoryGoodsViewModel(application: Application) : BaseViewModel(application) {

    private val mModel : CategoryGoodsModel by lazy { CategoryGoodsModel(loginOverTime) }

    val categories = MutableLiveData<List<Categories>>()

    fun getCategories() {
        // Raised before the request; the first and last callbacks below lower it again.
        dialogShow = true
        result(mModel.getCategories(), {
            dialogShow = false
        }, { data ->
            data.data?.let {
                // A reply with no data keeps the categories already shown.
                categories.value = it
            }
        }, { _, errorMsg ->
            errorMsg?.let { toastMsg.value = it }
        }, {
            dialogShow = false
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }

}
