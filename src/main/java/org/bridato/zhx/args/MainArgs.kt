/*
 * Builds the intent that brings MainActivity forward with a tab index, and reads that index back.
 */
package org.bridato.zhx.args

import android.content.Context
import android.content.Intent
import org.bridato.zhx.mvvm.view.activity.MainActivity

import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

/**
 * 回到主页并切到第 index 个页签；已打开的主页经 onNewIntent 收到参数
 */
data class MainArgs(var index: Int = 0) : ActivityArgs {

    override fun intent(activity: Context) = Intent(activity, MainActivity::class.java).apply {
        // CLEAR_TOP with SINGLE_TOP reuses the running MainActivity and closes the screens above
        // it.
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        putExtra("index", index)
    }

    companion object {

        /**
         * A missing extra gives -1, unlike the constructor default of 0, so it differs from the
         * first tab.
         */
        fun deserializeFrom(intent: Intent) = MainArgs(intent.getIntExtra("index", -1))
    }
}
