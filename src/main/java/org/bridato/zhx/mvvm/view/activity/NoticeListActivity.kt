package org.bridato.zhx.mvvm.view.activity

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.epoxy.TypedEpoxyController
import kotlinx.android.synthetic.main.activity_noticelist.*
import org.bridato.zhx.R
import org.bridato.zhx.data.HomeNotice
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.NoticeListViewModel

class NoticeListActivity : BaseBusinessActivity<NoticeListViewModel>() {

    val mListController: TypedEpoxyController<List<HomeNotice>> = NoticeListController(this)

    override fun providerLayoutId() = R.layout.activity_noticelist

    override fun providerTitle() = R.string.mynotices_title

    override fun initWidget() {
        super.initWidget()
        // The touch listener consumes every touch, so while the loading view is shown the list
        // underneath cannot be touched.
        lav_loading.setOnTouchListener(NoticeListTouchListener)

        rcv_list.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mListController.adapter
        }
        // Pull-to-refresh triggers loadNotices; loading is also started in onResume, so the list
        // reloads every time the screen returns.
        refresh_layout.h(true)
        refresh_layout.setOnRefreshListener { mViewModel?.loadNotices() }
        refresh_layout.s(true)
    }

    override fun onResume() {
        super.onResume()
        mViewModel?.loadNotices()
        lav_loading.visibility = View.VISIBLE
    }

    override fun setHomeAsUpEnabled() = true

    override fun providerToolbar() = top_toolbar

    override fun providerViewModel() = NoticeListViewModel::class.java

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.notices?.observe(this, Observer {
            mListController.setData(it.list)
            lav_loading.visibility = View.GONE
        })
        mViewModel?.loading?.observe(this, Observer {
            // Ends the refresh animation only once loading reports false; the loading view is
            // hidden in both cases.
            if (!it) {
                refresh_layout.finishRefresh()
            }
            lav_loading.visibility = View.GONE
        })
    }
}
