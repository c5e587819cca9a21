/*
 * Base activity that lays content behind the status bar and holds text size at a fixed font scale.
 * getResources resets the configuration whenever the font scale differs from mDefaultFontScale,
 * and onConfigurationChanged triggers that reset by reading resources. onCreate applies
 * full-screen layout flags, then requests dark status bar icons through three routes in turn: the
 * platform API, a MIUI window extra flag and a Flyme window attribute, the vendor ones found by
 * reflection. It also offers login-gated navigation and a toolbar offset equal to the status bar
 * height.
 */
package org.bridato.zhx.mvvm.view.activity.base

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * 沉浸式 activity
 */
abstract class ImmersiveActivity<V : BaseViewModel> : BaseBusinessActivity<V>() {

    override fun getResources(): Resources {
        val res = super.getResources()
        // A mismatched scale is replaced by a default Configuration, whose font scale is 1.0 after
        // setToDefaults, written into the same Resources object that is then returned.
        if (res.configuration.fontScale != mDefaultFontScale) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            res.updateConfiguration(newConfig, res.displayMetrics)
            createConfigurationContext(newConfig)
        }
        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != mDefaultFontScale)
            // Read only for its side effect: this runs the getResources override, which resets the
            // font scale, before the superclass handles the change.
            resources
        super.onConfigurationChanged(newConfig)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Subclasses can opt out through shouldSetImmersive; the status bar mode below is still
        // applied either way.
        if (shouldSetImmersive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Assignment replaces any earlier visibility flags; setStatusBarLightMode below
            // replaces them again on API 23 and up.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        setStatusBarLightMode(this, true)

        super.onCreate(savedInstanceState)
    }

    open fun shouldSetImmersive(): Boolean = true

    /**
     * 适配MIUI设置状态栏颜色
     *
     * @param activity
     * @param dark     状态栏字体是否为深色
     * @return boolean 成功执行返回true
     */
    private fun mIUISetStatusBarLightMode(activity: Activity, dark: Boolean): Boolean {
        // Returns true only if the MIUI reflection succeeds; where the class lookup throws, the
        // exception is swallowed and false is returned.
        var result = false
        val window = activity.window
        if (window != null) {
            val clazz = window.javaClass
            try {
                var darkModeFlag = 0
                val layoutParams =
                    Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field: Field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                darkModeFlag = field.getInt(layoutParams)
                // setExtraFlags takes a value and a mask: when dark, the flag bit is both, turning
                // it on; otherwise value 0 under the same mask clears it.
                val extraFlagField: Method = clazz.getMethod(
                    "setExtraFlags",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                if (dark) {
                    extraFlagField.invoke(
                        activity.window,
                        darkModeFlag,
                        darkModeFlag
                    ) //状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(
                        activity.window,
                        0,
                        darkModeFlag
                    ) //清除黑色字体
                }
                result = true

                //同时使用系统API设置状态栏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    } else {
                        activity.window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                }
            } catch (e: Exception) {


            }
        }
        return result
    }

    /**
     * 这是Android 6.0后设置状态栏的API
     */
    private fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        if (dark) {
            // Dark icons need API 23, so below that the dark branch leaves visibility untouched,
            // while the light branch always assigns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        } else {
            decor.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }


    /**
     * 适配魅族系统
     * 也是通过 WindowManager.LayoutParams 的一个属性来修改
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private fun setFlymeLightStatusBar(activity: Activity?, dark: Boolean): Boolean {
        // Returns true only when both Meizu fields exist on WindowManager.LayoutParams; elsewhere
        // getDeclaredField throws, the exception is swallowed and false is returned.
        var result = false
        if (activity != null) {
            try {
                var value =0
                val windowParams=activity.window.attributes
                val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField(
                    "MEIZU_FLAG_DARK_STATUS_BAR_ICON"
                )
                val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                // The flag is static, so it is read with a null receiver; meizuFlags is an
                // instance field read from this window's attributes.
                val bit = darkFlag.getInt(null)
                value = meizuFlags.getInt(windowParams)
                // For example, with flags 0b0101 and bit 0b0010, dark gives 0b0111 and light gives
                // 0b0101, leaving the other bits untouched.
                if (dark) {
                    value = value or bit
                } else {
                    value = value and bit.inv()
                }
                meizuFlags.setInt(windowParams, value)
                // The edited attributes take effect only when they are set back on the window.
                activity.window.setAttributes(windowParams)
                result = true
            } catch (e: Exception) {

            }
        }
        return result
    }

    open fun setStatusBarLightMode(
        activity: Activity,
        dark: Boolean
    ) {
        // Each route runs regardless of the others, and the vendor routes' results are ignored. On
        // MIUI the platform flags are written twice.
        setAndroidNativeLightStatusBar(activity, dark)
        mIUISetStatusBarLightMode(activity, dark)
        setFlymeLightStatusBar(activity, dark)
    }

    fun <T> jumpToWithLogin(c: Class<T>) {
        // Without a login the target class is not opened; the login screen is launched instead.
        if (!UserManager.getInstance().hasLogin()) {
            LoginArgs(false).launch(this)
        } else {
            jumpToWithOutLogin(c)
        }
    }

    fun <T> jumpToWithOutLogin(c: Class<T>) {
        startActivity(c)
    }

    open fun login() {
        LoginArgs(false).launch(this)
    }


    /**
     * 设置页面跳转后上方安全距离
     */
    open fun setTopMargin() {
        // Requires a Toolbar with id top_toolbar inside a ConstraintLayout in the current layout;
        // otherwise the lookup or cast fails at runtime.
        val params = findViewById<Toolbar>(R.id.top_toolbar)
            .layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = getStatusBarHeight()
        // Assigning the params back makes the view lay out again with the new margin.
        findViewById<Toolbar>(R.id.top_toolbar).layoutParams = params
    }
}
