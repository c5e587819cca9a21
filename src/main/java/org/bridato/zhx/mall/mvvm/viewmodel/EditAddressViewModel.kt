/*
 * Wraps AddressModel requests for the address editor and publishes results through LiveData. Each
 * request passes four callbacks to result. The first hides the loading dialog, the second handles
 * data, the third shows the server's message, and the fourth also hides the dialog and shows
 * error_server. The returned subscription is added to autoDisposable; when result returns null,
 * nothing is added.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.R
import org.bridato.zhx.http.result
import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.data.Area
import org.bridato.zhx.mall.mvvm.model.AddressModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * 新建、修改、删除收货地址，以及逐级加载省市区
 */
class EditAddressViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Lazy, so the model is created with loginOverTime on the first request.
     */
    private val mModel: AddressModel by lazy { AddressModel(loginOverTime) }

    val provinceList = MutableLiveData<ArrayList<Area>>()
    val subList = MutableLiveData<ArrayList<Area>>()
    val addAddrSuccess = MutableLiveData<Boolean>()
    val removeAddrSuccess = MutableLiveData<Boolean>()

    fun getProvince() {
        mModel.getProvince().result({}, {
            // A response with null data leaves the previous list in place.
            it.data?.let { data -> provinceList.value = data }
        }, { _, errorMsg ->
            errorMsg?.let { toastMsg.value = it }
        }, {
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }

    /**
     * 加载 parentId 的下一级；showDialog 为 false 时不显示加载框（编辑地址时自动展开已选的省市）
     */
    fun getSubArea(parentId: String, showDialog: Boolean = true) {
        // The same flag guards both closing callbacks, so a silent load never hides a dialog it
        // did not open.
        if (showDialog) setDialogShow(true)
        mModel.getSubArea(parentId).result({
            if (showDialog) setDialogShow(false)
        }, {
            // One subList serves every level, and each response replaces the list of the previous
            // level.
            it.data?.let { data -> subList.value = data }
        }, { _, errorMsg ->
            errorMsg?.let { toastMsg.value = it }
        }, {
            if (showDialog) setDialogShow(false)
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }

    /**
     * isEdit 为 true 时修改已有地址，否则新建
     */
    fun submitAddress(address: Address, isEdit: Boolean) {
        setDialogShow(true)
        (if (isEdit) mModel.updateNewAddr(address) else mModel.addNewAddr(address)).result({
            setDialogShow(false)
        }, {
            // Set for both a new address and an updated one.
            addAddrSuccess.value = true
        }, { _, errorMsg ->
            errorMsg?.let { toastMsg.value = it }
        }, {
            setDialogShow(false)
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }

    fun removeAddr(address: Address) {
        // An address without an id returns before the dialog is shown, so nothing is sent.
        val id = address.id ?: return
        setDialogShow(true)
        mModel.removeAddr(id).result({
            setDialogShow(false)
        }, {
            removeAddrSuccess.value = true
        }, { _, errorMsg ->
            errorMsg?.let { toastMsg.value = it }
        }, {
            setDialogShow(false)
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }
}
