/*
 * Backs the invoice form by loading the buyer's earlier invoice titles into a list stored on
 * InvoiceInfoModel, filtering that list by buyer name, and submitting invoice requests. Each
 * request's outcome arrives through four callbacks passed to result. The subscription that result
 * returns is added to autoDisposable when it is not null. searchTitleByKey only reads what
 * getInvoiceHistoryTitle last stored.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.data.InvoiceHistoryTitle
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.InvoiceInfoModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class InvoiceInfoViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = InvoiceInfoModel(loginOverTime)

    val mInvoiceResult = MutableLiveData<Boolean>()

    /**
     * Holds the search results and is set on every search, even when nothing matches.
     */
    val mInvoiceHistoryTitle = MutableLiveData<List<InvoiceHistoryTitle>>()


    fun getInvoiceHistoryTitle() {

        // If the response has no list, the early return leaves the stored titles unchanged.
        // Failures and exceptions are ignored here as well.
        val disposable = mModel.getInvoiceHistoryTitle().result({
            dialogShow = false
        }, { data ->
            InvoiceInfoModel.invoiceHistoryTitles = data?.data?.list ?: return@result
        }, { code, s ->

        }, {

        })

        if (disposable != null) {
            disposable.addTo(autoDisposable)
        }

    }


    /**
     * 开具发票
     * @param buyerType 开票类型
     * @param buyerName 名称
     * @param buyerTaxNum 税号
     * @param buyerAddress 地址
     * @param buyerTel 电话号码
     * @param buyerAccountBank 开户银行
     * @param buyerAccountNo 银行账号
     * @param pushMode 推送方式
     * @param buyerEmail 邮箱
     * @param buyerPhone 手机号
     * @param orderNos 订单号
     * @param all 开票方式
     * @param historyId 使用的历史信息id
     */
    fun invoice(
        buyerType: String,
        buyerName: String = "",
        buyerTaxNum: String = "",
        buyerAddress: String = "",
        buyerTel: String = "",
        buyerAccountBank: String = "",
        buyerAccountNo: String = "",
        pushMode: String,
        buyerEmail: String = "",
        buyerPhone: String = "",
        orderNos: String = "",
        all: Int = 0,
        historyId: Int?) {

        dialogShow = true

        // The leading lambda handles network errors by hiding the dialog and raising netWorkError.
        mModel.invoice({
            //网络错误
            dialogShow = false
            netWorkError.value = true
        },
            buyerType,
            buyerName,
            buyerTaxNum,
            buyerAddress,
            buyerTel,
            buyerAccountBank,
            buyerAccountNo,
            pushMode,
            buyerEmail,
            buyerPhone,
            orderNos,
            all,
            historyId)
            .result({

                dialogShow = false

            }, {

                //成功
                mInvoiceResult.value = true

            }, { code, s ->
                //失败

                if (s.isNullOrEmpty()) {
                    // When the failure has a null or empty message, the generic invoice error
                    // string is shown instead.
                    setToastResId(org.bridato.zhx.R.string.error_invoice)
                } else {
                    setToastText(s)
                }

            }, {
                //异常
                dialogShow = false
                setToastResId(org.bridato.zhx.R.string.error_invoice)

            })?.addTo(autoDisposable)
    }


    /**
     * 输入关键字字段 匹配 发票抬头
     * @param key String
     */
    fun searchTitleByKey(key: String) {

        logI("发票抬头 存在的 ${InvoiceInfoModel.invoiceHistoryTitles}", "search")

        val mResult = ArrayList<InvoiceHistoryTitle>()

        //取包含关键字的结果
        val buyers = InvoiceInfoModel.invoiceHistoryTitles.toList().filter {
            // Matching is a case-sensitive substring test, and an empty key matches every title.
            // For example, with stored names "AB Co" and "CD Co", the key "AB" yields only "AB
            // Co".
            it.buyerName.contains(key)
        }

        thenNoResult(buyers.isNotEmpty()) {
            mResult.addAll(buyers)
        }

        mInvoiceHistoryTitle.value = mResult
        logI("发票抬头 搜索结果:$mResult", "search")

    }
}
