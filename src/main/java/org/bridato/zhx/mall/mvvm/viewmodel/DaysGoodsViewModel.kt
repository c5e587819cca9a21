/*
 * Loads the day tabs, then the brand and category filter tabs for a chosen day, and narrows those
 * filters after the user picks one entry. Results reach observers through LiveData, and the
 * loading dialog and toast fields come from BaseViewModel. curDayId and daysFullGoodsFilterTabs
 * cache the unnarrowed tabs for one day. daysGoodsFilterTabs is the working copy that
 * refreshFilter edits in place, so it should be loaded by getDaysGoodsFilterTabs first.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.addTo
import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.R
import org.bridato.zhx.http.result
import org.bridato.zhx.http.subscribeUsual
import org.bridato.zhx.http.Api
import org.bridato.zhx.http.OnHttpListener
import org.bridato.zhx.mall.data.AwardDayTab
import org.bridato.zhx.mall.data.BrandSet
import org.bridato.zhx.mall.data.CategorySet
import org.bridato.zhx.mall.data.GoodsFilterTabs
import org.bridato.zhx.mall.mvvm.model.DaysGoodsModel

class DaysGoodsViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Built on first use, passing loginOverTime from the base class to the model.
     */
    private val mModel: DaysGoodsModel by lazy {
        DaysGoodsModel(loginOverTime)
    }

    val days = MutableLiveData<List<AwardDayTab>>()
    val daysGoodsFilterTabs = MutableLiveData<GoodsFilterTabs>()
    /**
     * Unnarrowed tabs for curDayId, so the filters can be reset without a new request; null while
     * a fetch is pending.
     */
    val daysFullGoodsFilterTabs = MutableLiveData<GoodsFilterTabs>()
    var curDayId: String? = null


    fun getDayTabs() {
        // The dialog opened here is closed by each of the success, error-message and failure
        // branches below.
        setDialogShow(true)
        mModel.getDays()
            .result({}, {
                setDialogShow(false)
                it.data?.let { data ->
                    days.value = data
                }
            }, { _, message ->
                setDialogShow(false)
                message?.let {
                    toastMsg.value = it
                }
            }, {
                setDialogShow(false)
                toastResId.value = R.string.error_server
            })
            ?.addTo(autoDisposable)
    }

    fun getDaysGoodsFilterTabs(dayId: String) {
        // Cache hit: posts a copy, so narrowing the working tabs leaves the cached ones as they
        // were. This works because refreshFilter assigns new brandSet and categorySet lists
        // instead of changing the existing ones.
        if (dayId == curDayId && daysFullGoodsFilterTabs.value != null) {
            daysGoodsFilterTabs.postValue(daysFullGoodsFilterTabs.value?.copy())
            return
        }
        curDayId = dayId
        // Cleared before the request, so a failed or pending fetch never serves the previous day's
        // tabs under the new id.
        daysFullGoodsFilterTabs.value = null
        HttpRepository.instance.apiClass(Api::class.java)
            .getBrandsCategories(dayId)
            .transformThread()
            .subscribeUsual(object : OnHttpListener<GoodsFilterTabs> {
                override fun onSuccess(data: GoodsFilterTabs?) {
                    data?.let {
                        daysGoodsFilterTabs.postValue(it)
                        // The working tabs and the cache get separate objects from the same
                        // response.
                        daysFullGoodsFilterTabs.postValue(it.copy())
                    }
                    setDialogShow(false)

                }

                override fun onFailure(code: Int, msg: String) {
                    setDialogShow(false)
                    toastResId.value = R.string.error_server
                }
            })
            .addTo(autoDisposable)


    }

    // type 0 keeps only the chosen brand and takes the categories from the response; otherwise the reverse
    fun refreshFilter(code: String, type: Int, dayId: String) {
        // The response only supplies the other side of the filter. For example, with type 0, code
        // "B2" and brands [B1, B2, B3], the brands become [B2] and the categories become the
        // response's categories. If no entry matches the code, the kept list is empty.
        HttpRepository.instance.apiClass(Api::class.java)
            .refreshBrandsCategories(code, dayId, type)
            .transformThread()
            .subscribeUsual(object : OnHttpListener<GoodsFilterTabs> {
                override fun onSuccess(data: GoodsFilterTabs?) {
                    data?.let {
                        if (type == 0) {
                            val list = arrayListOf<BrandSet>()
                            for (brandSet in daysGoodsFilterTabs.value?.brandSet.orEmpty()) {
                                if (code == brandSet.brandCode) {
                                    list.add(brandSet)
                                    break
                                }
                            }
                            // Edits the current value in place and posts the same object so
                            // observers redraw. If no tabs are loaded, every assignment is skipped
                            // and null is posted.
                            daysGoodsFilterTabs.value?.brandSet = list
                            daysGoodsFilterTabs.value?.categorySet = arrayListOf()
                            daysGoodsFilterTabs.value?.categorySet?.addAll(it.categorySet.orEmpty())
                            daysGoodsFilterTabs.postValue(daysGoodsFilterTabs.value)
                            return
                        }

                        val list = arrayListOf<CategorySet>()
                        for (categorySet in daysGoodsFilterTabs.value?.categorySet.orEmpty()) {
                            if (code == categorySet.categoryCode) {
                                list.add(categorySet)
                                break
                            }
                        }
                        daysGoodsFilterTabs.value?.categorySet = list
                        daysGoodsFilterTabs.value?.brandSet = arrayListOf()
                        daysGoodsFilterTabs.value?.brandSet?.addAll(it.brandSet.orEmpty())
                        daysGoodsFilterTabs.postValue(daysGoodsFilterTabs.value)
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    setDialogShow(false)
                    // Shows the server's own message here, unlike the fixed error string used by
                    // the other requests.
                    toastMsg.value = msg

                }
            })
            .addTo(autoDisposable)
    }

}
