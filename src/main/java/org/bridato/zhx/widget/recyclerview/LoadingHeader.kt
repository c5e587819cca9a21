/*
 * A pull-to-refresh header for the SmartRefresh layout, built from a Lottie animation and a tip
 * label. While the user drags, the drag fraction scrubs the start of the animation. At full
 * stretch or on release the animation plays, and each refresh state picks the tip text from string
 * resources. The header moves with the content and ignores horizontal drags, initialization and
 * color theming.
 */
package org.bridato.zhx.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

import org.bridato.zhx.R

class LoadingHeader(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), RefreshHeader {

    /**
     * Inflating with this as the root attaches the layout to the header and returns the header
     * itself. So contentView is this same view, and its findViewById calls search the header's
     * children.
     */
    private var contentView: View = View.inflate(context, R.layout.loading, this)


    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header slide in together with the content.
        return SpinnerStyle.Translate
    }


    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The layout holds the finished header for this many milliseconds before closing it. The
        // success flag is not used.
        return 500
    }


    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }


    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // Below full stretch, the drag fraction maps onto the first tenth of the animation; for
        // example, percent 0.5 sets progress 0.05. At or past full stretch a paused animation is
        // resumed, and a running one is left alone.
        if (percent < 1) {
            contentView.findViewById<LottieAnimationView>(R.id.lottie).progress = (percent * 0.1).toFloat()
        } else if (!contentView.findViewById<LottieAnimationView>(R.id.lottie).isAnimating) {
            contentView.findViewById<LottieAnimationView>(R.id.lottie).resumeAnimation()
        }
    }


    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
        // Starts the animation when the user lets go, however far the drag reached.
        contentView.findViewById<LottieAnimationView>(R.id.lottie).playAnimation()

    }


    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }


    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }


    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

        // Only the refreshing, pull-down and release-to-refresh states have their own tip. Every
        // other state falls back to the refreshing text.
        when (newState) {
            RefreshState.Refreshing ->
                contentView.findViewById<TextView>(R.id.tv_loading_tips)
                    .text = context.getString(R.string.refreshing)
            RefreshState.PullDownToRefresh ->
                contentView.findViewById<TextView>(R.id.tv_loading_tips)
                    .text = context.getString(R.string.pull_refresh)
            RefreshState.ReleaseToRefresh ->
                contentView.findViewById<TextView>(R.id.tv_loading_tips)
                    .text = context.getString(R.string.release_refresh)
            else -> contentView.findViewById<TextView>(R.id.tv_loading_tips)
                .text = context.getString(R.string.refreshing)
        }
    }

    override fun getView(): View {
        return this
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

}
