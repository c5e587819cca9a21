package org.bridato.zhx.mvvm.view.activity.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import org.bridato.zhx.R
import org.bridato.zhx.ccb.CCBFaceHelper
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.startActivityFinish
import org.bridato.zhx.mvvm.view.activity.OpenDragonSuccessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

/**
 * 基本龙币支付Activity
 */
abstract class BaseDragonPayActivity<V : BaseViewModel> : BaseBusinessActivity<V>() {

    companion object {
        //安卓下载地址
        const val downDragonApk = "https://mobile.symetor.com/e_report/reccomand_app/lzf.html"

        //安卓LZF包名
        const val dragonApkName = "com.symetor.loongpay"
    }

    /**
     * Created on first use, so activities that never do face checks never build the helper.
     */
    val mCCBFaceHelper: CCBFaceHelper by lazy { CCBFaceHelper() }

    /**
     * 跳转注册生物识别龙币Dialog
     */
    private val mRegisterDragonDialog by lazy {
        CommonTipsDialog(this, R.string.register_dragon_title, getString(R.string.register_dragon_tips),
            R.string.protocol_dialog_ensure, {
                //判断龙币支付是否安装
                if (!checkAppInstalled(this, dragonApkName)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // NEW_TASK lets the chooser start from the dialog callback as its own task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.data = Uri.parse(downDragonApk)
                    startActivity(Intent.createChooser(intent, getString(R.string.select_browser)))
                } else {
                    // 根据包名启动第三方应用
                    val intent = packageManager.getLaunchIntentForPackage(dragonApkName)?.apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    // getLaunchIntentForPackage can return null when the package has no launcher
                    // activity, so this intent may be null.
                    startActivity(intent)
                }
            }).apply { setCancelable(true) }
    }

    /**
     * 方法描述：判断某app是否安装
     *
     * @param pkgName 包名
     *
     * @return 是否安装某app
     */
    fun checkAppInstalled(context: Context, pkgName: String): Boolean {
        // An empty package name short-circuits to not installed without querying PackageManager.
        if (pkgName.isEmpty()) {
            return false
        }
        var packageInfo: PackageInfo? = null
        try {
            // Flags 0 requests no extra package details; only presence matters, and
            // NameNotFoundException means not installed.
            packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    private fun showFaceErrorMsg(msg: String?, errorCode: String?) {
        // A toast is shown only when both the message and the error code are non-empty; otherwise
        // the failure stays silent.
        if (null != msg && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(errorCode)) {
            showMToast(getString(R.string.face_error_msg, errorCode!!, msg), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val msg = data?.getStringExtra("errorMg")
        val errorCode = data?.getStringExtra("errorCode")
        logI("TAG  ErrorCode:$errorCode  requestCode:$requestCode    resultCode:$resultCode   msg:$msg")
        // 人脸受阻
        if (resultCode != Activity.RESULT_OK) {
            // Result code "0006" opens the registration dialog instead of a toast; any other
            // failure code falls through to showFaceErrorMsg.
            if (errorCode == "0006") {
                mRegisterDragonDialog.show()
            } else {
                showFaceErrorMsg(msg, errorCode)
            }
        } else if (data != null && requestCode == 201) {
            // 人脸成功
            if (openDragonNeedFinish()) {
                startActivityFinish(this, OpenDragonSuccessActivity::class.java)
            } else {
                startActivity(this, OpenDragonSuccessActivity::class.java)
            }
        }
    }

    /**
     * 开通龙币是否需要finish
     */
    open fun openDragonNeedFinish(): Boolean {
        // Default true replaces this screen with the success screen; subclasses return false to
        // keep it on the back stack.
        return true
    }
}
