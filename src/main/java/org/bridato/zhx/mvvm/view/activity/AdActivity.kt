/*
 * Reads the ad from the intent, loads its local image and runs a one-second Rx interval as the
 * countdown shown on the skip button. The subscription is kept in timeDisposable and disposed on
 * skip, at the end of the countdown, on an ad click and in onDestroy, so a late tick doesn't act
 * on a screen that has already left.
 */
package org.bridato.zhx.mvvm.view.activity

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_ad.*
import org.bridato.zhx.R
import org.bridato.zhx.args.AdArgs
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.data.Ads
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.mvvm.view.activity.base.FullScreenActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * 开屏广告页：展示已下载的广告图，倒计时 duration 秒（可跳过）后进入主页；点击广告打开其链接，返回时回到主页
 */
class AdActivity : FullScreenActivity<BaseViewModel>() {

    private var ads: Ads? = null

    private var timeDisposable: Disposable? = null

    override fun providerLayoutId() = R.layout.activity_ad

    override fun getBundleData() {
        ads = AdArgs.deserializeFrom(intent)?.ads
    }

    override fun initWidget() {
        val ad = ads ?: return goMain()
        MyAppGlideModule.loadAd(this, ad.localPath ?: "", iv_ad)
        val duration = if (ad.duration > 0) ad.duration else 3
        tv_ad_skip.text = getString(R.string.ad_skip, duration)
        timeDisposable = Observable.interval(1L, TimeUnit.SECONDS).take(duration.toLong()).transformThread()
            .subscribe(Consumer {
                // A non-positive duration falls back to 3. The ticks are then 0, 1 and 2, so left
                // reads 2, 1 and 0, and the third tick opens the main screen; take(3) ends the
                // stream there.
                val left = duration - it.toInt() - 1
                tv_ad_skip.text = getString(R.string.ad_skip, left)
                if (left <= 0) goMain()
            }, Consumer {})
        setOnClickListener(tv_ad_skip) { goMain() }
        setOnClickListener(iv_ad) {
            // A tap on an ad without a link is ignored and the countdown keeps running.
            if (ad.url.isNotEmpty()) {
                timeDisposable?.dispose()
                WebArgs(ad.url, stringTitle = ad.title, isBack2Home = true).launch(this)
                finish()
            }
        }
    }

    private fun goMain() {
        timeDisposable?.dispose()
        MainArgs().launch(this)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        timeDisposable?.dispose()
    }
}
