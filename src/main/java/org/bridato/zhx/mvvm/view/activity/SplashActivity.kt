/*
 * Runs the splash screen. On creation it asks the view model for an ad and, for a logged-in user,
 * requests the mall sign. When goAdView emits, the result is stored and a one-second timer starts,
 * which sets the request flag and calls requestMPermissions to route to the ad screen or
 * MainActivity. onResume repeats that call when the flag and the first-locate setting both hold,
 * and onDestroy disposes pending subscriptions.
 */
package org.bridato.zhx.mvvm.view.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.AdArgs
import org.bridato.zhx.data.Ads
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.startActivityFinish
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.mvvm.view.activity.base.FullScreenActivity
import org.bridato.zhx.mvvm.viewmodel.SplashViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

class SplashActivity : FullScreenActivity<SplashViewModel>() {

    private var timeDisposable: Disposable? = null

    private var disposable: Disposable? = null

    private var mShouldGoAd: Pair<Boolean, Ads?>? = null

    override fun isSetFullScreen(): Boolean {
        return true
    }

    override fun providerLayoutId() = R.layout.activity_splash

    private var mShouldRequestPermission= false

    private fun goWhichActivity() {
        // The ad opens only when the pair's flag is true and it carries an Ads object; a null
        // pair, a false flag or a missing ad all fall through to MainActivity.
        val goAd = mShouldGoAd?.first == true && null != mShouldGoAd?.second
        goAd.thenNoResult {
            val ads = mShouldGoAd!!.second!!
            AdArgs(ads).launch(this)
            finish()
            overridePendingTransition(-1, -1)
        }.elseNoResult {
            startActivityFinish(MainActivity::class.java)
        }
    }


    @SuppressLint("CheckResult")
    fun requestMPermissions() {
        goWhichActivity()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel?.getAd()
        if (UserManager.instance.hasLogin()) {
            mloginModel.getMallUserSign()
        }
    }

    private fun showTimer() {
        // Emits once after one second, so the splash stays at least that long after the ad answer
        // arrives; the error consumer ignores failures.
        timeDisposable = Observable.just(1)
            .delay(1L, TimeUnit.SECONDS).transformThread()
            .subscribe(Consumer {
                mShouldRequestPermission = true
                requestMPermissions()
            }, Consumer {})
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing a still-live timer here means a destroy before the second passes stops the
        // navigation.
        if (null != timeDisposable && timeDisposable?.isDisposed()!!.not()) {
            timeDisposable!!.dispose()
        }
        disposable?.dispose()
    }

    /**
     * Built lazily, so the dialog is constructed only on first access; confirm calls
     * requestMPermissions and exit finishes the activity.
     */
    private val mPermissionNoticeDialog: Dialog by lazy {
        CommonTipsDialog(
            this,
            R.string.permissions_dialog_title,
            R.string.permissions_dialog_content,
            R.string.give_permissions,
            {
                requestMPermissions()
            }, R.string.exit,
            { finish() }
        )
    }

    private val mPermissionSettingDialog: Dialog by lazy {
        CommonTipsDialog(
            this,
            R.string.permissions_dialog_title,
            R.string.permissions_dialog_content_setting,
            R.string.give_permissions,
            {
                // The flag is set first so that returning from the settings screen triggers
                // requestMPermissions in onResume.
                mShouldRequestPermission = true
                goPermissionSetting()
            }, R.string.exit,
            { finish() }
        )
    }


    override fun onResume() {
        super.onResume()
        if (mShouldRequestPermission && SpHelper.Companion.instance.getFirstLocate()) {
            mShouldRequestPermission = false
            requestMPermissions()
        }
    }

    override fun providerViewModel(): Class<SplashViewModel>? = SplashViewModel::class.java

    override fun subscribeUi() {
        super.subscribeUi()
        // Each emission overwrites the stored pair and starts a new timer, reassigning
        // timeDisposable.
        mViewModel?.goAdView?.observe(this, Observer {
            mShouldGoAd = it
            showTimer()
        })
    }

}
