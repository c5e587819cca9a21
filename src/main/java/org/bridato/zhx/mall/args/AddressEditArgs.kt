/*
 * Carries an optional Address to AddressEditActivity: intent() stores it under ADDRESS and
 * deserializeFrom reads it back, so both sides must use the same key.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.mvvm.view.activity.AddressEditActivity

const val ADDRESS = "addr"
class AddressEditArgs(
  var address: Address? = null
) : ActivityArgs {
  companion object {
    /**
     * An Intent without this extra yields a null address.
     */
    fun deserializeFrom(intent: Intent) = AddressEditArgs(
      address = intent.getParcelableExtra(ADDRESS)
    )
  }

  override fun intent(activity: Context): Intent = Intent(activity, AddressEditActivity::class.java)
    .also {
      it.putExtra(ADDRESS, this@AddressEditArgs.address)
    }
}
