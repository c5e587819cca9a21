/*
 * Backs a merchant's filtered goods list: it supplies fixed day-range tabs, loads brand and
 * category filter tabs, narrows those tabs when one brand or category is picked, and pages through
 * matching goods. Filter tabs come from one of two endpoints, depending on whether categoryCode is
 * set. The first loaded result is cached in fullFilterTabs, and later loads publish a copy of that
 * cache to brandsCategories instead of requesting again. categoryCode, categoryLevel and
 * merchantCode should be set before the requests run, because the requests read them. Goods pages
 * accumulate in goodsList, and page advances after each successful load.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository

import org.bridato.zhx.R
import org.bridato.zhx.http.result
import org.bridato.zhx.http.subscribeUsual
import org.bridato.zhx.http.Api
import org.bridato.zhx.http.OnHttpListener
import org.bridato.zhx.mall.data.AwardDayFilterTab
import org.bridato.zhx.mall.data.BrandSet
import org.bridato.zhx.mall.data.CategoriesGoodsFilterParams
import org.bridato.zhx.mall.data.CategorySet
import org.bridato.zhx.mall.data.GoodsFilterTabs
import org.bridato.zhx.mall.mvvm.model.GoodsListModel

class FilterGoodsListViewModel(application: Application) : BaseGoodsListViewModel(application) {
    /**
     * Built lazily on the first goods request, using loginOverTime from the base class.
     */
    private val mModel: GoodsListModel by lazy {
        GoodsListModel(loginOverTime)
    }

    /**
     * Cache of the first successfully loaded filter tabs; it is set only while null, so later
     * loads never replace it.
     */
    val fullFilterTabs: MutableLiveData<GoodsFilterTabs> = MutableLiveData()
    val days: MutableLiveData<List<AwardDayFilterTab>> = MutableLiveData()
    /**
     * What the filter panel shows; refreshMerchantBrandsCategories reassigns fields on its current
     * value in place.
     */
    val brandsCategories: MutableLiveData<GoodsFilterTabs> = MutableLiveData()


    var categoryCode: String? = null //分类值
    var categoryLevel: Int? = null //分类层级
    var merchantCode: String? = null //商户编号

    fun getDayTabs() {
        // Each tab's second number equals the next tab's first, and the last tab uses
        // Int.MAX_VALUE so its range has no practical upper end.
        val tabList = listOf(
            AwardDayFilterTab("一周", 7.0, 30.0),
            AwardDayFilterTab("一月", 30.0, 90.0),
            AwardDayFilterTab("一季度", 90.0, 180.0),
            AwardDayFilterTab("半年", 180.0, 360.0),
            AwardDayFilterTab("一年", 360.0, Int.MAX_VALUE.toDouble())
        )

        days.value = tabList
    }

    fun getDisplayBrandsCategories() {
        if(fullFilterTabs.value!=null){
            // The copy keeps the cache apart, since refreshMerchantBrandsCategories reassigns
            // brandSet and categorySet on the displayed object.
            brandsCategories.value=fullFilterTabs.value?.copy()
            return
        }
        // Without a category, merchant-wide tabs with brands and categories are fetched; with one,
        // only that category's brands are fetched.
        if (categoryCode.isNullOrEmpty()) {
            HttpRepository.getInstance().apiClass(Api::class.java)
                .getGoodsFilterTabsByMerchantCode(merchantCode ?: "")
                .transformThread()
                .subscribeUsual(object : OnHttpListener<GoodsFilterTabs> {
                    override fun onSuccess(data: GoodsFilterTabs?) {
                        data?.let {
                            brandsCategories.value=it
                            // Only the first success fills the cache; the displayed value is the
                            // response itself, while the cache holds a copy.
                            if(fullFilterTabs.value==null){
                                fullFilterTabs.value=it.copy()
                            }
                        }
                    }

                    override fun onFailure(code: Int, msg: String) {
                        // Every failure branch clears the loading dialog flag and shows the
                        // generic server error.
                        dialogShow = false
                        toastResId.value = R.string.error_server
                    }
                })
        } else {
            HttpRepository.getInstance().apiClass(Api::class.java)
                .getMerchantBrandByCategory(categoryCode ?: "", categoryLevel ?: 1, merchantCode ?: "")
                .transformThread()
                .subscribeUsual(object :
                    OnHttpListener<ArrayList<BrandSet>> {
                    override fun onSuccess(data: ArrayList<BrandSet>?) {
                        data?.let {
                            // The brand list is wrapped with an empty category list, so observers
                            // receive the same shape as the merchant-wide response.
                            val goodsFilterTabs=GoodsFilterTabs(it, arrayListOf())
                            if(fullFilterTabs.value==null){
                                fullFilterTabs.value=goodsFilterTabs
                            }
                            brandsCategories.value=goodsFilterTabs.copy()
                        }
                    }

                    override fun onFailure(code: Int, msg: String) {
                        dialogShow = false
                        toastResId.value = R.string.error_server
                    }
                })
        }
    }

    //根据所选的具体品牌及分类，来更新显示结果
    fun refreshMerchantBrandsCategories(code: String, type: Int) {

        // type 0 treats code as a brand code and any other value as a category code. For example,
        // brands [A, B, C] with B picked and type 0 leave brandSet as [B], and categorySet is
        // replaced by the response's categories.
        HttpRepository.getInstance().apiClass(Api::class.java)
            .refreshMerchantBrandsCategories(code, merchantCode ?: "", type)
            .transformThread()
            .subscribeUsual(object : OnHttpListener<GoodsFilterTabs> {
                override fun onSuccess(data: GoodsFilterTabs?) {
                    data?.let {
                        if (type == 0) {
                            val brands= arrayListOf<BrandSet>()
                            brandsCategories.value?.brandSet?.forEach { brand ->
                                if (code == brand.brandCode) {
                                    brands.add(brand)
                                }
                            }
                            brandsCategories.value?.brandSet=brands
                            brandsCategories.value?.categorySet= arrayListOf()
                            brandsCategories.value?.categorySet?.addAll(it.categorySet?: arrayListOf())
                            // Reposts the same mutated object so observers are notified of the
                            // in-place change.
                            brandsCategories.postValue(brandsCategories.value)
                        } else {
                            val categories= arrayListOf<CategorySet>()
                            brandsCategories.value?.categorySet?.forEach { category ->
                                if (code == category.categoryCode) {
                                    categories.add(category)
                                }
                            }
                            brandsCategories.value?.categorySet=categories
                            brandsCategories.value?.brandSet= arrayListOf()
                            brandsCategories.value?.brandSet?.addAll(it.brandSet?: arrayListOf())
                            brandsCategories.postValue(brandsCategories.value)
                        }

                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    dialogShow = false
                    toastResId.value = R.string.error_server
                }
            })

    }

    /**
     * A refresh sets page to 1, which makes the response replace the list instead of extending it.
     */
    fun getCategoriesGoodsList(filterParams: CategoriesGoodsFilterParams, refresh: Boolean = false) {
        if (refresh) {
            page = 1
        }
        // View-model fields override the caller's params only when set; otherwise the caller's
        // values stay.
        if(!merchantCode.isNullOrEmpty()){
            filterParams.merchantCode=merchantCode
        }
        if(!categoryCode.isNullOrEmpty()){
            filterParams.categoryCode=categoryCode
        }
        categoryLevel?.let {
            filterParams.categoryLevel=it
        }

        mModel.getMerchantGoodsList(filterParams, page)
            .result({ }, { orderData ->
                orderData.data?.let {
                    // When extending, earlier results are inserted ahead of the new page. With 20
                    // shown and 10 returned on page 3, the list becomes 30 items and page becomes
                    // 4.
                    if (goodsList.value != null && page != 1) {
                        goodsList.value?.let { pre ->
                            it.results.addAll(0, pre.results)
                            goodsList.postValue(it)
                        }
                    } else {
                        goodsList.postValue(it)
                    }
                    // Advances only when the response carries data, so an empty response retries
                    // the same page next time.
                    page += 1
                }
            }, { code, msg ->
                msg?.let { toastMsg.value = it }
            }, {
                // The first error callback shows the server's message when present; this last
                // callback clears the dialog and shows the generic error.
                dialogShow = false
                toastResId.value = R.string.error_server
            })?.addTo(autoDisposable)
    }
}
