/*
 * Submits a feedback entry. uploadProposal first uploads a local image through QiNiuHelper when
 * one is given, then requestProposal posts the text, the remote image URL (or an empty string) and
 * needCall through ProposalModel. The screen observes showLoading, submitDone and toastMsg for
 * progress, completion and messages.
 */
package org.bridato.zhx.mvvm.model

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.app.QiNiuHelper
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * 功能描述：投诉反馈
 */
class ProposalViewModel(application: Application) : BaseViewModel(application) {
    /**
     * 网络加载状态
     */
    val showLoading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Set to true only in the success handler, and not set back to false afterwards.
     */
    val submitDone: MutableLiveData<Boolean> = MutableLiveData()

    val mModel: ProposalModel by lazy {
        ProposalModel(loginOverTime)
    }

    init {
        showLoading.value = false
        submitDone.value = false
    }

    @SuppressLint("CheckResult")
    private fun requestProposal(content: String, image: String, needCall: Boolean) {
        showLoading.value = true
        val observable =
            mModel.postProposal(content, image, needCall)
        // The handlers taking data, code/msg and the throwable t all clear showLoading, so loading
        // stops whatever the outcome.
        observable.result(
            {

            },
            { data ->
                logI("上传成功")
                toastMsg.value = "提交反馈成功"
                showLoading.value = false
                submitDone.value = true
            },
            { code: Int, msg: String? ->
                logI("上传失败")
                toastMsg.value = "提交失败"
                showLoading.value = false
            },
            { t ->
                toastMsg.value = "提交失败"
                showLoading.value = false
                logI("提交失败${t.message}")
            }
        )?.addTo(autoDisposable)
    }

    fun uploadProposal(content: String, imageUrl: String?, needCall: Boolean) {
        showLoading.value = true
        if (imageUrl.isNullOrEmpty()) {
            requestProposal(content, "", needCall)
        } else {
            // The upload is asynchronous. The post runs only inside its callback, and only when
            // isSuccess is true and remoteUrl is non-empty.
            QiNiuHelper.getInstance().uploadImage(imageUrl) { isSuccess, remoteUrl ->
                if (isSuccess && !remoteUrl.isNullOrEmpty()) {
                    requestProposal(content, remoteUrl, needCall)
                } else {
                    // A failed upload ends the flow here: nothing is posted and submitDone stays
                    // false.
                    showLoading.value = false
                    toastMsg.value = "上传图片失败"
                }
            }
        }
    }
}
