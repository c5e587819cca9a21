/*
 * Shows a merchant's category tree in an Epoxy list. The merchant code travels in the fragment
 * arguments. loadData asks the view model for categories under that code, and subscribeUi rebuilds
 * the list each time the categories live data emits. Tapping a top-level row opens the goods list
 * for that category and merchant.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.airbnb.epoxy.EpoxyRecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.mall.args.CategoriesGoodsListArgs
import org.bridato.zhx.mall.epoxy.MerchantCategoriesTopLevelViewModel_
import org.bridato.zhx.mall.mvvm.viewmodel.MerchantCategoryViewModel
import org.bridato.zhx.mvvm.view.fragment.BaseXiAnFragment

class MerchantCategoryFragment : BaseXiAnFragment<MerchantCategoryViewModel>() {

    /**
     * Read once, on first access. It throws if the fragment was created without arguments, so
     * create the fragment through newInstance.
     */
    private val mCode by lazy {
        arguments!!.getString(MERCHANT_CODE)
    }

    override fun providerLayoutId() = R.layout.fragment_merchant_category

    override fun providerViewModel() = MerchantCategoryViewModel::class.java


    override fun loadData() {
        super.loadData()
        // A missing code skips loading, so the list stays empty.
        mCode?.let {
            mViewModel?.getCategories(it)
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.categories?.observe(this, Observer { categories ->
            requireView().findViewById<EpoxyRecyclerView>(R.id.rv_category).withModels {
                for ((i, category) in categories.withIndex()) {
                    // Each category becomes one row keyed by its code, so codes should be unique
                    // within one emission.
                    MerchantCategoriesTopLevelViewModel_()
                        .name(category.categoryName)
                        .id(category.categoryCode)
                        .listener { _: View? ->
                            attachActivity?.let {
                                CategoriesGoodsListArgs(category.categoryName, category.categoryCode, category.categoryLevel, mCode).launch(it)
                            }
                        }
                        .merchantCode(mCode)
                        .categories(category.categoryList)
                        .addTo(this)
                }
            }
        })
    }

    companion object {

        private const val MERCHANT_CODE = "merchant_code"

        fun newInstance(merchantCode: String) =
            MerchantCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString(MERCHANT_CODE, merchantCode)
                }
            }
    }
}
