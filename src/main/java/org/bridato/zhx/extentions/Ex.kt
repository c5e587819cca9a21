/*
 * Gathers app-wide helpers: the status bar height and colours read through the application
 * instance, JPEG compression to a byte budget, activity launching from any Context, a blur overlay
 * tied to a dialog's lifetime, image loading with a placeholder, and RxJava glue. mallRequest
 * splits one Observable subscription into completion, success, business-error and transport-error
 * callbacks. requestCameraPermission and the dialog helpers build CommonTipsDialog instances. The
 * helpers share no state apart from ZApplication.instance, which the resource-reading functions
 * depend on.
 */
package org.bridato.zhx.extentions

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.github.mmin18.widget.RealtimeBlurView
import org.bridato.zhx.http.MallMConsumer
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.ByteArrayOutputStream
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.http.ErrorConsumer
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.widget.dialog.CommonTipsDialog

/**
 * 获取状态栏高度，单位：px
 */
fun getStatusBarHeight(): Int {
    val resources = ZApplication.instance.resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // If the platform defines no status_bar_height dimen, getIdentifier returns 0, and
    // getDimensionPixelSize then throws Resources.NotFoundException.
    return resources.getDimensionPixelSize(resourceId)
}

/**
 * The JvmName keeps this getter from clashing on the JVM with getStatusBarHeight() above; every
 * read computes the value again.
 */
val statusBarHeight: Int @JvmName("statusBarHeightPx") get() = getStatusBarHeight()

fun getColor(colorResId: Int): Int {
    return ContextCompat.getColor(ZApplication.instance, colorResId)
}

/**
 * 逐步降低JPEG质量压缩，直到不超过 sizeLimit 字节或质量降到 qualityLimit
 */
fun Bitmap?.compressPicture(
        sizeLimit: Int,
        qualityLimit: Int
): ByteArray? {
    // A null bitmap or a negative limit returns null instead of bytes.
    if (this == null || sizeLimit < 0 || qualityLimit < 0) return null
    val bos = ByteArrayOutputStream()
    //the integer quality(0-100) of the compressed image. 0 meaning compress for small size, 100 meaning compress for max quality
    var quality = 100
    compress(Bitmap.CompressFormat.JPEG, quality, bos)
    // The loop stops when the output fits or when quality reaches qualityLimit. Quality drops by 5
    // after each pass, so with qualityLimit 50 the last pass encodes at 55.
    while (bos.toByteArray().size > sizeLimit && quality > qualityLimit) {
        // The reset discards the previous attempt, so the size check measures only the newest
        // encoding.
        bos.reset()
        compress(Bitmap.CompressFormat.JPEG, quality, bos)
        quality -= 5 // 每次压缩都是在原始的bitmap上进行压缩，如果是在上一次压缩结果上压缩，则会出现质量损伤非常大，基本看不清图像
    }
    val result = bos.toByteArray()
    bos.close()
    return result
}

/**
 * 已提供两个context扩展函数，可代替使用
 */
fun <T> Context.jumpToActivity(cls: Class<T>, bundle: Bundle? = null, request: Int = -1) {
    // A request of -1 means no result is wanted. Any other value asks for startActivityForResult,
    // which only an Activity context can do, so other contexts fall back to a plain start.
    val intent = Intent(this, cls).apply {
        bundle?.let { putExtras(bundle) }
        val hasActContext = this@jumpToActivity is Activity
        if (!hasActContext) {
            // Starting an activity from a non-Activity context requires the new-task flag.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // When no installed activity resolves the Intent, nothing is started and no error is
        // raised.
        if (resolveActivity(this@jumpToActivity.packageManager) != null) {
            if (request == -1) {
                this@jumpToActivity.startActivity(this)
            } else if (hasActContext) {
                (this@jumpToActivity as Activity).startActivityForResult(this, request)
            } else {
                this@jumpToActivity.startActivity(this)
                logE("----- context cannot startActivityForResult, so startActivity automatically -------")
            }
        }
    }
}

fun Context.blurAndShowDialog(blurView: RealtimeBlurView, dialog: Dialog) {
    this.run {
        blurView.visibility = View.VISIBLE
        // This replaces any dismiss listener already set on the dialog, and it hides the blur
        // overlay whenever the dialog goes away.
        dialog.setOnDismissListener {
            blurView.visibility = View.GONE
            dialog.dismiss()
        }
        dialog.show()
    }
}

fun ImageView.mLoad(url: String?) {
    // The gray background is applied only when the view has none. A null url leaves the view
    // without a loaded image.
    if (background == null) setBackgroundColor(getColor(R.color.grayEFEFEF))
    url?.let {
        MyAppGlideModule.load(context, it, this@mLoad, R.drawable.svg_placeholder_square)
    }
}


fun <T> Observable<T>.mallRequest(
        onCompleteAction: () -> Unit,
        onSuccess: (t: T) -> Unit,
        onBusinessError: (code: Int, msg: String?) -> Unit,
        onHttpError: (t: Throwable) -> Unit): Disposable {

    // The first object's overrides forward to onCompleteAction, onSuccess and onBusinessError. The
    // second object receives stream errors, logs the message and passes the throwable to
    // onHttpError. The caller holds the returned Disposable.
    return subscribe(
        object : MallMConsumer<T>() {
            override fun onComplete() {
                onCompleteAction()
            }

            override fun onSuccess(t: T) {
                onSuccess(t)
            }

            override fun onError(errCode: Int, errMsg: String?) {
                onBusinessError(errCode, errMsg)
            }
        }, object : ErrorConsumer {
        override fun error(t: Throwable) {
            logE("商城请求失败:${t.message}")
            onHttpError(t)
        }

        override fun accept(t: Throwable) {
            super.accept(t)
        }
    })
}


fun requestCameraPermission(activity: FragmentActivity, onGranted: () -> Unit): Disposable {
    // requestEach emits a Permission result for the camera, and each result picks one of three
    // branches.
    return RxPermissions(activity).requestEach(Manifest.permission.CAMERA).subscribe(object : Consumer<Permission> {
        override fun accept(permission: Permission) {
            if (permission.granted) {
                onGranted()
            } else if (permission.shouldShowRequestPermissionRationale) {
                CommonTipsDialog(
                    activity,
                    R.string.permission_camera_title,
                    R.string.permission_camera,
                    R.string.permission_camera_positive,
                    positiveListener = {

                    }, negativeText = R.string.cancel,
                    negativeListener = {

                    }
                ).show()
            } else {
                // Denied with no rationale to show: this dialog's positive button opens this app's
                // details page in system settings, found through a package URI.
                CommonTipsDialog(
                    activity,
                    R.string.permission_camera_title,
                    R.string.permission_camera,
                    R.string.permission_camera_positive,
                    positiveListener = {
                        val intent = Intent()
                            .apply {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                data = Uri.fromParts("package", activity.packageName, null)
                            }
                        activity.startActivity(intent)
                    }, negativeText = R.string.cancel,
                    negativeListener = {

                    }
                ).show()
            }
        }
    })
}

/**
 * 用户协议
 */
fun Activity.showProtocolViewDialog(): Dialog {

    // The dialog is returned without being shown, so the caller decides when to display it.
    return CommonTipsDialog(
        this,
        R.string.protocol_dialog_title,
        R.string.protocol_dialog_desc,
        R.string.protocol_dialog_ensure,
        positiveListener = {
        },
        singleButton = true
    )
}

fun showUpdateDialog(activity: Context, message: Int, positiveText: Int, negativeText: Int, updateUrl: String?) {
    CommonTipsDialog(
        activity,
        R.string.prompt,
        message,
        positiveText,
        positiveListener = { d ->

            (updateUrl?.isNotEmpty() == true
                    && (updateUrl.startsWith("http://") || updateUrl.startsWith(
                "https://"
            )))
                .thenNoResult {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(updateUrl)
                    }
                    activity.startActivity(intent)
                }
                .elseNoResult {
                    // The toast uses the application context rather than the dialog's host.
                    Toast.makeText(
                        ZApplication.instance, "下载地址错误"
                        , Toast.LENGTH_SHORT
                    ).show()
                }
            d.show()
        },
        negativeText = negativeText,
        negativeListener = { d ->
            d.dismiss()
        },
        singleButton = negativeText <= 0
    ).apply {
        // Neither back presses nor outside taps dismiss the dialog. singleButton is true when
        // negativeText is zero or negative.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }.show()
}
