/*
 * Shows a paged, pull-to-refresh list of orders, optionally filtered by an order type passed in
 * the fragment arguments. Refresh and load-more gestures on the SmartRefreshLayout call the view
 * model, and its `orders` LiveData feeds each result into an Epoxy controller that rebuilds the
 * rows. Each row's buttons are told apart by their visible text, and each one starts a pay,
 * confirm-receipt, delete, rebuy, view-comments or grade action through OrderHelper. Some of these
 * actions change the order or the list in place and then redraw only the affected row or rebuild
 * the list.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.Typed2EpoxyController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.bridato.zhx.R
import org.bridato.zhx.mall.args.OrderDetailArgs
import org.bridato.zhx.mall.data.OrderCreateResult
import org.bridato.zhx.mall.data.OrderList
import org.bridato.zhx.mall.data.OrderListItem
import org.bridato.zhx.mall.data.OrderStatusDesc
import org.bridato.zhx.mall.data.PayInfo
import org.bridato.zhx.mall.epoxy.NoDataModel_
import org.bridato.zhx.mall.epoxy.NoMoreModel_
import org.bridato.zhx.mall.epoxy.OrderEModel_
import org.bridato.zhx.mall.mvvm.viewmodel.OrderViewModel
import org.bridato.zhx.mall.utils.OrderHelper
import org.bridato.zhx.mvvm.view.fragment.BaseXiAnFragment

class OrdersListFragment : BaseXiAnFragment<OrderViewModel>() {

    /**
     * An explicit -1 maps to null, meaning no type filter. When getInstance got null, the key is
     * absent and Bundle.getInt returns its default of 0, not null.
     */
    private val mOrderType by lazy {
        if (arguments?.getInt(ORDER_TYPE) == -1) {
            null
        } else {
            arguments?.getInt(ORDER_TYPE)
        }
    }

    /**
     * setData(list, noMore) reruns buildModels. The list is the same MutableList the view model
     * delivered, so removing a row here also changes that list.
     */
    private var mOrdersController = object : Typed2EpoxyController<MutableList<OrderListItem>, Boolean>() {
        override fun buildModels(data: MutableList<OrderListItem>, noMore: Boolean) {
            // Orders are keyed by orderCode, so a duplicate code would produce duplicate Epoxy
            // ids.
            data.forEachIndexed { index, order ->
                OrderEModel_()
                        .id(order.orderCode)
                        .order(order)
                        .listener { _, root, clickedView, position ->
                            when (clickedView) {
                                // 跳转详情
                                root.mItemView -> attachActivity?.let {
                                    OrderDetailArgs(order.orderCode, order.orderStatus)
                                            .launch(it)
                                }
                                // Both action buttons share one branch, and the button's label,
                                // not its id, decides the action. A label that matches no string
                                // resource does nothing.
                                root.mItemView.findViewById<AppCompatTextView>(R.id.bt_action1),
                                root.mItemView.findViewById<AppCompatTextView>(R.id.bt_action2) -> {
                                    attachActivity?.let {
                                        // Each comparison calls getString, so the labels must
                                        // match the current locale's resources exactly.
                                        val buttonText = (clickedView as AppCompatTextView).text
                                        // 支付
                                        if (buttonText == getString(R.string.order_pay)) {
                                            // Builds the payment request from the listed order,
                                            // and a missing orderScore is sent as 0f.
                                            OrderHelper.toPay(it, PayInfo(OrderCreateResult(order.orderCode, order.payableAmount,
                                                    order.paymentExpireTime, order.postTime), order.orderScore
                                                    ?: 0f))
                                        } else if (buttonText == getString(R.string.order_ensure_ship)) {
                                            // 确认收货
                                            OrderHelper.confirmReceive(it, order.orderCode, mViewModel) {
                                                // do some modification to refresh current view
                                                order.orderStatus = OrderStatusDesc.Finished.value
                                                // Marks the order finished in memory and rebinds
                                                // only this row, with no reload from the server.
                                                adapter.notifyItemChanged(position)
                                            }
                                        } else if (buttonText == getString(R.string.order_delete)) {
                                            // On success the row at the clicked position is
                                            // removed and the controller is rebuilt with the same
                                            // noMore flag. For example, deleting the last of 3
                                            // orders leaves 2 rows, and deleting the only one
                                            // makes the no-data model appear.
                                            OrderHelper.deleteOrder(it, order.orderCode, mViewModel) {
                                                // delete current item
                                                data.removeAt(position)
                                                setData(data, noMore)
                                            }
                                        } else if (buttonText == getString(R.string.order_again/* 再次购买 */)) {
                                            // go to the goods detail page
                                            OrderHelper.toGoodsDetail(it, order.detailList[0].spuCode)
                                        } else if (buttonText == getString(R.string.order_check_comments)) {
                                            // 去订单详情页面查看评论
                                            attachActivity?.let {
                                                OrderDetailArgs(order.orderCode, order.orderStatus)
                                                        .launch(it)
                                            }
                                        } else if (buttonText == getString(R.string.order_check_ship)) {
                                            // 待开发物流
                                        } else if (buttonText == getString(R.string.order_go_comment)) {
                                            // The callback writes the returned score into the
                                            // order and rebinds the row, so the button label can
                                            // change without a refresh.
                                            OrderHelper.toGrade(it, order.orderCode, order.detailList[0].skuCode, mViewModel) {
                                                order.orderScore = it
                                                adapter.notifyItemChanged(position)
                                            }
                                        }
                                        // Makes the let block yield Unit, whichever if-branch ran.
                                        Unit
                                    }
                                }
                            }
                        }
                        .addTo(this)
            }
            // Shown only for an empty list.
            NoDataModel_()
                    .id("no_data")
                    .addIf(data.isEmpty(), this)
            // The end-of-list footer is shown only when paging is finished and at least one order
            // exists, so it never appears together with the no-data model.
            NoMoreModel_()
                    .id("no_more")
                    .addIf(noMore && data.isNotEmpty(), this)
        }
    }

    override fun provideHiddenViewWhenLoading(): View {
        // The base class receives the list itself as the view to hide while loading.
        return view!!.findViewById<RecyclerView>(R.id.rv_orders)
    }

    override fun providerLayoutId(): Int {
        return R.layout.fragment_orders_list
    }

    override fun providerViewModel(): Class<OrderViewModel>? {
        return OrderViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        view!!.findViewById<RecyclerView>(R.id.rv_orders)
                .apply {
                    adapter = mOrdersController.adapter
                    layoutManager = LinearLayoutManager(activity)
                }
        // A pull-to-refresh clears SmartRefreshLayout's no-more state before asking for the first
        // page again, so load-more can work again after the last page was reached.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).resetNoMoreData()
                mViewModel?.refreshOrders(mOrderType)
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Load-more asks the view model for the next page with the same type filter.
                mViewModel?.getOrders(mOrderType)
            }
        })
    }

    override fun loadData() {
        super.loadData()
        // autoRefresh fires the OnRefreshListener set in initWidget, so the first page loads
        // through refreshOrders.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.orders?.observe(this, object : Observer<OrderList> {
            override fun onChanged(orders: OrderList) {
                // Load-more stays on while fewer orders are loaded than the server total. For
                // example, total 25 with 20 loaded keeps it on, and 25 of 25 turns it off and sets
                // noMore for the footer.
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(orders.total != orders.results.size)
                // Ends any load-more animation on every update, even one caused by a refresh.
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                mOrdersController.setData(orders.results, orders.total == orders.results.size)
            }
        })
        mViewModel?.showRefreshIcon?.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                // Any change, whatever its value, ends the pull-to-refresh animation.
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        })
    }

    companion object {

        const val ORDER_TYPE = "ORDER_TYPE"

        /**
         * Pass null for no type. The argument key is then left unset rather than stored as -1.
         */
        fun getInstance(orderType: Int? = null): OrdersListFragment {
            return OrdersListFragment()
                    .also {
                        val bundle = Bundle()
                        orderType?.let {
                            bundle.putInt(ORDER_TYPE, it)
                        }
                        it.arguments = bundle
                    }
        }
    }
}
