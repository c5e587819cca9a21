/*
 * Provides a paged list screen with pull-to-refresh: the refresh layout srl_activity_list wraps
 * the RecyclerView rlv_content, whose adapter comes from a TypedEpoxyController fed with mData.
 * onCreate calls the subclass's loadData, and pages come back through setDatas. setDatas merges
 * each page into mData according to mIsLoadingMore, rebinds the controller and ends the current
 * refresh or load animation. mIsLoadingMore is set by the refresh and load-more listeners before
 * they call refresh or loadMore. An empty first page shows the empty view, and a network error
 * before any data shows the error view; both also turn off the gestures.
 */
package org.bridato.zhx.mvvm.view.activity.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_list.*
import org.bridato.zhx.R
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.widget.customviewgroup.EmptyView
import org.bridato.zhx.widget.recyclerview.itemdecoration.LinearDividerItemDecoration

abstract class BaseListActivity<V : BaseViewModel, D> : BaseBusinessActivity<V>() {

    /**
     * 数据层
     */
    var mData: MutableList<D> = mutableListOf()

    /**
     * 是否正在加载更多
     */
    var mIsLoadingMore = false

    /**
     * 是否还有更多的数据
     */
    private var mIsHasMoreData = true

    /**
     * 控制层
     */
    var mController: TypedEpoxyController<List<D>>? = null

    /**
     * 是否可以下拉刷新
     */
    open fun setCanRefresh(): Boolean {
        return true
    }

    /**
     * 是否可以加载更多
     */
    open fun setCanLoadMore(): Boolean {
        return true
    }


    override fun setHomeAsUpEnabled(): Boolean = true

    override fun setCenterTitle() {
        // providerTitle is used as a string resource id, and only a positive id is applied to
        // top_title.
        if (providerTitle() > 0) {
            top_title.setText(providerTitle())
        }
    }


    open fun loadMore() {}
    open fun setListViewBackGroundColor(): Int {
        // -1 means no list background, because initWidget applies this value only when it is
        // greater than 0.
        return -1
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_list
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first page load starts here, once super.onCreate has run.
        loadData()
    }

    fun setDatas(items: ArrayList<D>?) {

        // mData is updated first, so the controller always receives the merged list, never the raw
        // page.
        addData(items)

        // The controller is created from providerController when the first page arrives. Later
        // pages only push the same mData list to it again.
        if (mController != null) {
            mController!!.setData(mData)
        } else {
            initController(providerController())
        }

        // Ends whichever animation, refresh or load-more, led to this page.
        setSmartRefreshResetState()
    }

    private fun addData(items: ArrayList<D>?) {

        // A null or empty page leaves mData unchanged. During load-more it marks the end of the
        // data. On a refresh or the first load it means the list is empty, so both gestures are
        // disabled and the empty view is shown.
        if (items.isNullOrEmpty()) {
            when (mIsLoadingMore) {
                true -> {
                    mIsHasMoreData = false
                }

                false -> {
                    setRefreshEnable(false, false)
                    providerEmptyView()?.visibility = View.VISIBLE
                }
            }
        } else {
            // A non-empty refresh replaces the list and restores the gestures that an earlier
            // empty result may have disabled. A load-more page appends instead. For example, with
            // 20 items held, a load-more page of 10 gives 30, while a refresh page of 10 gives 10.
            if (!mIsLoadingMore) {
                mData.clear()
                setRefreshEnable(setCanRefresh(), setCanLoadMore())
            }
            mIsHasMoreData = true
            mData.addAll(items)
        }
    }

    open fun setRefreshEnable(enableRefresh: Boolean = true, enableLoadMore: Boolean = true) {
        srl_activity_list.apply {
            setEnableRefresh(enableRefresh)
            setEnableLoadMore(enableLoadMore)
        }
    }

    private fun setSmartRefreshResetState() {
        // Only the Refreshing and Loading states need finishing. In any other state the call does
        // nothing, so it can also run from the showRefreshIcon observer.
        when (srl_activity_list.state) {
            RefreshState.Refreshing -> {
                srl_activity_list.finishRefresh()
            }
            RefreshState.Loading -> {
                // mIsHasMoreData is false once an empty load-more page has been seen, until a
                // page with items arrives.
                if (mIsHasMoreData) {
                    srl_activity_list.finishLoadMore()
                } else {
                    srl_activity_list.finishLoadMoreWithNoMoreData()
                }
            }
            else -> {}
        }

    }

    abstract fun loadData()
    abstract fun providerController(): TypedEpoxyController<List<D>>

    @ColorRes
    open fun providerDividerColor(): Int = android.R.color.white

    @DimenRes
    open fun providerDividerHeight(): Int = R.dimen.dp_0
    open fun providerSRLBackgroundResource(): Int = -1

    open fun providerEmptyView(): View? {
        return view_empty
    }

    open fun refresh() {}

    @CallSuper
    override fun initWidget() {
        srl_activity_list.setEnableRefresh(setCanRefresh())  //设置开启/关闭下拉刷新
        srl_activity_list.setEnableLoadMore(setCanLoadMore())  //设置开启/关闭上拉加载更多
        srl_activity_list.setOnRefreshListener {
            // Both listeners set mIsLoadingMore before calling the subclass hook, so addData can
            // tell whether the next page replaces the list or extends it.
            mIsLoadingMore = false
            refresh()
        }
        srl_activity_list.setOnLoadMoreListener {
            mIsLoadingMore = true
            loadMore()
        }
        // -1 keeps the refresh layout's own background.
        if (providerSRLBackgroundResource() != -1) srl_activity_list.setBackgroundResource(providerSRLBackgroundResource())
        rlv_content.layoutManager = providerLayoutManager()
        if (setListViewBackGroundColor() > 0) rlv_content.setBackgroundResource(setListViewBackGroundColor())

        providerEmptyView()?.apply {
            setOnClickListener { onEmptyViewClick() }
            val tipTextId = providerEmptyText()
            if (tipTextId > 0 && this is EmptyView) {
                this.setTipText(tipTextId)
            }
        }

        providerItemDecoration()?.let {
            rlv_content.addItemDecoration(it)
        }

        // Retry from the empty view or the network error view hides the empty view, asks the view
        // model to show its loading dialog and calls loadData again.
        view_empty?.setOnRefresh {
            providerEmptyView()?.visibility = View.GONE
            mViewModel?.setDialogShow(true)
            loadData()
        }

        view_net_error?.setOnReload {
            providerEmptyView()?.visibility = View.GONE
            mViewModel?.setDialogShow(true)
            loadData()
        }
    }

    /**
     * 可以重写判断,点击emptyView的事件
     */
    open fun onEmptyViewClick() {}

    @SuppressLint("ResourceType")
    open fun providerItemDecoration(): RecyclerView.ItemDecoration? {
        // The default divider takes its color and height from providerDividerColor and
        // providerDividerHeight, and the height defaults to dp_0. An override that returns null
        // adds no decoration.
        return LinearDividerItemDecoration.Builder().run {
            setDividerColor(ContextCompat.getColor(this@BaseListActivity, providerDividerColor()))
            setDividerHeight(resources.getDimensionPixelSize(providerDividerHeight()))
            build()
        }
    }

    open fun providerEmptyText(): Int = 0

    open fun providerLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    open fun initController(c: TypedEpoxyController<List<D>>) {
        // The controller is stored before binding so that setDatas reuses it. rlv_content uses the
        // controller's own adapter.
        mController = c
        rlv_content.adapter = c.adapter
        mController?.setData(mData)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // A true value lets the view model end a pending refresh or load animation without
        // delivering data through setDatas.
        mViewModel?.showRefreshIcon?.observe(this, Observer {
            if (it) {
                setSmartRefreshResetState()
            }
        })
        mViewModel?.netWorkError?.observe(this, Observer {
            // A network error takes over the screen only while the controller has no data, that
            // is, while currentData is null. True shows the error view and disables both gestures;
            // false hides it and enables them.
            if (mController?.currentData == null) {
                view_net_error?.let { view ->
                    view.visibility = it.thenWithReturn {
                        setRefreshEnable(false, false)
                        View.VISIBLE
                    }.elseWithReturn {
                        setRefreshEnable(true, true)
                        View.GONE
                    }
                }
            }
        })
    }
}
