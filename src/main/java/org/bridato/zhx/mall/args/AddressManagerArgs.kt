/*
 * Passes an optional selected id to AddressManagerActivity as a string extra; intent() writes it
 * and deserializeFrom restores it from the Intent that started the screen.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

import org.bridato.zhx.mall.mvvm.view.activity.AddressManagerActivity

const val ADDRESS_MANAGER_SELECTED_ID = "address_manager_selected_id"
class AddressManagerArgs(
  var selectedId: String? = null
) : ActivityArgs {

  companion object {
    /**
     * A missing extra leaves selectedId null.
     */
    fun deserializeFrom(intent: Intent) = AddressManagerArgs(
      selectedId = intent.getStringExtra(ADDRESS_MANAGER_SELECTED_ID)
    )
  }

  override fun intent(activity: Context): Intent = Intent(activity, AddressManagerActivity::class.java)
    .also {
      it.putExtra(ADDRESS_MANAGER_SELECTED_ID, this@AddressManagerArgs.selectedId)
    }
}
