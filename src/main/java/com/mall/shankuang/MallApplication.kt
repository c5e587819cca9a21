/*
 * Keeps the running Application in a global instance field during onCreate and logs the package
 * name.
 */
package com.mall.shankuang

import android.app.Application
import com.mall.shankuang.extentions.logE

open class MallApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        packageName.logE("MallApplication")
    }

    companion object {
        lateinit var instance: MallApplication
    }
}
