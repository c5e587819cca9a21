/*
 * Shows the signed-in user's journey list with grouped sticky headers, pull-to-refresh, paging,
 * and an optional arrears-payment button in the toolbar. A load starts from loadData, onMResume, a
 * retry button, the refresh gestures or a returning detail screen, and goes through
 * JourneyViewModel. The mJourneys observer then either clears the list or appends to it, depending
 * on mIsLoadingMore. convertData inserts header rows into the list the adapter shares, then
 * settles the refresh layout's state. The hasUnfinished and currentTime fields carry the grouping
 * across pages, and showLayout keeps exactly one of the four state views visible.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import org.bridato.zhx.R
import org.bridato.zhx.adapter.JourneyAdapter
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.data.journey.Journey
import org.bridato.zhx.data.journey.JourneyHeader
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.getColor
import org.bridato.zhx.extentions.getStatusBarHeight
import org.bridato.zhx.extentions.startActivityWithBundleForResult
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.YM
import app.http.PageData
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.view.activity.ArrearsPayActivity
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.JourneyDetailActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.JourneyViewModel
import org.bridato.zhx.widget.customviewgroup.EmptyView
import org.bridato.zhx.widget.customviewgroup.NetErrorView
import org.bridato.zhx.widget.customviewgroup.NotLoginView
import org.bridato.zhx.widget.stickyheader.stickyData.StickyMainData
import org.bridato.zhx.widget.stickyheader.stickyView.StickHeaderItemDecoration

class MyJourneyFragment : BaseBusinessFragment<JourneyViewModel>(), Fragment2ActivityLifecycle,
    JourneyAdapter.ItemOnClickListener {

    //管理Layout的数组
    private var mLayoutArray: Array<View>? = null
    //是否有更多数据
    private var mIsHasMoreData = true
    //是否已经点击欠费补缴按钮
    private var hasOpenWeChatArrearsPay = false
    //是否为二级页面进入
    private var mSecondPageView = false
    //是否刷新
    private var mShouldRefresh = false
    //是否正在加载更多
    private var mIsLoadingMore = false



    //数据
    private lateinit var mJourneyList: ArrayList<StickyMainData>

    //适配器
    private lateinit var mAdapter: JourneyAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no arguments the fragment behaves as a top-level page.
        mSecondPageView = arguments?.getBoolean("second_page", false) ?: false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun providerLayoutId(): Int = R.layout.activity_list

    override fun providerViewModel(): Class<JourneyViewModel> = JourneyViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        //初始化相关界面
        initView()
        //空布局重新加载按钮监听
        requireView().findViewById<EmptyView>(R.id.view_empty).setOnRefresh {
            requireView().findViewById<EmptyView>(R.id.view_empty).visibility = View.GONE
            mViewModel?.getJourneys(1, true)
        }
        //网络加载失败点击重新加载按钮监听
        requireView().findViewById<NetErrorView>(R.id.view_net_error).run {
            setTipText(R.string.error_server)
            setOnReload {
                requireView().findViewById<NetErrorView>(R.id.view_net_error).visibility = View.GONE
                mIsLoadingMore = false
                mViewModel?.getJourneys(1, true)
            }
        }
        //点击去登录按钮监听
        requireView().findViewById<NotLoginView>(R.id.view_not_login).seToLogin {
            LoginArgs(false).launch(attachActivity!!)
        }
    }

    override fun loadData() {
        super.loadData()
        // A logged-in user gets page 1 plus pay accounts on a top-level page; otherwise only the
        // not-logged-in view is shown.
        if (UserManager.instance.hasLogin()) {
            mViewModel?.run {
                getJourneys(1, mSecondPageView)
                if (!mSecondPageView) {
                    getPayAccounts(true)
                }
            }
        } else {
            showLayout(requireView().findViewById<NotLoginView>(R.id.view_not_login))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The event only records the flag; the reload waits until the fragment resumes.
        LiveEventBus.get().with("shouldRefresh", Boolean::class.java).observe(this, Observer { should ->
            mShouldRefresh = should
        })
    }

    public override fun onMResume() {
        // The reload is gated by hasLoadData() and mShouldRefresh through thenNoResult; the flag
        // is cleared first, so one event causes at most one reload.
        hasLoadData().thenNoResult {
            mShouldRefresh.thenNoResult {
                mShouldRefresh = false
                if (UserManager.instance.hasLogin()) {
                    mViewModel?.run {
                        // All state views are hidden while reloading, and the mJourneys observer
                        // reveals the list or the empty view.
                        showLayout(view = null, hideAll = true)
                        mIsLoadingMore = false
                        getJourneys(1, true)
                        if (!mSecondPageView) {
                            getPayAccounts(true)
                        }
                    }
                } else {
                    setRightBtnTitle(false)
                    showLayout(requireView().findViewById<NotLoginView>(R.id.view_not_login))
                }
            }
        }
        // After the pay button took the view model's getTenPayPara path, each resume refetches pay
        // accounts until setRightBtnTitle resets the flag.
        if (!mSecondPageView && hasOpenWeChatArrearsPay) {
            mViewModel?.getPayAccounts()
        }
    }

    override fun onMBackPress(): Boolean = false

    override fun onMPause() {

    }

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMainActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A detail screen returning OK switches to replace mode and reloads page 1.
            JOURNEY_COMPLETE_REQUEST_CODE -> if (Activity.RESULT_OK == resultCode) {
                mIsLoadingMore = false
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_activity_list)
                    .autoRefresh()
                mViewModel?.getJourneys(1, true)
            }
            ARREARS_PAY_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                mViewModel?.getPayAccounts(true)
            }
            else -> {
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            // In replace mode the list and the grouping state are reset, so headers start over. In
            // append mode currentTime survives, so a month that continues from the previous page
            // gets no second header.
            mJourneys.observe(this@MyJourneyFragment, Observer<PageData<Journey>> { data ->
                val list = data.list
                mIsHasMoreData = data.more
                if (!mIsLoadingMore) {
                    mJourneyList.clear()
                    currentTime = ""
                    hasUnfinished = true
                    if (list.isNullOrEmpty()) {
                        showLayout(requireView().findViewById<EmptyView>(R.id.view_empty))
                    } else {
                        showLayout(requireView().findViewById<SmartRefreshLayout>(R.id.srl_activity_list))
                    }
                }
                convertData(list)
            })
            // Only a true value switches to the error view; false is ignored.
            netWorkError.observe(this@MyJourneyFragment, Observer { error ->
                if (error) {
                    showLayout(requireView().findViewById<NetErrorView>(R.id.view_net_error))
                }
            })
            mPayMethod.observe(this@MyJourneyFragment, Observer { payMethod ->
                setRightBtnTitle(payMethod.overdueStatus)
            })
        }
    }

    override fun onClick(itemPosition: Int) {
        val journey = mJourneyList[itemPosition] as Journey
        // Rows whose payStatus is 99 do not open the detail screen. The request code lets
        // onMainActivityResult reload the list when the detail screen returns OK.
        if (journey.payStatus != 99) {
            attachActivity!!.startActivityWithBundleForResult(
                JourneyDetailActivity::class.java,
                Bundle().also {
                    it.putString("orderNo", journey.orderNo)
                },
                JOURNEY_COMPLETE_REQUEST_CODE
            )
        }
    }

    /**
     * Grouping state shared between convertData calls; true means the unfinished header has not
     * been added yet.
     */
    private var hasUnfinished = true//是否有未完成的订单
    /**
     * Year-month text of the last finished row; empty means the finished header has not been added
     * yet.
     */
    private var currentTime = ""

    /**
     * 初始化控件
     */
    private fun initView() {
        val emptyView = requireView().findViewById<EmptyView>(R.id.view_empty)
        val noLoginView = requireView().findViewById<NotLoginView>(R.id.view_not_login)
        val netError = requireView().findViewById<NetErrorView>(R.id.view_net_error)
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.srl_activity_list)
        // showLayout hides every view in this array before showing one.
        mLayoutArray = arrayOf(emptyView, noLoginView, netError, refreshLayout)

        if (mSecondPageView) {//二级页面
            requireView().findViewById<View>(R.id.top_toolbar).visibility = View.GONE
        } else {
            requireView().findViewById<Toolbar>(R.id.top_toolbar).run {
                navigationIcon = null
                // Pushes the toolbar below the status bar by using the status bar height as its
                // top margin.
                val topLp = layoutParams as ConstraintLayout.LayoutParams
                topLp.topMargin = getStatusBarHeight()
                layoutParams = topLp
                requireView().findViewById<TextView>(R.id.top_title).setText(R.string.my_journey)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rlv_content).run {
            layoutManager = LinearLayoutManager(this@MyJourneyFragment.context)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_activity_list).run {
            setOnRefreshListener {
                mIsLoadingMore = false
                refresh()
            }
            setOnLoadMoreListener {
                mIsLoadingMore = true
                loadMore()
            }
        }

        mAdapter = JourneyAdapter()
        mJourneyList = ArrayList()
        // The adapter is given this same list instance, so convertData can mutate it and then just
        // notify.
        mAdapter.setHeaderAndData(mJourneyList)
        mAdapter.setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rlv_content).run { adapter = mAdapter }
        requireView().findViewById<RecyclerView>(R.id.rlv_content)
            .addItemDecoration(StickHeaderItemDecoration(mAdapter))
    }

    /**
     * Every pay-method update first resets hasOpenWeChatArrearsPay. If the user has no default pay
     * account, the click does nothing. A payMethod of "002" takes the getTenPayPara path, and any
     * other value opens ArrearsPayActivity, whose OK result refetches pay accounts.
     */
    internal fun setRightBtnTitle(isShowArrearsPay: Boolean) {
        hasOpenWeChatArrearsPay = false
        if (isShowArrearsPay) {
            val rightBtn = requireView().findViewById<TextView>(R.id.right_btn_title)
            rightBtn.text = getString(R.string.arrears_pay)
            rightBtn.setTextColor(getColor(R.color.text333333))
            rightBtn.setOnClickListener {
                UserManager.instance.getDefaultPayAccount()?.run {
                    if (payMethod == "002") {//微信签约支付
                        hasOpenWeChatArrearsPay = true
                        channelUserId?.let { userId -> mViewModel?.getTenPayPara(userId) }
                    } else {
                        attachActivity!!.startActivityForResult(
                            Intent(
                                attachActivity!!,
                                ArrearsPayActivity::class.java
                            ), ARREARS_PAY_REQUEST_CODE
                        )
                    }

                }
            }
        } else {
            val rightBtn = requireView().findViewById<TextView>(R.id.right_btn_title)
            // Clearing the text hides the button label.
            rightBtn.text = ""
        }
    }

    private fun refresh() {
        // Removes the 70dp bottom padding that setSmartRefreshResetState may have added when no
        // more data remained.
        requireView().findViewById<RecyclerView>(R.id.rlv_content)
            .setPadding(0, 0, 0, 0)
        mViewModel?.run {
            getJourneys(1)
            if (!mSecondPageView) {
                getPayAccounts(true)
            }
        }
    }

    private fun loadMore() {
        mViewModel?.getMoreJourneys()
    }

    /**
     * Ends whichever animation is running; this is called after every page is converted.
     */
    private fun setSmartRefreshResetState() {
        val smartRefreshLayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_activity_list)
        when (smartRefreshLayout.state) {
            RefreshState.Refreshing -> smartRefreshLayout.finishRefresh()
            RefreshState.Loading -> {
                // mIsHasMoreData comes from the latest page's more flag.
                if (mIsHasMoreData) {
                    smartRefreshLayout.finishLoadMore()
                } else {
                    if (!mSecondPageView) {
                        requireView().findViewById<RecyclerView>(R.id.rlv_content)
                            .setPadding(0, 0, 0, dpToPx(70))
                    }
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            else -> {
            }
        }

    }

    /**
     * 先隐藏所有布局，再显示指定的 View
     *
     * @param view    需要显示的 View
     * @param hideAll 为 true 时所有布局都被隐藏，view 也不显示
     */
    internal fun showLayout(view: View?, hideAll: Boolean = false) {
        // With hideAll true the view argument is ignored, which lets a reload blank the screen.
        mLayoutArray?.forEach {
            it.visibility = View.GONE
        }
        if (!hideAll) {
            view?.visibility = View.VISIBLE
        }
    }

    /**
     * Example with rows A(payStatus 1), B(3, March), C(3, March) and D(3, April). The result is:
     * unfinished header, A, finished header, B, C, April header, D. The first row that is not
     * unfinished gets only the type 2 header, not a month header. Any payStatus other than 3 goes
     * under the unfinished header, wherever that row appears.
     */
    private fun convertData(journeys: ArrayList<Journey>?) {
        journeys?.apply {
            forEach {
                when {
                    it.payStatus != 3 -> {
                        when {
                            hasUnfinished -> {
                                addHeadData(1, getString(R.string.unfinished))
                                hasUnfinished = false
                                mJourneyList.add(it)
                            }
                            else -> mJourneyList.add(it)
                        }
                    }
                    currentTime.isEmpty() -> {
                        addHeadData(2, getString(R.string.finished))
                        mJourneyList.add(it)
                        currentTime = it.tradeTime.formatDate(YM)
                    }
                    it.tradeTime.formatDate(YM) != currentTime -> {
                        addHeadData(3, it.tradeTime.formatDate(YM))
                        mJourneyList.add(it)
                        currentTime = it.tradeTime.formatDate(YM)
                    }
                    else -> {
                        mJourneyList.add(it)
                    }
                }
            }
        }
        // The whole list is redrawn, because rows may have been cleared or appended.
        mAdapter.notifyDataSetChanged()

        setSmartRefreshResetState()
    }

    /**
     * Every header uses item_journey_head; headerType 1, 2 or 3 marks which grouping rule added
     * it.
     */
    private fun addHeadData(headerType: Int, headText: String) {
        mJourneyList.add(
            JourneyHeader(
                headerType,
                R.layout.item_journey_head,
                headText
            )
        )
    }

    override fun loadingDialogCancelable(): Boolean = true

    companion object {
        /**
         * These request codes route results in onMainActivityResult: 11 for the detail screen and
         * 12 for the arrears payment screen.
         */
        const val JOURNEY_COMPLETE_REQUEST_CODE = 11
        const val ARREARS_PAY_REQUEST_CODE = 12


        fun newInstance(): MyJourneyFragment {
            return MyJourneyFragment()
        }
    }
}
