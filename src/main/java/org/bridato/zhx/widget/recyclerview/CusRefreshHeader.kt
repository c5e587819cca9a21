/*
 * A refresh header for the SmartRefresh layout that inflates a layout with one status label. It
 * rewrites that label whenever the layout reports a new refresh state. The label is looked up once
 * at construction and reused by every state change.
 */
package org.bridato.zhx.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.scwang.smartrefresh.layout.internal.InternalAbstract

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import org.bridato.zhx.R

class CusRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : InternalAbstract(context, attrs, defStyleAttr) {
    private var mTvHeader: TextView

    init {
        // Passing this as the root attaches the inflated layout to the header and returns the
        // header itself, so the lookup below searches inside it.
        val headerView = LayoutInflater.from(context).inflate(R.layout.cus_refresh_header, this)
        mTvHeader = headerView.findViewById(R.id.loading_msg)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Pull, loading, finished and cancelled states each get their own prompt. Release,
        // two-level and idle states clear the label to an empty string.
        when (newState) {
            RefreshState.None -> mTvHeader.text = ""
            RefreshState.PullDownToRefresh -> mTvHeader.text = "下拉刷新"
            RefreshState.Refreshing, RefreshState.Loading -> mTvHeader.text = "加载中..."
            RefreshState.ReleaseToRefresh -> mTvHeader.text = ""
            RefreshState.ReleaseToLoad -> mTvHeader.text = ""
            RefreshState.ReleaseToTwoLevel -> mTvHeader.text = ""
            RefreshState.TwoLevelReleased -> mTvHeader.text = ""
            RefreshState.RefreshReleased -> mTvHeader.text = ""
            RefreshState.LoadReleased -> mTvHeader.text = ""
            RefreshState.RefreshFinish -> mTvHeader.text = "刷新完成"
            RefreshState.LoadFinish -> mTvHeader.text = "加载完成"
            RefreshState.PullUpToLoad -> mTvHeader.text = "上拉加载"
            RefreshState.PullDownCanceled -> mTvHeader.text = "取消刷新"
            RefreshState.PullUpCanceled -> mTvHeader.text = "取消加载"
            RefreshState.TwoLevel -> mTvHeader.text = ""
            RefreshState.TwoLevelFinish -> mTvHeader.text = ""
        }

    }
}
