/*
 * Shows the list of Area items passed in its arguments as an Epoxy list and highlights the item
 * whose id matches the host activity's selected province, city or county for that item's level. A
 * click hands the chosen Area to the host activity, then rebuilds the list. It must be created
 * through getInstance and attached to an AddressEditActivity.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.app.Activity
import android.os.Bundle

import com.airbnb.epoxy.EpoxyRecyclerView
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_location_list.*

import org.bridato.zhx.R
import org.bridato.zhx.mall.data.Area
import org.bridato.zhx.mall.epoxy.areaItemView
import org.bridato.zhx.mall.mvvm.view.activity.AddressEditActivity
import org.bridato.zhx.mvvm.view.fragment.BaseXiAnFragment

class AreaListFragment : BaseXiAnFragment<BaseViewModel>() {

    companion object {
        private const val LOCATION_LIST = "LOCATION_LIST"

        /**
         * Stores the list in the arguments under LOCATION_LIST; initWidget reads it back with
         * arguments!!, so a fragment built any other way throws there.
         */
        fun getInstance(locationList: ArrayList<Area>): AreaListFragment {
            val args = Bundle()
            args.putParcelableArrayList(LOCATION_LIST, locationList)

            val fragment = AreaListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun providerLayoutId(): Int = R.layout.fragment_location_list

    private lateinit var mActivity:AddressEditActivity

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // The cast throws ClassCastException for any other host; the highlighting and click
        // handling in initWidget read this field.
        mActivity = activity as AddressEditActivity
    }

    override fun initWidget() {
        super.initWidget()
        val locationList = arguments!!.getParcelableArrayList<Area>(LOCATION_LIST)

        (rv_location_list as EpoxyRecyclerView).withModels {
            locationList?.forEachIndexed { index, location ->

                areaItemView {
                    // The list index serves as the model id, so ids stay unique for one list.
                    id(index)
                    area(location)
                    // The item's level picks which selection to compare, so a level 2 item uses
                    // the selected city's id; levels outside 1 to 3 pass null.
                    selectedId(
                        when (location.level) {
                            1 -> mActivity.mSelectedProvince?.id
                            2 -> mActivity.mSelectedCity?.id
                            3 -> mActivity.mSelectedCounty?.id
                            else -> null
                        }
                    )
                    listener { _, _, _, _ ->
                        mActivity.notifyChildLocationListTab(location)
                        // Rebuilding re-reads the activity's selection fields after the notify
                        // call, so the highlighted item follows the new choice.
                        requestModelBuild()
                    }
                }
            }
        }
    }
}
