/*
 * Extension functions on Activity and Context that cover four jobs: starting screens, reading
 * display size, building alert dialogs, and opening the system settings pages for this app.
 * Screens are started by an explicit Class or a reified type parameter, optionally with Bundle
 * extras or a request code, and some variants finish the caller. The dialog builders set up an
 * AlertDialog from string resource ids or text and return it created but not shown, so the caller
 * must call show(). The functions share no state and need no particular call order.
 */
package com.sydalin.android.base.extentions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat

fun Activity.toast(msg: String) {
    // The message is logged before the toast is shown, so it appears in the log even if the toast
    // is never seen.
    logI("Activity.toast:$msg")
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Activity.toast(@StringRes msg: Int) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

fun <T> Activity.startActivity(cls: Class<T>) {
    startActivity(Intent(this, cls))
}

/**
 * Because the function is inline and reified, T::class.java is fixed at each call site, so callers
 * write startActivity<Foo>() with no Class argument.
 */
inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

fun <T> Activity.startActivityFinish(cls: Class<T>) {
    startActivity(Intent(this, cls))
    // finish() runs right after the launch, so the calling activity leaves the back stack and Back
    // from the new screen does not return to it.
    this.finish()

}

fun Context.getScreenSize(): DisplayMetrics {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    // getMetrics fills the empty DisplayMetrics in place, so dm holds the default display's pixel
    // size and density only after this call.
    wm.defaultDisplay.getMetrics(dm)
    logI("屏幕高度:${dm.heightPixels}    宽度:${dm.widthPixels}  屏幕密度：${dm.density}")
    return dm
}

fun Activity.getScreenWidthDP(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    wm.defaultDisplay.getMetrics(dm)
    val widthPixels = dm.widthPixels
    val density = dm.density
    // Dividing pixel width by density gives dp, and toInt truncates: 1080 px at density 2.75 is
    // 392.7, returned as 392.
    return (widthPixels / density).toInt()
}


inline fun <reified T : Activity> Activity.startActivityFinish() {
    startActivity(Intent(this, T::class.java))
    this.finish()
}

fun <T> Activity.startActivityWithBundle(cls: Class<T>, b: Bundle?) {
    val intent = Intent(this, cls)
    // A null Bundle is skipped, so the intent carries no extras rather than failing.
    if (b != null) {
        intent.putExtras(b)
    }
    startActivity(intent)
}

inline fun <reified T : Activity> Context.startActivityWithBundle(b: Bundle?) {
    val intent = Intent(this, T::class.java)
    if (b != null) {
        intent.putExtras(b)
    }
    startActivity(intent)
}

inline fun <reified T : Activity> Activity.startActivityWithBundleForResult(b: Bundle?, requestCode: Int) {
    val intent = Intent(this, T::class.java)
    if (b != null) {
        intent.putExtras(b)
    }
    // The target's result comes back to this activity's onActivityResult with the same
    // requestCode.
    startActivityForResult(intent, requestCode)
}

fun <T> Activity.startActivityWithBundleForResult(cls: Class<T>, b: Bundle?, requestCode: Int) {
    val intent = Intent(this, cls)
    if (b != null) {
        intent.putExtras(b)
    }
    startActivityForResult(intent, requestCode)
}

fun Activity.createPositiveDialog(
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positiveText: Int = android.R.string.ok,
    positiveListener: DialogInterface.OnClickListener,
    isCanceledOnTouchOutside: Boolean,
    isCancelable: Boolean
): Dialog {
    val builder = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText, positiveListener)
    val dialog = builder.create()
    // Outside-touch and back-key cancelling are applied after create(), because they are settings
    // on the Dialog object and not on the builder.
    dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
    dialog.setCancelable(isCancelable)
    return dialog
}

/**
 * 该函数定义参数的顺序必须规范，否则当不传某个指定参数，比如不传positiveText,传参顺序就会错乱！
 */
fun Activity.createNormalDialog(
    title: CharSequence,
    message: CharSequence,
    positiveText: CharSequence = getString(android.R.string.ok),
    positiveListener: DialogInterface.OnClickListener,
    negativeText: CharSequence = getString(android.R.string.cancel),
    negativeListener: DialogInterface.OnClickListener,
    isCanceledOnTouchOutside: Boolean
): AlertDialog {
    // Both listeners have no defaults, so both buttons are always added.
    val builder = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText, positiveListener)
        .setNegativeButton(negativeText, negativeListener)
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
    return dialog
}

@SuppressLint("ResourceType")
fun Context?.createNormalDialog(
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positiveText: Int = android.R.string.ok,
    positiveListener: DialogInterface.OnClickListener? = null,
    @StringRes negativeText: Int = android.R.string.cancel,
    negativeListener: DialogInterface.OnClickListener? = null,
    isCanceledOnTouchOutside: Boolean,
    isCancelable: Boolean
): AlertDialog {
    // A null receiver throws at this !! before anything is built.
    val builder = AlertDialog.Builder(this!!)
    // An id of zero or less means "leave out": with title = 0 the dialog has no title bar text.
    if (title > 0)
        builder.setTitle(title)
    if (message > 0)
        builder.setMessage(message)
    // A button is added only when its text id is positive and a listener is given, so with the
    // default null listeners the dialog has no buttons at all.
    if (positiveText > 0 && null != positiveListener)
        builder.setPositiveButton(positiveText, positiveListener)
    if (negativeText > 0 && null != negativeListener)
        builder.setNegativeButton(negativeText, negativeListener)
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
    dialog.setCancelable(isCancelable)
    return dialog
}

fun Activity?.createNormalDialog(
    title: CharSequence,
    message: CharSequence,
    positiveText: CharSequence,
    positiveListener: DialogInterface.OnClickListener? = null,
    negativeText: CharSequence?,
    negativeListener: DialogInterface.OnClickListener? = null,
    isCanceledOnTouchOutside: Boolean,
    isCancelable: Boolean
): AlertDialog {
    val builder = AlertDialog.Builder(this!!)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveText, positiveListener)
    // A negative button is added only for non-null, non-zero-length text; the positive button is
    // always set, even with a null listener.
    if (!TextUtils.isEmpty(negativeText))
        builder.setNegativeButton(negativeText, negativeListener)
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
    dialog.setCancelable(isCancelable)
    return dialog
}

/**
 * 进入APP详细设置页面
 */
fun Activity.goAPPDetail() {
    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The "package" URI names this app's own package, so the settings screen opens on this app's
    // details page.
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    this.startActivity(intent)
}

fun Activity.checkNotificationPermission(): Boolean {
    // Returns false when the user has turned off notifications for this app.
    return NotificationManagerCompat.from(this).areNotificationsEnabled()
}


/**
 * 跳转到 应用通知
 */
fun Activity.goAppNoticeSetting() {
    // From Android O onward, the per-app notification settings screen is opened with the package
    // passed as an extra. Older versions fall back to the same app details page that goAPPDetail
    // opens.
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
            putExtra("android.provider.extra.APP_PACKAGE", packageName)
            putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
        }
    } else {
        Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.fromParts("package", packageName, null)
        }
    }
    startActivity(intent)
}
