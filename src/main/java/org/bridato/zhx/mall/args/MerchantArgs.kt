/*
 * Sends a merchant code to MerchantActivity: intent() stores it under MERCHANT_CODE and
 * deserializeFrom reads that same extra from the received Intent.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

import org.bridato.zhx.mall.mvvm.view.activity.MerchantActivity

/**
 * Same key string as the merchant extra in CategoriesGoodsListArgs; each file keeps its own
 * private copy.
 */
private const val MERCHANT_CODE = "merchant_code"
class MerchantArgs(
  var merchantCode: String
) : ActivityArgs {

  companion object {
    fun deserializeFrom(intent: Intent) = MerchantArgs(
      merchantCode = intent.getStringExtra(MERCHANT_CODE)
    )
  }

  override fun intent(activity: Context): Intent = Intent(activity, MerchantActivity::class.java)
    .also {
      it.putExtra(MERCHANT_CODE, this@MerchantArgs.merchantCode)
    }
}
