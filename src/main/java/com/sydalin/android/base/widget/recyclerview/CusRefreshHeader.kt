/*
 * Header view for the pull-to-refresh layout: it inflates its own layout and keeps one text label.
 * The refresh layout calls onStateChanged on every state transition, and the label text is chosen
 * from the new state alone. Drag, refresh and finish states get a fixed label. Release and
 * two-level states clear the label to an empty string. Pull-up load states write to the same
 * label, so this header also shows load texts if it receives those states.
 */
package com.sydalin.android.base.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract
import com.sydalin.android.base.R

/**
 *  刷新头部
 */
class CusRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InternalAbstract(context, attrs, defStyleAttr) {

    /**
     * Bound once in init; every state change writes only to this view, so the layout must contain
     * a TextView with id loading_msg.
     */
    private val mTvHeader: TextView

    init {
        // Passing this as root attaches the inflated layout to the header itself and returns the
        // header, so findViewById searches the header's new children.
        val view =
            LayoutInflater.from(context).inflate(R.layout.cus_refresh_header, this)
        mTvHeader = view.findViewById(R.id.loading_msg)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // The when lists every RefreshState value, and each branch replaces the text outright. For
        // example, after Refreshing the loading label shows, RefreshFinish then swaps in the
        // finish label, and None clears it.
        when (newState) {
            RefreshState.None -> {
                mTvHeader.text = ""
            }
            RefreshState.PullDownToRefresh -> {
                mTvHeader.text = "下拉刷新"
            }
            RefreshState.Refreshing -> {
                mTvHeader.text = "加载中..."
            }
            RefreshState.RefreshFinish -> {
                mTvHeader.text = "刷新完成"
            }
            RefreshState.PullDownCanceled -> {
                mTvHeader.text = "取消刷新"
            }
            RefreshState.ReleaseToRefresh -> {
                // The release states blank the label instead of keeping the previous drag text.
                mTvHeader.text = ""
            }
            RefreshState.ReleaseToLoad -> {
                mTvHeader.text = ""
            }
            RefreshState.ReleaseToTwoLevel -> {
                mTvHeader.text = ""
            }
            RefreshState.TwoLevelReleased -> {
                mTvHeader.text = ""
            }
            RefreshState.RefreshReleased -> {
                mTvHeader.text = ""
            }
            RefreshState.LoadReleased -> {
                mTvHeader.text = ""
            }
            // The load-side states below mirror the refresh-side ones on this same label.
            RefreshState.PullUpToLoad -> {
                mTvHeader.text = "上拉加载"
            }
            RefreshState.Loading -> {
                mTvHeader.text = "加载中..."
            }
            RefreshState.LoadFinish -> {
                mTvHeader.text = "加载完成"
            }
            RefreshState.PullUpCanceled -> {
                mTvHeader.text = "取消加载"
            }
            RefreshState.TwoLevel -> {
                mTvHeader.text = ""
            }
            RefreshState.TwoLevelFinish -> {
                mTvHeader.text = ""
            }
        }
    }
}
