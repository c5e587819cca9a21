/*
 * Shows a two-pane category browser: a left list of top-level categories, a right list of the
 * selected category's children, and an optional image for that category. subscribeUi observes the
 * view model's categories, stores them in mCategories and asks both Epoxy lists to rebuild.
 * Tapping a top-level tab changes mSelectedTopLevel and rebuilds both lists. Both model builders
 * read mCategories and mSelectedTopLevel only at build time, so these fields must be set before
 * requestModelBuild is called.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.airbnb.epoxy.EpoxyRecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.mLoad
import org.bridato.zhx.mall.data.Categories
import org.bridato.zhx.mall.epoxy.CategoriesSubLevelViewModelBuilder
import org.bridato.zhx.mall.epoxy.CategoriesSubLevelViewModel_
import org.bridato.zhx.mall.epoxy.CategoriesTopLevelViewModelBuilder
import org.bridato.zhx.mall.epoxy.CategoriesTopLevelViewModel_
import org.bridato.zhx.mall.mvvm.viewmodel.CategoryGoodsViewModel
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity

/**
 *按分类展示商品的界面
 * */
class GoodsByCategoryActivity : BaseBusinessActivity<CategoryGoodsViewModel>() {
    override fun providerLayoutId() = R.layout.activity_category_goods
    override fun setHomeAsUpEnabled() = true
    override fun providerToolbar() = findViewById<Toolbar>(R.id.top_toolbar)
    override fun providerTitle() = R.string.classify_by_category
    override fun providerViewModel() = CategoryGoodsViewModel::class.java

    /**
     * Stays null until the first emission, and both builders add no models while it is null.
     */
    private var mCategories: List<Categories>? = null
    /**
     * Starts at 0 and is never clamped when new data arrives; getOrNull guards every read that
     * uses it as an index.
     */
    private var mSelectedTopLevel = 0
    override fun initWidget() {
        super.initWidget()
        findViewById<EpoxyRecyclerView>(R.id.rv_top_category).withModels {
            mCategories?.let {
                // With 4 categories, selecting index 3 gives the gray view under the list the
                // rounded drawable; any other selection gives it plain gray.
                if (mSelectedTopLevel == it.size - 1) {
                    //最后一个为选中状态时，只有背景上层有底层灰色
                    findViewById<View>(R.id.view_gray_bottom).setBackgroundResource(R.drawable.bg_gray_top_right_rad_12dp)
                } else {
                    findViewById<View>(R.id.view_gray_bottom).setBackgroundResource(R.color.grayF5F5F5)

                }

            }
            mCategories?.forEachIndexed { index, categories ->
                CategoriesTopLevelViewModel_()
                    .tabName(categories.categoryName)
                    .id(categories.categoryCode)
                    .lineVisible(index == mSelectedTopLevel)
                    .apply {
                        // The selected tab is white, and its neighbours get corners rounded toward
                        // it. With selected = 2, index 1 gets right-bottom rounding, index 3 and
                        // index 0 get top-right rounding, and the rest stay flat gray. With
                        // selected = 1, index 0 is both first and the neighbour above, so it gets
                        // the right-rounded drawable.
                        if (index == mSelectedTopLevel) {
                            background(R.color.white)
                        } else if (index == mSelectedTopLevel - 1) {
                            if (index == 0) {
                                background(R.drawable.bg_gray_right_rad_12dp)
                            } else {
                                background(R.drawable.bg_gray_right_bottom_rad_12dp)
                            }
                        } else if (index == mSelectedTopLevel + 1) {
                            background(R.drawable.bg_gray_top_right_rad_12dp)
                        } else if (index == 0) {
                            background(R.drawable.bg_gray_top_right_rad_12dp)
                        } else {
                            background(R.color.grayF5F5F5)
                        }
                    }
                    .apply {
                        if (index == mSelectedTopLevel) {
                            textBold(true)
                            textColor(R.color.text1A1A1A)
                        } else {
                            textBold(false)
                            textColor(R.color.text991A1A1A)
                        }
                    }
                    .listener { model, parentView, clickedView, position ->
                        mSelectedTopLevel = index
                        //显示model对应的图片
                        showImage()
                        // Both lists are rebuilt because the selection changes the style of every
                        // tab and the whole content of the sub list.
                        requestModelBuild()
                        findViewById<EpoxyRecyclerView>(R.id.rv_sub_category).requestModelBuild()
                    }.addTo(this)
            }
        }
        findViewById<EpoxyRecyclerView>(R.id.rv_sub_category).withModels {
            // If the index is out of range or the category has no child list, the sub list is
            // built empty.
            mCategories?.getOrNull(mSelectedTopLevel)?.categoryList?.forEachIndexed { index, categories ->
                CategoriesSubLevelViewModel_()
                    .name(categories.categoryName)
                    .id(categories.categoryCode)
                    .categories(categories.categoryList)
                    .addTo(this)
            }
        }
    }

    /**
     *各分类对应的图片显示
     * */
    private fun showImage() {
        // A null image, or no selected category, hides the view; otherwise the view is shown and
        // the image is loaded through mLoad.
        val image = mCategories?.getOrNull(mSelectedTopLevel)?.categoryImage
        image?.let {
            findViewById<AppCompatImageView>(R.id.iv_image).apply {
                visibility = View.VISIBLE
                mLoad(it)
            }
        } ?: kotlin.run {
            findViewById<AppCompatImageView>(R.id.iv_image).apply {
                visibility = View.GONE
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.categories?.observe(this, Observer {
            mCategories = it
            // The image is refreshed here because new data can change the category at the kept
            // index without any tap.
            showImage()
            findViewById<EpoxyRecyclerView>(R.id.rv_top_category).requestModelBuild()
            findViewById<EpoxyRecyclerView>(R.id.rv_sub_category).requestModelBuild()
        })
        // The load is started only after the observer has been registered above.
        mViewModel?.getCategories()
    }
}
