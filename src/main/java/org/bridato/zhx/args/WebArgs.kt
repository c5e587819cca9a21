/*
 * Describes how to open an in-app web page, packing its URL, title and flags into Intent extras
 * for WebActivity and reading them back in deserializeFrom(). Every launch override first checks
 * the URL with CommonUtils.checkMatchMallUri and, on a match, hands the URL to
 * MallActivity.startMallPage instead of the base launch path. The title can be given as a string
 * resource id or as plain text.
 */
package org.bridato.zhx.args

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.mall.shankuang.utils.CommonUtils

import org.bridato.zhx.R
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.mvvm.view.activity.WebActivity
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

data class WebArgs(var url: String = "",
                   var resTitle: Int = -1,
                   var stringTitle: String = "",
                   var showTitle: Boolean = true,
                   var isBack2Home:Boolean = false

) : ActivityArgs {

    /**
     * resTitle is written under the key "title", not "res_title", and deserializeFrom reads it
     * back from that same key.
     */
    override fun intent(activity: Context) = Intent(activity, WebActivity::class.java).apply {
        putExtra("url", url)
        putExtra("title", resTitle)
        putExtra("string_title", stringTitle)
        putExtra("show_title", showTitle)
        putExtra("is_back_to_home",isBack2Home)
    }

    // Mall URLs open in the mall page instead of the web view
    override fun launch(activity: Context) {
        if (CommonUtils.checkMatchMallUri(url)) {
            MallActivity.startMallPage(activity, url, true)
        } else {
            super.launch(activity)
        }
    }

    /**
     * On a mall URL this branch does not call super.launchWithFinish, so none of the base class's
     * launch-with-finish handling runs.
     */
    override fun launchWithFinish(activity: Activity) {
        if (CommonUtils.checkMatchMallUri(url)) {
            MallActivity.startMallPage(activity, url, true)
        } else {
            super.launchWithFinish(activity)
        }
    }


    /**
     * On a mall URL the requestCode is never passed on, so the caller gets no result tied to it.
     */
    override fun launch(activity: Activity, requestCode: Int) {
        if (CommonUtils.checkMatchMallUri(url)) {
            MallActivity.startMallPage(activity, url, true)
        } else {
            super.launch(activity, requestCode)
        }
    }

    companion object {
        fun deserializeFrom(intent: Intent): WebArgs {
            val url = intent.getStringExtra("url") ?: ""
            val showTitle = intent.getBooleanExtra("show_title", true)
            // When the extra is missing, the title falls back to R.string.user_protocol rather
            // than the constructor default of -1.
            val title = intent.getIntExtra("title", R.string.user_protocol)
            val stringTitle = intent.getStringExtra("string_title")
            val isBack2Home = intent.getBooleanExtra("is_back_to_home",false)
            return WebArgs(url, title, stringTitle, showTitle,isBack2Home)
        }
    }
}
