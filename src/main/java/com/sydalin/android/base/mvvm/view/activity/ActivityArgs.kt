/*
 * Implementers supply only intent; the default helpers start that Intent plainly, for a result
 * with a request code, or and then finish the calling Activity.
 */
package com.sydalin.android.base.mvvm.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

interface ActivityArgs {
    fun intent(activity: Context): Intent

    fun launch(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(intent(activity), requestCode);
    }

    fun launch(activity: Context) {
        activity.startActivity(intent(activity));
    }

    fun launchWithFinish(activity: Activity) {
        activity.startActivity(intent(activity));
        activity.finish()
    }
}
