/*
 * Shows a two-column grid of goods from a subclass's view model, with load-more, a back-to-top
 * button and an optional sort bar. initWidget sets up the RecyclerView, divider, span lookup and
 * refresh listeners. subscribeUi then observes the view model's goodsList and passes each emission
 * to the inner Epoxy controller, which rebuilds the item, placeholder and footer models.
 * Subclasses supply refresh and loadMore, and the refresh layout's state follows how many results
 * are loaded against the total. When the host is MainActivity, pull-to-refresh is turned off, two
 * bottom margins are raised and a separate no-more footer is used.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.epoxy.OnModelClickListener
import com.airbnb.epoxy.Typed2EpoxyController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sydalin.android.base.extentions.dpToPx
import com.sydalin.android.base.utils.PreferencesUtils

import kotlinx.android.synthetic.main.fragment_goods_list.view.*

import org.bridato.zhx.R
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.mall.data.GoodsItem
import org.bridato.zhx.mall.data.GoodsList
import org.bridato.zhx.mall.epoxy.GridGoodsListModel
import org.bridato.zhx.mall.epoxy.GridGoodsListModel_
import org.bridato.zhx.mall.epoxy.GridGoodsListPlaceHolderModel_
import org.bridato.zhx.mall.epoxy.HomeNoMoreModel_
import org.bridato.zhx.mall.epoxy.NoDataModel_
import org.bridato.zhx.mall.epoxy.NoMoreModel_
import org.bridato.zhx.mall.mvvm.viewmodel.BaseGoodsListViewModel
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.fragment.BaseXiAnFragment
import org.bridato.zhx.widget.recyclerview.itemdecoration.GridGoodsListDividerItemDecoration

/**
 *       商品列表的基类页面，提供基本的两列商品列表展示功能和可选的排序栏
 */
abstract class BaseGridGoodsListFragment<V: BaseGoodsListViewModel> : BaseXiAnFragment<V>() {
    /**
     * Lazy, so it is read once, on first use in initWidget, and then fixed; a null activity gives
     * false.
     */
    private val mIsHome: Boolean by lazy {
        activity is MainActivity
    }

    private var mGoodsController = GoodsController()

    override fun providerLayoutId(): Int {
        return R.layout.fragment_goods_list
    }

    override fun initWidget() {
        super.initWidget()
        val mRecyclerView = requireView().rv_goods
        activity?.let {
            val gridLayoutManager = GridLayoutManager(it, 2)
            GridGoodsListDividerItemDecoration.Builder()
                .dividerSize(3.dpToPx(it))
                .includeEdge()
                .color(ContextCompat.getColor(mRecyclerView.context, R.color.grayF5F5F5))
                .build()
                .addTo(requireView().rv_goods)
            // The controller's lookup lets models with spanSizeOverride 2 fill the whole row; the
            // count passed to setSpanCount must stay equal to the layout manager's 2 columns.
            gridLayoutManager.setSpanSizeLookup(mGoodsController.getSpanSizeLookup())
            mRecyclerView.layoutManager = gridLayoutManager
            mGoodsController.apply {
                setSpanCount(2)
            }
            mRecyclerView.setAdapter(mGoodsController.adapter)
            //滑动到一定距离时显示回到顶部按钮
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 8*2 means eight rows of two columns: the button shows once the first visible
                    // position reaches 16, so position 15 still keeps it hidden.
                    if(gridLayoutManager.findFirstVisibleItemPosition()>=8*2){
                        requireView().fl_back_top.visibility = View.VISIBLE
                    }else{
                        requireView().fl_back_top.visibility = View.INVISIBLE
                    }
                }
            })
            //回到顶部
            requireView().fl_back_top.setOnClickListener {
                // The smooth scroll below starts at once; 200 ms later, if the first visible
                // position is still past 4 (two rows), it jumps straight to 0 so a long list does
                // not keep animating.
                requireView().rv_goods.postDelayed(
                    {
                        if (gridLayoutManager.findFirstVisibleItemPosition() > 2 * 2) {
                            requireView().rv_goods.scrollToPosition(0)
                        }
                    },
                    200
                )
                requireView().rv_goods.smoothScrollToPosition(0)
            }
        }
        requireView().refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadMore()
            }
        })
        if (mIsHome) {
            (requireView().refresh_footer.layoutParams as SmartRefreshLayout.LayoutParams).let {
                // When hosted in MainActivity the footer is lifted by 60dp; it falls back to 0 if
                // attachActivity is null.
                it.bottomMargin = attachActivity?.let { act -> 60.dpToPx(act) } ?: 0
            }
            (requireView().fl_back_top.layoutParams as FrameLayout.LayoutParams).let {
                it.bottomMargin = attachActivity?.let { act -> 60.dpToPx(act) } ?: 0
            }
            // On the home host only load-more is wired, so refresh() is never called from the
            // layout.
            requireView().refresh_layout.setEnableRefresh(false)
        } else {
            requireView().refresh_layout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    refresh()
                }
            })
        }

        // sort_view keeps the layout's default visibility unless a subclass overrides showSort to
        // return true.
        if(showSort()){
            requireView().sort_view.visibility = View.VISIBLE
        }
    }

    open fun showSort():Boolean{
        return false
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let {
            it.goodsList?.observe(this,
                Observer<GoodsList> {goodsList->
                    requireView().refresh_layout.finishRefresh()
                    // The footer flag needs an exact match, e.g. 20 results of total 20.
                    mGoodsController.setData(
                        goodsList.results,
                        goodsList.results.size == goodsList.total
                    )
                    // Everything is loaded, e.g. 45 of 45: end the spinner and stop further
                    // load-more calls.
                    if(goodsList.results.size >= goodsList.total){
                        requireView().refresh_layout.finishLoadMore()
                        requireView().refresh_layout.setEnableLoadMore(false)
                    }else{
                        // On page 1 with more remaining, e.g. 20 of 45, load-more is turned back
                        // on, because an earlier complete list may have turned it off. Later pages
                        // only close the load-more spinner.
                        if(goodsList.currentPage==1){
                            requireView().refresh_layout.setEnableLoadMore(true)
                            //下拉刷新时需要滑动到顶部
                            requireView().rv_goods.scrollToPosition(0)
                        }else{
                            requireView().refresh_layout.finishLoadMore()
                        }
                    }

                })
        }
    }

    abstract fun loadMore()

    abstract fun refresh()

    /**
     * 商品列表的控制器
     * 展示商品、没有更多和暂无数据
     */
    inner class GoodsController : Typed2EpoxyController<List<GoodsItem>,Boolean>(){
        // Ids come from list positions, so an item keeps the same id across pages as long as its
        // position is the same.
        override fun buildModels(data: List<GoodsItem>, noMore: Boolean) {
            data.forEachIndexed { index, goodsItem ->
                GridGoodsListModel_()
                    .id(index)
                    .goods(goodsItem)
                    .listener(object : OnModelClickListener<GridGoodsListModel_, GridGoodsListModel.GridGoodsListHolder>{
                        override fun onClick(
                            model: GridGoodsListModel_?,
                            holder: GridGoodsListModel.GridGoodsListHolder?,
                            clickedView: View?,
                            position: Int
                        ) {
                            activity?.let {
                                // The detail URL is the H5_BASE_URL preference, or the default
                                // base when it is absent, followed by the goods path and the
                                // item's spuCode.
                                WebArgs(PreferencesUtils.getString(it,"H5_BASE_URL","https://h5.example")+"/mall-h5/goodsDetail/"+goodsItem.spuCode).launch(it)
                            }
                        }

                    })
                    .addTo(this)
            }
            //占位
            GridGoodsListPlaceHolderModel_().id("place_holder").addIf(data.size%2==1,this)
            // With an odd item count, the placeholder above fills the empty second column. Each
            // footer spans both columns, and only one of the two no-more footers is used, chosen
            // by mIsHome.
            HomeNoMoreModel_().id("home_no_more")
                .spanSizeOverride { _, _, _ -> 2 }
                .addIf(noMore&& mIsHome &&data.isNotEmpty(), this)
            NoMoreModel_().id("common_no_more")
                .spanSizeOverride { _, _, _ -> 2 }
                .addIf(noMore&&!mIsHome&&data.isNotEmpty(), this)
            // The empty-state model depends only on an empty list, whatever the noMore flag says.
            NoDataModel_().id("no_data")
                .spanSizeOverride { _, _, _ -> 2 }
                .addIf(data.isEmpty(), this)
        }

    }
}
