/*
 * Chooses between two goods screens from one integer type and passes that type along under the
 * classify_type key, which deserializeFrom reads back.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

import org.bridato.zhx.mall.data.ClassifyType
import org.bridato.zhx.mall.mvvm.view.activity.GoodsByCategoryActivity
import org.bridato.zhx.mall.mvvm.view.activity.GoodsByDaysActivity

class GoodsCategoryOrDaysArgs(
  var type: Int
) : ActivityArgs {
  companion object {
    /**
     * An absent extra gives type 0.
     */
    fun deserializeFrom(intent: Intent) = GoodsCategoryOrDaysArgs(
      type = intent.getIntExtra("classify_type", 0)
    )
  }

  override fun intent(activity: Context): Intent {
    // A type equal to CLASSIFY_TYPE_DAY's value opens GoodsByDaysActivity; every other value opens
    // GoodsByCategoryActivity.
    val intent = if (type == ClassifyType.CLASSIFY_TYPE_DAY.value) {
      Intent(activity, GoodsByDaysActivity::class.java)
    } else {
      Intent(activity, GoodsByCategoryActivity::class.java)
    }

    // The type is sent to whichever screen opens, so that screen can read it through
    // deserializeFrom.
    intent.putExtra("classify_type", this@GoodsCategoryOrDaysArgs.type)

    return intent
  }
}
