/*
 * Shows one product category as a two-column staggered grid with paged loading. refresh and
 * loadNextData set the page and mode flags, then ask the view model for that page. The observed
 * productItemData result arrives in loadNetDataSucces, which builds the adapter on the first
 * result and then either replaces or appends the list depending on isRefresh. The empty view and
 * the adapter's load-more callback lead back into refresh and loadNextData.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlinx.android.synthetic.main.fragment_product_item.*
import org.bridato.zhx.R
import org.bridato.zhx.adapter.ProductItemAdapter
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.mall.DataX
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.malltrack.MItem
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.ProductFragmentViewModel
import org.bridato.zhx.widget.recyclerview.itemdecoration.GridSpaceItemDecoration

class ProductItemFragment : BaseBusinessFragment<ProductFragmentViewModel>() {
    var pointAdapter: ProductItemAdapter? = null
    var emptyView: View? = null
    /**
     * Set when a page comes back empty; refresh clears it again.
     */
    var isLoadMoreEnd = false
    private var productType = ""
    private var productId = ""//产品id
    private var productName = ""
    private var page = 1
    var isRefresh = true
    var isFirstLoade = true
    /**
     * The string templates turn a missing argument into the text "null" rather than keeping the
     * default empty string.
     */
    override fun getBundleData() {
        arguments?.let {
            productType = "${it.getString("productType")}"
            productId = "${it.getString("productId")}"
            productName = "${it.getString("title")}"
        }
    }

    override fun providerLayoutId(): Int {
        return R.layout.fragment_product_item
    }

    override fun providerViewModel(): Class<ProductFragmentViewModel>? {
        return ProductFragmentViewModel::class.java
    }

    override fun initWidget() {
        emptyView = View.inflate(attachActivity, R.layout.layout_empty, null)
        emptyView?.setOnClickListener { refresh() }
    }

    /**
     * Only the first page is requested here; the grid itself is built once that result arrives.
     */
    override fun loadData() {
        super.loadData()
        refresh()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.productItemData?.observe(this){
            loadNetDataSucces(it)
        }
    }

    fun loadNextData() {
        // Advanced before the request, so after a refresh (page 1) the first load-more asks for
        // page 2.
        page++
        isRefresh = false
        mViewModel?.getProductDetailsByType(productType, page.toString(), productId = productId)
    }

    fun refresh() {
        page = 1
        isRefresh = true
        isLoadMoreEnd = false
        mViewModel?.getProductDetailsByType(productType, page.toString(), productId = productId)
    }

    private fun loadNetDataSucces(it:MutableList<DataX>) {
        // One-time setup: running it again would create a new adapter and add another spacing
        // decoration on top of the first.
        if (isFirstLoade) {
            isFirstLoade = false
            pointAdapter = ProductItemAdapter(R.layout.product_tab_item, it)
            val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            rv_item_points.layoutManager = manager

            rv_item_points.addItemDecoration(
                    GridSpaceItemDecoration.Builder(rv_item_points).setSpaceSize(7).build()
            )
            rv_item_points.adapter = pointAdapter
            pointAdapter?.loadMoreModule?.setOnLoadMoreListener {
                loadNextData()
            }
            // The tapped item's spuCode fills both the path segment and the spuCode query value of
            // the mall page. It is also sent as a click tracking event keyed by productId and that
            // code.
            pointAdapter!!.setOnItemClickListener { adapter, _, position ->
                val skuId = (adapter.data?.get(position) as? DataX)?.spuCode
                MallActivity.startMallPage(context, "/mall-client/detail/${skuId}?spuCode=${skuId}&plat=${UserManager.getInstance().plat}&appComing=1")
                uploadMallClickEvent(MItem("智惠行商品-${productName}-${skuId}", "zhx_click_product", null, "${productId}_${skuId}"))
            }

        }
        // A refresh result replaces the whole list and shows the empty view when nothing came
        // back; it leaves the load-more state untouched.
        if (isRefresh) {
            isRefresh = false
            pointAdapter?.setNewInstance(it)
            if (it.isEmpty()) {
                emptyView?.let { empty -> pointAdapter?.setEmptyView(empty) }
            }
            return
        }
        // From here on the result is an appended page; an empty view left over from an empty first
        // page is removed before adding data.
        if (pointAdapter?.hasEmptyView() == true) {
            pointAdapter?.removeEmptyView()
        }
        pointAdapter?.addData(it)
        // An empty page ends paging. For example, if pages 1 and 2 are full and page 3 has no
        // items, loadMoreEnd is called; otherwise loadMoreComplete lets the next load-more fire.
        if (it?.isEmpty() == true) {
            isLoadMoreEnd = true
            pointAdapter?.loadMoreModule?.loadMoreEnd()
        } else {
            pointAdapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    companion object {
        /**
         * couponType is stored under the "productType" key that getBundleData reads.
         */
        fun newInstance(couponType: String, productId: String,title:String): ProductItemFragment {
            val fragment = ProductItemFragment()
            val bundle = Bundle()
            bundle.putString("productType", couponType)
            bundle.putString("productId", productId)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
