/*
 * Turns the view model's toast and loading LiveData into one reused Toast and a lazily built
 * LoadingDialog. It also adds helpers for permission checks, the agreement gate, tips and settings
 * dialogs, the keyboard, window dimming, and click or text listeners. Subclasses that override
 * subscribeUi must call super, as @CallSuper flags, or these observers are never registered. The
 * top-level functions below read colors and set window brightness, each with a JvmName twin for
 * Java.
 */
package org.bridato.zhx.mvvm.view.activity.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.extentions.getAgreementDialog
import org.bridato.zhx.extentions.getPermissionSettingDialog
import org.bridato.zhx.extentions.getTipsDialog
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.utils.PreferencesUtils
import org.bridato.zhx.widget.dialog.LoadingDialog

/**
 * 通用Activity：Toast、加载框、权限、协议、软键盘、点击与输入监听
 */
abstract class BaseActivity<V : BaseViewModel> : MvvmActivity<V>() {

    /**
     * Created on the first showMRequestDialog and reused afterwards.
     */
    private var mRequestDialog: LoadingDialog? = null
    /**
     * The last toast shown; it is cancelled before the next one, so messages replace each other
     * instead of queueing.
     */
    private var mToast: Toast? = null

    /**
     * 标题居中，有toolbar的页面可重写
     */
    open fun setCenterTitle() {
    }

    override fun initWidget() {
        super.initWidget()
        setCenterTitle()
    }

    fun showMToast(@StringRes msg: Int, duration: Int = Toast.LENGTH_SHORT) {
        mToast?.cancel()
        mToast = Toast.makeText(applicationContext, msg, duration).also { it.show() }
    }

    fun showMToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        mToast?.cancel()
        mToast = Toast.makeText(applicationContext, msg, duration).also { it.show() }
    }

    fun showMRequestDialog(@StringRes msg: Int = 0) {
        if (mRequestDialog == null) {
            mRequestDialog = LoadingDialog(this)
        }
        // A positive string resource id shows that text; the default 0 shows the dialog without
        // text.
        if (msg > 0) mRequestDialog!!.showWithText(msg) else mRequestDialog!!.show()
    }

    /**
     * 关闭加载框，返回是否关闭了正在显示的加载框
     */
    fun dismissMRequestDialog(): Boolean {
        val dialog = mRequestDialog ?: return false
        if (!dialog.isShowing) return false
        dialog.dismiss()
        return true
    }

    /**
     * True only when PackageManager reports PERMISSION_GRANTED for this app's own package.
     */
    fun checkPermission(permissionName: String): Boolean =
        packageManager.checkPermission(permissionName, packageName) == PackageManager.PERMISSION_GRANTED

    /**
     * 用户同意协议后才执行 action；未同意时先弹出协议框，同意后记住并执行
     */
    fun checkUserAgreement(action: () -> Unit) {
        // Once the user has agreed, the stored flag skips the dialog on every later call.
        if (PreferencesUtils.getBoolean(this, PreferencesUtils.USER_AGREEMENT, false)) {
            action()
            return
        }
        getAgreementDialog(getString(R.string.agreement_content)) { agreed ->
            if (agreed) {
                PreferencesUtils.putBoolean(applicationContext, PreferencesUtils.USER_AGREEMENT, true)
                action()
            }
        }.show()
    }

    fun showTipsDialog(tipsContent: String, callback: (Boolean) -> Unit) {
        getTipsDialog(tipsContent, callback).show()
    }

    fun showPermissionSettingDialog(@StringRes tips: Int) {
        getPermissionSettingDialog(tips) { goPermissionSetting() }.show()
    }

    /**
     * 打开本应用的系统设置页
     */
    fun goPermissionSetting() {
        // The package URI built from packageName points the settings screen at this app.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }

    fun hideSoftInput(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 设置窗口背景透明度，弹窗时变暗，1.0f 恢复
     */
    fun setBackgroundAlpha(alpha: Float) {
        // Reassigning window.attributes is what applies the new alpha.
        window.attributes = window.attributes.apply { this.alpha = alpha }
        // Only exactly 1.0f clears dimming; any other value, even 0.99f, keeps FLAG_DIM_BEHIND on.
        if (alpha == 1.0f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /**
     * 支付方式、人脸与实名页面的入口
     */
    fun getMallSdk(): MallSdk? = MallSdk(this)

    /**
     * listener 与 onClickListener 二选一，尾随 lambda 即 onClickListener
     */
    fun setOnClickListener(
        vararg view: View,
        listener: View.OnClickListener = View.OnClickListener { },
        onClickListener: View.OnClickListener = listener
    ) {
        // With neither listener given, the views get a do-nothing listener, which still makes them
        // clickable.
        view.forEach { it.setOnClickListener(onClickListener) }
    }

    /**
     * 监听输入框的焦点和字符变化（具名参数 edt/focusChangeCallback/changedCallback 的写法）
     */
    fun addEditTextChangeListener(
        edt: TextView,
        focusChangeCallback: (Boolean) -> Unit,
        changedCallback: (CharSequence?) -> Unit
    ) {
        // Delegates to the TextView extension below, passing the two callbacks in its first two
        // positions.
        edt.addEditTextChangeListener(focusChangeCallback, changedCallback)
    }

    /**
     * 监听输入框的焦点和字符变化；showCancel/inputChange 与 onFocusChange/textChange 两种参数名都可用
     */
    fun TextView.addEditTextChangeListener(
        onFocusChange: (Boolean) -> Unit = {},
        textChange: (CharSequence?) -> Unit = {},
        showCancel: (Boolean) -> Unit = onFocusChange,
        inputChange: (CharSequence?) -> Unit = textChange
    ) {
        // The focus callback gets hasFocus, and the text callback gets the whole new text on each
        // change, including changes made by setText.
        setOnFocusChangeListener { _, hasFocus -> showCancel(hasFocus) }
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputChange(s)
            }
        })
    }

    @CallSuper
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // String and resource-id messages pick the matching showMToast overload;
            // toastLongResId shows with LENGTH_LONG.
            toastMsg.observe(this@BaseActivity, Observer { showMToast(it) })
            toastResId.observe(this@BaseActivity, Observer { showMToast(it) })
            toastLongResId.observe(this@BaseActivity, Observer { showMToast(it, Toast.LENGTH_LONG) })
            showLoadingDialogWithMsg.observe(this@BaseActivity, Observer {
                // The pair's first value shows or hides the dialog and its second is the text
                // resource, with 0 meaning none; a null pair is ignored.
                it?.let { if (it.first) showMRequestDialog(it.second) else dismissMRequestDialog() }
            })
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so that the dialog's window closes while the activity
        // still exists.
        dismissMRequestDialog()
        super.onDestroy()
    }
}

fun Context.getMColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * JvmName avoids a JVM clash with the extension above, whose compiled form also takes a Context
 * and an Int.
 */
@JvmName("getMColorOf")
fun getMColor(context: Context, @ColorRes colorRes: Int): Int = context.getMColor(colorRes)

/**
 * 屏幕亮度调到最大（出示乘车码时）
 */
fun Activity.setMaxBrightness() {
    // Reassigning the attributes applies the override, making this window fully bright regardless
    // of the system setting.
    window.attributes = window.attributes.apply { screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL }
}

/**
 * 恢复跟随系统的亮度
 */
fun Activity.setDefaultBrightness() {
    window.attributes = window.attributes.apply { screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE }
}

/**
 * The extensions already compile to methods that take a single Activity, so these Java-facing
 * twins need other JVM names.
 */
@JvmName("setMaxBrightnessOf")
fun setMaxBrightness(activity: Activity) = activity.setMaxBrightness()

@JvmName("setDefaultBrightnessOf")
fun setDefaultBrightness(activity: Activity) = activity.setDefaultBrightness()
