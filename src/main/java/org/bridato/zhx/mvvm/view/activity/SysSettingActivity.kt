/*
 * Runs the system settings screen, which shows the version label and image cache size and offers
 * cache clearing, a version check and logout. initWidget fills the rows, hides logout for guests
 * and sends every click through one listener that compares the clicked view against each row found
 * again by id. A version click asks the view model for app config. subscribeUi observes that data
 * and, when it arrives, chooses between a forced update dialog, a normal update dialog or a
 * latest-version toast, judged against a fixed local version code.
 */
package org.bridato.zhx.mvvm.view.activity

import android.view.View
import android.webkit.WebStorage
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.AppConfigData
import org.bridato.zhx.extentions.getClearCacheDialog
import org.bridato.zhx.extentions.showUpdateDialog
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.image.GlideCacheUtil
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.MainViewModel
import org.bridato.zhx.widget.customviewgroup.ItemInfoView

/**
 * 系统设置
 **/
class SysSettingActivity : BaseBusinessActivity<MainViewModel>() {

    override fun providerTitle(): Int {
        return R.string.sys_setting
    }

    override fun providerViewModel(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_sys_setting
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    /**
     * Lazy, so the helper is created on first use in initWidget; the same instance later clears
     * the image cache in cleanCache.
     */
    private val mGlideCacheUtil: GlideCacheUtil by lazy { GlideCacheUtil() }

    override fun initWidget() {
        findViewById<ItemInfoView>(R.id.version_info).rightText = "V2.1.1"

        // The size is read once at setup; after that only cleanCache changes this label.
        findViewById<ItemInfoView>(R.id.clear_cache).rightText = mGlideCacheUtil.getCacheSize(this)

        setOnClickListener(
            findViewById(R.id.clear_cache),
            findViewById(R.id.version_info),
            findViewById<TextView>(R.id.tv_button_common)
        ) {
            // Branches match by view identity, which works because findViewById returns the same
            // view instance each time it is called with an id.
            when (it) {
                //清理缓存
                findViewById<ItemInfoView>(R.id.clear_cache) -> {
                    // Cleaning runs only from the dialog's confirm callback, never directly on the
                    // click.
                    getClearCacheDialog(this) { cleanCache() }.show()
                }
                //版本信息
                findViewById<ItemInfoView>(R.id.version_info) -> mViewModel?.getAppConfig()

                //退出
                findViewById<TextView>(R.id.tv_button_common) -> logOut()
            }
        }

        // The listener is still attached, but a view set to GONE cannot be tapped.
        if (!UserManager.getInstance().hasLogin()) {
            findViewById<TextView>(R.id.tv_button_common).visibility = View.GONE
        }
    }

    internal fun cleanCache() {
        //清理webView缓存
        WebStorage.getInstance().deleteAllData()
        // The label is set to a fixed text rather than measured again after clearing.
        findViewById<ItemInfoView>(R.id.clear_cache).rightText = "0M"
        mGlideCacheUtil.clearImageAllCache(this)
        showMToast(R.string.clean_cache)
    }

    //退出登录
    internal fun logOut() {
        UserManager.getInstance().logOut()
        // The login selection screen is started before finish, so leaving settings does not return
        // to a logged-out screen.
        startActivity(LoginSelectActivity::class.java)
        finish()
    }

    override fun subscribeUi() {
        super.subscribeUi()


        // Fires each time the config data is posted, which a version info click triggers.
        mViewModel?.mAppConfigData?.observe(this, Observer<AppConfigData> {
            val versionCode = 211L

            // The forced case is tested first, so with versionCode 211: minVersion 220 gives the
            // forced dialog; minVersion 200 with version 212 gives the normal dialog; and
            // minVersion 200 with version 211 gives the toast. The forced dialog passes -1 where
            // the normal one passes a cancel text resource.
            when {
                //强制更新
                versionCode < it.appVersion.android.minVersion -> showUpdateDialog(
                    this,
                    R.string.content_force_update_dialog,
                    R.string.ensure_force_update_dialog,
                    -1,
                    updateUrl = it.appVersion.android.url
                )
                //普通更新
                versionCode < it.appVersion.android.version -> showUpdateDialog(
                    this,
                    R.string.content_normal_update_dialog,
                    R.string.ensure_normal_update_dialog,
                    R.string.cancel,
                    it.appVersion.android.url
                )
                //最新版本
                else -> showMToast("当前版本是最新版本")
            }
        })


    }

}
