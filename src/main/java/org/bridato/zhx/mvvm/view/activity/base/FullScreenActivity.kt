/*
 * Turning on isSetFullScreen is the only change from BaseBusinessActivity.
 */
package org.bridato.zhx.mvvm.view.activity.base

import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * 全屏 Activity：隐藏状态栏和导航栏（闪屏、证件识别）
 */
abstract class FullScreenActivity<V : BaseViewModel> : BaseBusinessActivity<V>() {

    override fun isSetFullScreen(): Boolean = true
}
