/*
 * Shows the user's shipping addresses in a pull-to-refresh list with load-more. Tapping an address
 * either opens it for editing or returns it to the caller, depending on whether a selected id came
 * in the launch intent. The refresh and load-more listeners ask the view model for data. The view
 * model's addressList LiveData then feeds the Epoxy controller and sets the load-more footer
 * state. Its showRefreshIcon LiveData stops the refresh spinner. Because onResume triggers
 * autoRefresh, the list reloads each time the screen comes back into view.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mall.args.AddressEditArgs
import org.bridato.zhx.mall.args.AddressManagerArgs
import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.data.AddressList
import org.bridato.zhx.mall.epoxy.NoDataModel_
import org.bridato.zhx.mall.epoxy.ShippingAddressModel_
import org.bridato.zhx.mall.mvvm.viewmodel.AddressManagerViewModel
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity

class AddressManagerActivity :
    BaseBusinessActivity<AddressManagerViewModel>() {

    /**
     * Read once from the intent on first use. Null means management mode, and a value means
     * selection mode; this choice drives the title, the highlighted row and what a tap does.
     */
    private val mSelectedId: String? by lazy {
        AddressManagerArgs.deserializeFrom(intent).selectedId
    }

    override fun providerLayoutId() = R.layout.activity_adress_manager

    override fun setHomeAsUpEnabled() = true

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerTitle() = if (mSelectedId == null) {
        R.string.manage_shipping_address
    } else {
        R.string.set_shipping_address
    }

    override fun providerViewModel() = AddressManagerViewModel::class.java

    override fun initWidget() {
        super.initWidget()

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(true)

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh calls refresh, while load-more below calls getAddressList; both
                // pass the current user id.
                mViewModel?.refresh(UserManager.getInstance().getUserId())
            }
        })

        findViewById<RecyclerView>(R.id.rv_address_list).apply {
            layoutManager = LinearLayoutManager(this@AddressManagerActivity)
            // The controller is a property initialised at construction, so it already exists here
            // even though it is declared further down.
            setAdapter(mSetShippingAddressController.adapter)
        }

        findViewById<AppCompatButton>(R.id.btn_create_address)
            .setOnClickListener { startActivityForResult(Intent(this, AddressEditActivity::class.java), 0) }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mViewModel?.getAddressList(UserManager.getInstance().getUserId())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so the list loads without a manual pull.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun subscribeUi() {
        super.subscribeUi()

        mViewModel?.addressList?.observe(
            this,
            Observer<AddressList> {

                // With 20 results and a total of 20, the footer switches to "no more data". With
                // 10 of 25, load-more stays available. An empty list with a total of 0 also counts
                // as complete.
                if (it.results.size >= it.total) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }

                mSetShippingAddressController.setData(it.results)
            })

        mViewModel?.showRefreshIcon?.observe(this,
            Observer<Boolean> {
                // Only a false value ends the refresh animation; true is ignored here.
                if (!it) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                }
            })
    }

    /**
     * The models are rebuilt on each setData, and each address's id is its Epoxy model id.
     */
    private val mSetShippingAddressController = object : TypedEpoxyController<List<Address>>() {
        override fun buildModels(data: List<Address>) {

            data.forEachIndexed { _, address ->
                ShippingAddressModel_()
                    .id(address.id)
                    .address(address)
                    .selected(mSelectedId == address.id)
                    .listener { _, _, _, position ->
                        if (mSelectedId == null) {
                            // In management mode, a tap opens the editor for this address.
                            AddressEditArgs(address).launch(this@AddressManagerActivity, 0)
                        } else {
                            // In selection mode, data[position] is the tapped address, because
                            // address models come first and in list order. The no-data model is
                            // added only when the list is empty.
                            setResult(Activity.RESULT_OK, Intent().apply {
                                putExtra(SHIPPING_ADDRESS, data[position])
                            })
                            finish()
                        }
                    }
                    .addTo(this)
            }

            // This empty-state row is added only when there are no addresses.
            NoDataModel_()
                .id("no_data")
                .tips(getString(R.string.no_address))
                .addIf(data.isEmpty(), this)
        }
    }

    companion object {
        /**
         * Intent extra key under which the chosen address is returned to the caller.
         */
        const val SHIPPING_ADDRESS = "SHIPPING_ADDRESS"
    }
}
