/*
 * Adds Activity and Context extensions that read the default display's metrics, start other
 * activities and show short toasts. Each launcher builds an explicit Intent for a target class,
 * which is passed either as a Class argument or as a reified type parameter. The bundle's extras
 * are attached only when the bundle is non-null. The launcher then starts the activity plainly,
 * starts it for a result, or starts it and then finishes the caller.
 */
package org.bridato.zhx.extentions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * 获取屏幕宽度，单位：dp
 */
fun Activity.getScreenWidthDP(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics =  DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    // Width in pixels is divided by density and truncated: a screen 1080 px wide at density 3.0
    // gives 360.
    return (metrics.widthPixels/metrics.density).toInt()
}

/**
 * 获取屏幕高度和宽度
 */
fun Context.getScreenSize() : DisplayMetrics {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics =  DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    // The log line reports height, width and density together, all read from the one metrics
    // object that is returned.
    logI("屏幕高度:${metrics.heightPixels}    宽度:${metrics.widthPixels}  屏幕密度：${metrics.density}")
    return metrics
}
fun <T> Activity.startActivity(cls: Class<T>) {
    startActivity(Intent(this, cls))
}

fun <T> Activity.startActivityWithBundle(cls: Class<T>, bundle: Bundle?) {
    val intent = Intent(this, cls)
    bundle?.let {
        intent.putExtras(it)
    }
    startActivity(intent)
}

fun <T> Activity.startActivityFinish(cls: Class<T>) {
    startActivity(Intent(this, cls))
    // finish() runs after the launch call, so the caller closes once the new screen has been
    // requested.
    finish()
}
inline fun <reified T : Activity> Context.startActivity() {
    this.startActivity(Intent(this, T::class.java))
}



inline fun <reified T : Activity> Context.startActivityWithBundle(bundle: Bundle?) {
    val intent = Intent(this, T::class.java)
    bundle?.let {
        intent.putExtras(it)
    }
    startActivity(intent)
}


inline fun <reified T : Activity> Activity.startActivityFinish() {
    startActivity(Intent(this, T::class.java))
    finish()
}

inline fun <reified T : Activity> Activity.startActivityWithBundleForResult(bundle: Bundle?, requestCode: Int) {
    val intent = Intent(this, T::class.java)
    bundle?.let {
        intent.putExtras(it)
    }
    // requestCode is passed back to this activity's onActivityResult with the result.
    startActivityForResult(intent, requestCode)

}
fun <T> Activity.startActivityWithBundleForResult(
        cls: Class<T>, bundle: Bundle?, requestCode: Int) {
    val intent = Intent(this, cls)
    bundle?.let {
        intent.putExtras(it)
    }
    startActivityForResult(intent, requestCode)

}

fun Activity.toast(@StringRes msg: Int) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Activity.toast(msg: String) {
    // Unlike the string-resource overload, this overload also logs the message text.
    logI("Activity.toast:$msg")
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
