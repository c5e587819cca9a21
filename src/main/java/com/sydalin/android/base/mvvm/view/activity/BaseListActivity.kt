/*
 * Runs a list screen with pull-to-refresh and load-more, backed by an Epoxy controller that
 * renders one shared, growing list. initWidget wires the refresh layout, the recycler view, the
 * empty view and the network-error view, and onCreate then starts the first load through loadData.
 * Subclasses hand results to setDatas, which merges them into mData, pushes the list to the
 * controller (building it on first use) and ends the refresh or load-more animation.
 * mIsLoadingMore and mIsHasMoreData are shared by the gesture listeners, addData and the reset
 * step, so a load-more result is appended while any other result replaces the list.
 */
package com.sydalin.android.base.mvvm.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.sydalin.android.base.R
import com.sydalin.android.base.extentions.elseWithReturn
import com.sydalin.android.base.extentions.thenWithReturn
import com.sydalin.android.base.mvvm.viewmodel.BaseViewModel
import com.sydalin.android.base.widget.recyclerview.EmptyRecyclerView
import com.sydalin.android.base.widget.recyclerview.itemdecoration.LinearDividerItemDecoration

/**
 * 列表的基类
 */
abstract class BaseListActivity<V : BaseViewModel, D> : BaseActivity<V>() {
    //Controller 对象
    var mController: TypedEpoxyController<List<D>>? = null
    //当前是否在加载更多的标志
    var mIsLoadingMore = false
    //是否还有更多数据的标志
    private var mIsHasMoreData = true
    /**
     * The single list handed to the controller; refresh and first-load results replace its
     * contents, and load-more results are appended to it.
     */
    var mData: MutableList<D> = ArrayList()
    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_base_list
    }

    /**
     * 设置是否允许下拉刷新 默认允许
     */
    open fun setCanRefresh(): Boolean {
        return true
    }

    /**
     *设置是否允许上拉加载 默认允许
     */
    open fun setCanLoadMore(): Boolean {
        return true
    }

    @CallSuper
    override fun initWidget() {
        val mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.srl_activity_list)
        // The hooks are read only once here; setRefreshEnable can switch both gestures later.
        mRefreshLayout.setEnableRefresh(setCanRefresh())
        mRefreshLayout.setEnableLoadMore(setCanLoadMore())
        mRefreshLayout.setOnRefreshListener {
            // Resetting both flags makes the next result replace mData, and lets an empty result
            // show the empty view instead of setting the no-more-data state.
            mIsLoadingMore = false
            mIsHasMoreData = true
            refresh()
        }
        mRefreshLayout.setOnLoadMoreListener {
            // Must be set before loadMore so addData appends rather than clears; only the refresh
            // listener resets it.
            mIsLoadingMore = true
            loadMore()
        }
        val mRlvContent = findViewById<EmptyRecyclerView>(R.id.rlv_content)
        mRlvContent.layoutManager = providerLayoutManager()
        // The default hook returns -1, so a background is applied only when a subclass returns a
        // positive resource id.
        if (setListViewBackGroundColor() > 0) {
            findViewById<EmptyRecyclerView>(R.id.rlv_content).setBackgroundResource(
                setListViewBackGroundColor()
            )
        }
        // The default is the vs_empty view; an override that returns null skips all empty-view
        // setup.
        val emptyView: View? = providerEmptyView()
        if (emptyView != null) {
            findViewById<EmptyRecyclerView>(R.id.rlv_content).setEmptyView(emptyView)
            emptyView.setOnClickListener { onEmptyViewClick() }
            val emptyText = providerEmptyText()
            // Text is set only for a positive string id, so the default 0 keeps the layout's text;
            // the cast requires view_empty inside the empty view to be a TextView.
            if (emptyText > 0) (emptyView.findViewById<View>(
                R.id.view_empty
            ) as TextView).setText(emptyText)
        }
        val itemDecoration = providerItemDecoration()
        if (itemDecoration != null) {
            findViewById<EmptyRecyclerView>(R.id.rlv_content).addItemDecoration(itemDecoration)
        }
        // Tapping the network-error view retries through the full loadData path.
        findViewById<View>(R.id.network_error_activity_list).setOnClickListener { loadData() }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load is triggered once per activity creation, after the base class setup.
        loadData()
    }

    /**
     * 加载数据
     */
    abstract fun loadData();

    /**
     * 下拉刷新
     */
    open fun refresh() {}

    /**
     * 上拉加载
     */
    open fun loadMore() {}

    /**
     *设置列表外层背景色
     */
    open fun setListViewBackGroundColor(): Int {
        return -1
    }

    /**
     * 返回一个默认的EmptyView视图
     */
    open fun providerEmptyView(): View? {
        return findViewById(R.id.vs_empty)
    }

    /**
     * 空布局点击事件
     */
    open fun onEmptyViewClick() {}

    /**
     * Attaches the controller's adapter and renders the current mData at once; setDatas calls this
     * the first time data arrives.
     */
    open fun initController(c: TypedEpoxyController<List<D>>) {
        this.mController = c
        findViewById<EmptyRecyclerView>(R.id.rlv_content).setAdapter(c.adapter)
        mController?.setData(mData)
    }

    /**
     * 根据数据源设置数据 再重设刷新控件的状态
     */
    fun setDatas(items: ArrayList<D>?) {
        // Merging comes first so the controller receives the updated list.
        addData(items)
        if (mController != null) {
            mController?.setData(mData)
        } else {
            // The controller is built lazily from providerController on the first delivery.
            initController(providerController())
        }
        // Runs even for empty results, so an empty load-more ends in the no-more-data state.
        setSmartRefreshResetState()
    }

    /**
     * 获取数据控制器
     */
    abstract fun providerController(): TypedEpoxyController<List<D>>

    /**
     * 根据状态重设加载更多控件的状态
     */
    private fun setSmartRefreshResetState() {
        val mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.srl_activity_list)
        // Only the animation currently running is finished; in any other state, such as data
        // arriving from loadData with no gesture, nothing happens.
        when (mRefreshLayout.state) {
            RefreshState.Refreshing -> mRefreshLayout.finishRefresh()
            RefreshState.Loading -> if (mIsHasMoreData) {
                mRefreshLayout.finishLoadMore()
            } else {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            else -> {}
        }
    }

    /**
     * Example: a refresh returning 10 items clears mData and leaves 10; a load-more returning 5
     * gives 15; a further empty load-more sets mIsHasMoreData to false and keeps 15.
     */
    private fun addData(items: ArrayList<D>?) {
        if (items == null || items.isEmpty()) {
            if (mIsLoadingMore) {
                //是否加载更多
                mIsHasMoreData = false
            } else {
                // An empty result outside load-more turns off both gestures and shows vs_empty.
                setRefreshEnable(false, false)
                findViewById<View>(R.id.vs_empty).visibility = View.VISIBLE
            }
            return
        }
        if (!mIsLoadingMore) {
            mData.clear()
        }
        mData.addAll(items)
    }

    /**
     * 设置是否下拉刷新 是否上拉加载
     */
    open fun setRefreshEnable(enableRefresh: Boolean = true, enableLoadMore: Boolean = true) {
        val mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.srl_activity_list)
        mRefreshLayout.setEnableRefresh(enableRefresh)
        mRefreshLayout.setEnableLoadMore(enableLoadMore)
    }

    /**
     * 更改标题栏的titleTextView
     */
    override fun setCenterTitle() {
        // The title is applied only when providerTitle returns a positive resource id.
        if (providerTitle() > 0) {
            (findViewById<View>(R.id.top_title) as TextView).setText(providerTitle())
        }
    }

    /**
     * 分割线颜色
     */
    @ColorRes
    open fun providerDividerColor(): Int {
        return android.R.color.white
    }

    /**
     * 分割线高度
     */
    @DimenRes
    open fun providerDividerHeight(): Int {
        // With this default height of dp_0, the divider has no visible thickness until a subclass
        // overrides it.
        return R.dimen.dp_0
    }

    /**
     * 列表布局
     */
    open fun providerLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    /**
     * 分割线
     */
    @SuppressLint("ResourceType")
    open fun providerItemDecoration(): RecyclerView.ItemDecoration? {
        // Builds the divider from the color and height hooks; an override that returns null adds
        // no decoration.
        val builder = LinearDividerItemDecoration.Builder()
        builder.setDividerColor(ContextCompat.getColor(this, providerDividerColor()))
        builder.setDividerHeight(resources.getDimensionPixelSize(providerDividerHeight()))
        return builder.build()
    }

    /**
     * 空布局文字
     */
    open fun providerEmptyText(): Int {
        return 0
    }

    /**
     * 监听ViewModel
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            showRefreshIcon.observe(this@BaseListActivity, Observer {
                // A true value only ends the running animation; false is ignored.
                if (it) {
                    setSmartRefreshResetState()
                }
            })
            netWorkError.observe(this@BaseListActivity, Observer {
                // The error view is toggled only while no controller exists or the controller has
                // not yet received data. Once data is shown, network errors leave the list as it
                // is.
                if (mController?.getCurrentData() == null) {
                    findViewById<View>(R.id.network_error_activity_list).visibility =
                        it.thenWithReturn {
                            setRefreshEnable(false, false)
                            View.VISIBLE
                        }.elseWithReturn {
                            setRefreshEnable(true, true)
                            View.GONE
                        }
                }
            })
        }
    }
}
