package org.bridato.zhx.mall.mvvm.view.activity

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import org.bridato.zhx.mvvm.view.activity.base.ImmersiveActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import kotlinx.android.synthetic.main.activity_orders.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.bridato.zhx.R
import org.bridato.zhx.extentions.blurAndShowDialog
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.mall.args.OrderManagerArgs
import org.bridato.zhx.mall.data.OrderStatus
import org.bridato.zhx.mall.mvvm.view.fragment.OrdersListFragment
import org.bridato.zhx.widget.dialog.GradeDialog
import org.bridato.zhx.widget.indicator.LinePagerNavigator

class OrdersManagerActivity : ImmersiveActivity<BaseViewModel>() {

    private val titles by lazy {
        mutableListOf<String>()
    }

    private val fragments by lazy {
        mutableListOf<Fragment>()
    }

    private var status: Int? = null

    override fun isSetInnerLayoutFullScreen(): Boolean {
        return true
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_orders
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerTitle(): Int {
        return R.string.order_manager
    }

    override fun getBundleData() {
        super.getBundleData()
        status = OrderManagerArgs.deserializeFrom(intent).status
    }

    override fun initWidget() {
        super.initWidget()
        // The inner layout is full screen, so this spacer is given the status bar's height.
        val statusLayoutParams = findViewById<View>(R.id.view_status).layoutParams as LinearLayout.LayoutParams
        statusLayoutParams.height = statusBarHeight
        findViewById<View>(R.id.view_status).layoutParams = statusLayoutParams
        // Page order is fixed here: All, waiting for payment, waiting for ship, waiting for
        // receive, finished. The adapter and the navigator read fragments and titles by the same
        // index, so both lists must keep the same order and length.
        fragments.add(OrdersListFragment.getInstance(OrderStatus.All.value))
        fragments.add(OrdersListFragment.getInstance(OrderStatus.WaitingForPayment.value))
        fragments.add(OrdersListFragment.getInstance(OrderStatus.WaitingForShip.value))
        fragments.add(OrdersListFragment.getInstance(OrderStatus.WaitingForReceive.value))
        fragments.add(OrdersListFragment.getInstance(OrderStatus.Finished.value))
        titles.add(getString(R.string.order_all))
        titles.add(getString(R.string.order_wait_pay))
        titles.add(getString(R.string.order_wait_ship))
        titles.add(getString(R.string.order_wait_receive))
        titles.add(getString(R.string.order_finished))
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, fragments, titles)
        indicator.navigator = LinePagerNavigator(this, titles, view_pager, true, 20)
        ViewPagerHelper.bind(indicator, view_pager)
        // The page indices here must match the order of the fragments added above. A null status,
        // All, or any other value matches no branch, so the pager stays on the first page (All).
        when (status) {
            OrderStatus.WaitingForPayment.value -> {
                view_pager.currentItem = 1
            }
            OrderStatus.WaitingForShip.value -> {
                view_pager.currentItem = 2
            }
            OrderStatus.WaitingForReceive.value -> {
                view_pager.currentItem = 3
            }
            OrderStatus.Finished.value -> {
                view_pager.currentItem = 4
            }
        }
    }

    /**
     * The grade picked in the dialog is handed to onGraded, with the blur applied to blur_view.
     */
    fun showGradeDialog(onGraded: (Float) -> Unit) {
        blurAndShowDialog(blur_view, GradeDialog(this) { grade -> onGraded(grade) })
    }
}
