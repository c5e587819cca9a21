/*
 * Bundles a title, a category code, a category level and an optional merchant code for
 * GoodsByCategoryListActivity; intent() writes each under a private key and deserializeFrom reads
 * them back, so the key constants must stay in step.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent
import org.bridato.zhx.mall.mvvm.view.activity.GoodsByCategoryListActivity
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

private const val LEVEL = "level"
private const val CODE = "code"
private const val TITLE = "title"
private const val MERCHANT_CODE = "merchant_code"

class CategoriesGoodsListArgs(
    var title: String,
    var code: String,
    var categoryLevel: Int,
    var merchantCode: String? = null
) : ActivityArgs {

    companion object {

        /**
         * Missing extras fall back to defaults: title and code become empty strings, the level
         * becomes 1, and merchantCode stays null.
         */
        fun deserializeFrom(intent: Intent) = CategoriesGoodsListArgs(
            title = intent.getStringExtra(TITLE) ?: "",
            code = intent.getStringExtra(CODE) ?: "",
            categoryLevel = intent.getIntExtra(LEVEL, 1),
            merchantCode = intent.getStringExtra(MERCHANT_CODE)
        )
    }

    override fun intent(activity: Context): Intent = Intent(activity, GoodsByCategoryListActivity::class.java)
        .also {
            it.putExtra(TITLE, title)
            it.putExtra(CODE, code)
            it.putExtra(LEVEL, categoryLevel)
            it.putExtra(MERCHANT_CODE, merchantCode)
        }
}
