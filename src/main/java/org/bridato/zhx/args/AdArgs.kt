/*
 * Passes a Parcelable Ads to AdActivity under the extra "ads" and reads it back.
 */
package org.bridato.zhx.args

import android.content.Context
import android.content.Intent

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs
import org.bridato.zhx.data.Ads
import org.bridato.zhx.mvvm.view.activity.AdActivity

/**
 * 开屏广告页的参数：要展示的广告（图片已下载到 localPath）
 */
data class AdArgs(var ads: Ads) : ActivityArgs {

    override fun intent(activity: Context) = Intent(activity, AdActivity::class.java).apply {
        putExtra("ads", ads)
    }

    companion object {
        /**
         * Returns null when the intent has no "ads" extra, so callers must handle a missing ad.
         */
        fun deserializeFrom(intent: Intent) = intent.getParcelableExtra<Ads>("ads")?.let { AdArgs(it) }
    }
}
