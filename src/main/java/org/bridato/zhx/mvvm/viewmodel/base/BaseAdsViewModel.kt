/*
 * Defines six integer ad position codes, 0 through 5, as compile-time constants; the class adds no
 * state or behaviour beyond BaseViewModel.
 */
package org.bridato.zhx.mvvm.viewmodel.base

import android.app.Application

class BaseAdsViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        //启动首页
        const val POSITION_ADS_HOME = 0

        //启动页
        const val POSITION_ADS_SPLASH = 1

        //发现页
        const val POSITION_ADS_EXPLORE = 2

        //旅行页
        const val POSITION_ADS_TRAVEL = 3

        //推送
        const val POSITION_ADS_PUSH = 4

        //文章
        const val POSITION_ADS_ARTICLE = 5
    }

}
