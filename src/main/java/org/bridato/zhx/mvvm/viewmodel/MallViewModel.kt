/*
 * Requests the mall parameter signature and share information through MallModel and WebViewModel,
 * both built with the base class's loginOverTime, and publishes the results in mMallUserSign and
 * shareData. startWxMiniProgramSign builds a WeChat mini program launch request from a path and
 * user name, and shows a toast when it cannot be sent.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.mall.MallParamsData
import org.bridato.zhx.data.mall.ShareData
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.mallRequest
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.MallModel
import org.bridato.zhx.mvvm.model.WebViewModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseUserInfoViewModel

open class MallViewModel(application: Application) : BaseUserInfoViewModel(application) {
    /**
     * Unlike webViewModel, this model is created together with the view model.
     */
    private val mModel = MallModel(loginOverTime)

    /**
     * Holds null after any failure path in getMallParmsSign, so observers must handle null.
     */
    val mMallUserSign = MutableLiveData<MallParamsData>()


    /**
     * 商城请求参数
     */
    fun getMallParmsSign() {
        // The lambda given to getMallParmsSign clears the value as well. Of the callbacks passed
        // to result, the first hides the dialog, the second publishes the response data only when
        // the response is non-null, and the callbacks taking two values and one value both clear
        // it.
        mModel.getMallParmsSign {
            mMallUserSign.value = null
        }.result({
            dialogShow = false
        }, {
            if (it != null) mMallUserSign.value = it.data
        }, { _, _ ->
            mMallUserSign.value = null
        }
        ,{
            mMallUserSign.value = null
        })
            ?.addTo(autoDisposable)
    }

    val shareData :MutableLiveData<ShareData> by lazy { MutableLiveData<ShareData>() }
    /**
     * 获取分享信息
     */
    fun getShareData(shareId:Int ){
        // webViewModel is declared below, but as a lazy property it is built on this first access.
        // A null request skips everything and leaves shareData unchanged.
        webViewModel.getShareData(shareId)?.mallRequest({}, {
            shareData.value = it.data
            "分享信息获取${it.data}".logE()
        }, { code, msg ->
            "分享信息获取失败== $code, $msg".logE()
        }, {
            "分享信息获取失败= $it".logE()
        })
    }
    private val webViewModel: WebViewModel by lazy { WebViewModel(loginOverTime)  }
    /**
     * 跳转微信
     */
    fun startWxMiniProgramSign(path:String, userName:String): Unit {
        "跳转微信id:${ZApplication.instance.weChatId}".logI()

        // A new API instance is created on each call with the application's weChatId.
        val iwxapi = WXAPIFactory.createWXAPI(ZApplication.instance, ZApplication.instance.weChatId)
        val req = WXLaunchMiniProgram.Req()
        req.path = path
        req.userName = userName
        "微信签约path：${req.path}".logI()
        // Uses the release type when BuildConfig.WX_MINI holds, and the preview type otherwise.
        req.miniprogramType  = (BuildConfig.WX_MINI).thenWithReturn { WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE }.elseWithReturn { WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW }
        "跳转微信type:${req.miniprogramType}".logI()
        // Any false return from sendReq shows the not-installed message.
        if(!iwxapi.sendReq(req))setToastResId(R.string.not_install_wx)

    }
}
