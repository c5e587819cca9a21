package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import java.net.UnknownHostException

import org.bridato.zhx.R
import org.bridato.zhx.extentions.result
import org.bridato.zhx.mall.data.Banner
import org.bridato.zhx.mall.mvvm.model.MallModel

class MallViewModel(application: Application) : BaseViewModel(application) {
    private val mModel: MallModel by lazy {
        MallModel(
            loginOverTime
        )
    }

    val banners = MutableLiveData<List<Banner>>()

    fun getBanners() {
        //在页面还没有数据，刷新数据时，显示加载界面
        dialogShow = banners.value.isNullOrEmpty()
        mModel.getBanner({
            //网络请求出错时，告知View
            netErrorShow = true
        }).result({
            //隐藏加载界面和网络错误界面
            dialogShow = false
            netErrorShow = false
        }, {
            // A null payload keeps the banners already shown.
            it.data?.let {
                //请求成功后
                banners.value = it
            }
        }, { _, errMsg ->
            //后台返回数据错误的回调
            errMsg?.let { toastMsg.value = it }
            refreshIconVisibility = false
        }, {
            //发送请求前、获取数据、解析过程出现错误的回调
            refreshIconVisibility = false
            // A host lookup failure counts as being offline, so the error page replaces the
            // loading dialog. Any other exception only shows a toast and leaves both flags as they
            // were.
            if (it is UnknownHostException) {
                netErrorShow = true
                dialogShow = false
            } else {
                toastResId.value = R.string.error_server
            }
        })?.addTo(autoDisposable)
    }
}
