package org.bridato.zhx.args

import android.content.Context
import android.content.Intent

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs
import org.bridato.zhx.data.Ads

/**
 * 开屏广告页的参数：要展示的广告（图片已下载到 localPath）
 */
data class AdArgs(var ads: Ads) : ActivityArgs {

    override fun intent(activity: Context) = Intent().setClassName(activity, AD_ACTIVITY).apply {
        putExtra("ads", ads)
    }

    companion object {
        const val AD_ACTIVITY = "org.bridato.zhx.mvvm.view.activity.AdActivity"

        fun deserializeFrom(intent: Intent) = intent.getParcelableExtra<Ads>("ads")?.let { AdArgs(it) }
    }
}
