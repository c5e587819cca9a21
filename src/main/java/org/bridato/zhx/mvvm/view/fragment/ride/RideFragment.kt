/*
 * Shows a pager of QR code fragments with one page per city, plus a line indicator bound to the
 * same pager. addData fills the fragment and title lists in one loop, so page i, fragments[i] and
 * titles[i] all belong to city i. Until addData runs, the lists are empty and resume and pause
 * forwarding is skipped. The lifecycle and activity-result callbacks go only to the child at the
 * pager's current index. Selecting a page updates the current city, and a "changeEnv" bus event
 * can move the pager to a given page.
 */
package org.bridato.zhx.mvvm.view.fragment.ride

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.fragment_ride.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.bridato.zhx.R
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.utils.animation.ViewPagerScroller
import org.bridato.zhx.widget.indicator.LinePagerNavigator

/**
 * 我要骑行页面
 */
class RideFragment : BaseBusinessFragment<BaseViewModel>(), Fragment2ActivityLifecycle {


	companion object {
		fun newInstance(): RideFragment {
			return RideFragment()
		}
	}

	private val fragments: MutableList<BaseBusinessFragment<*>> by lazy { mutableListOf<BaseBusinessFragment<*>>() }
	private val titles: MutableList<String> by lazy { mutableListOf<String>() }

	override fun onMBackPress() = false

	override fun setPageName() = R.string.nav_qr_code

	override fun providerLayoutId() = R.layout.fragment_ride

	override fun initWidget() {
		super.initWidget()
		// The current city id is passed where other callers pass a page index; this works because
		// page i is built from city i.
		setIvRideBackground(UserManager.getInstance().curCityId)
	}

	internal fun setIvRideBackground(position: Int) {
		logE("点击切换了背景颜色$position")
	}


	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		//first：是否切换，second：切换到的页面
		LiveEventBus.get().with("changeEnv", Pair::class.java).observe(this, Observer { data ->
			(data.first as Boolean).thenNoResult {
				// The pair's second value is cast to Int and used directly as the page index, so
				// any other type throws ClassCastException.
				view_pager_ride?.currentItem = data.second as Int
				setIvRideBackground(UserManager.getInstance().curCityId)
			}
		})
	}

	override fun onMResume() {
		// Each child must implement Fragment2ActivityLifecycle, or this cast throws.
		view_pager_ride?.takeIf { fragments.size > 0 }?.currentItem?.let {
			(fragments[it] as Fragment2ActivityLifecycle).onMResume()
		}
	}

	override fun onMPause() {
		view_pager_ride?.takeIf { fragments.size > 0 }?.currentItem?.let {
			(fragments[it] as Fragment2ActivityLifecycle).onMPause()
		}
	}


	override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onMainActivityResult(requestCode, resultCode, data)
		try {
			view_pager_ride?.currentItem?.let {
				fragments[it].onMainActivityResult(requestCode, resultCode, data)
			} ?: throw NullPointerException()
		} catch (e: Exception) {
			logE(e.message, "onMainActivityResult")
		}

	}

	fun addData() {
		//根据城市动态添加viewPager的fragment
		UserManager.mCities?.forEach {
			// Code 1 maps to the Heb fragment, while code 0 and every other code map to XANew.
			fragments.add(when (it.code) {
				1 -> QrCodeFragmentHeb.newInstance()
				0 -> QrCodeFragmentXANew.newInstance()
				else -> QrCodeFragmentXANew.newInstance()
			})
			titles.add(it.name)
		}
		//修改viewpager切换速度
		ViewPagerScroller(attachActivity!!).run {
			// A 1000 ms duration slows each page switch.
			setScrollDuration(1000)
			initViewPagerScroll(view_pager_ride, null)
		}

		view_pager_ride?.let {
			it.adapter = ViewPagerAdapter(childFragmentManager, fragments, titles)
		}

		indicator_ride.apply {
			navigator = LinePagerNavigator(
					attachActivity!!, titles,
					view_pager_ride,
					false,
					margin = 20,
					lineHeight = 10,
					lineColor = R.color.yellowFFEF00,
					circleColor = R.color.yellowFFB621,
					adjustMode = true,
					scrollListener = { position ->
						if (view_pager_ride?.currentItem != position) {
							fragments[position].updateView()
						}
					})
		}
		//监听viewPager
		view_pager_ride?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

			override fun onPageSelected(position: Int) {
				setIvRideBackground(position)
				fragments[position].getUserInformation()
				UserManager.getInstance().updateCities(position) //更新城市
				// Only page 0 switches off maximum brightness in MainActivity; other pages leave
				// it unchanged.
				if (position == 0) {
					if (activity != null) {
						(activity as MainActivity).setScreenMaxBrightness(false)
					}
				}
			}

		})
		// Keeps two pages on each side alive, so neighbouring QR fragments survive a swipe.
		view_pager_ride?.offscreenPageLimit = 2

		ViewPagerHelper.bind(indicator_ride, view_pager_ride)

		// This is set after the listener is attached, so onPageSelected runs whenever the saved
		// city is not page 0.
		view_pager_ride?.currentItem = UserManager.getInstance().curCityId
	}


}
