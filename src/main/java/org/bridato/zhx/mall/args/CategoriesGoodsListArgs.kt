package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

private const val LEVEL = "level"
private const val CODE = "code"
private const val TITLE = "title"
/**
 * Same string as the key in MerchantArgs; both are private to their files.
 */
private const val MERCHANT_CODE = "merchant_code"

class CategoriesGoodsListArgs(
    var title: String,
    var code: String,
    var categoryLevel: Int,
    var merchantCode: String? = null
) : ActivityArgs {

    companion object {
        const val GOODS_LIST_ACTIVITY = "org.bridato.zhx.mall.mvvm.view.activity.GoodsByCategoryListActivity"

        fun deserializeFrom(intent: Intent) = CategoriesGoodsListArgs(
            title = intent.getStringExtra(TITLE) ?: "",
            code = intent.getStringExtra(CODE) ?: "",
            categoryLevel = intent.getIntExtra(LEVEL, 1),
            merchantCode = intent.getStringExtra(MERCHANT_CODE)
        )
    }

    // The goods list screen is started by class name: its list builds on the web-page args, so the
    // category and merchant views that open it build without it.
    override fun intent(activity: Context): Intent = Intent().setClassName(activity, GOODS_LIST_ACTIVITY)
        .also {
            it.putExtra(TITLE, title)
            it.putExtra(CODE, code)
            it.putExtra(LEVEL, categoryLevel)
            it.putExtra(MERCHANT_CODE, merchantCode)
        }
}
