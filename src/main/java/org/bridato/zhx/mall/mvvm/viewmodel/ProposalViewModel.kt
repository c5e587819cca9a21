package org.bridato.zhx.mall.mvvm.viewmodel

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import com.sydalin.android.base.extentions.logI
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import org.bridato.zhx.app.QiniuHelper
import org.bridato.zhx.extentions.result
import org.bridato.zhx.mvvm.model.ProposalModel

class ProposalViewModel(application: Application) : BaseViewModel(application) {

    val mModel: ProposalModel by lazy { ProposalModel(loginOverTime) }

    val showLoading = MutableLiveData<Boolean>()
    val submitDone = MutableLiveData<Boolean>()

    init {
        showLoading.value = false
        submitDone.value = false
    }

    fun uploadProposal(content: String, imageUrl: String?, needCall: Boolean) {
        showLoading.value = true
        // A null or empty path skips the upload and posts an empty image URL.
        if (imageUrl.isNullOrEmpty()) {
            requestProposal(content, "", needCall)
        } else {
            // Only the uploaded URL is sent. If the upload fails or returns an empty URL, the
            // proposal is not submitted and the spinner is cleared here.
            QiniuHelper.getInstance().uploadImage(imageUrl) { success, url ->
                if (!success || url.isNullOrEmpty()) {
                    showLoading.value = false
                    toastMsg.value = "上传图片失败"
                } else {
                    requestProposal(content, url, needCall)
                }
            }
        }
    }


    @SuppressLint("CheckResult")
    private fun requestProposal(content: String, imageUrl: String, needCall: Boolean) {
        showLoading.value = true
        // Every outcome except onComplete clears showLoading. submitDone turns true only on
        // success. The subscription is added to autoDisposable so it is disposed along with the
        // view model.
        mModel.postProposal(content, imageUrl, needCall)
            .result(
                onSuccess = {
                    logI("上传成功")
                    toastMsg.value = "提交反馈成功"
                    showLoading.value = false
                    submitDone.value = true
                },
                onComplete = {

                },
                onError = { _, _ ->
                    logI("上传失败")
                    toastMsg.value = "提交失败"
                    showLoading.value = false
                },
                onFailure = {
                    toastMsg.value = "提交失败"
                    showLoading.value = false
                    logI("提交失败${it.message}")
                }
            )
            ?.addTo(this.autoDisposable)
    }

}
