/*
 * Supplies BaseBusinessActivity with the about layout, the about-us title, the toolbar looked up
 * by id and an up button, using the plain BaseViewModel.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.appcompat.widget.Toolbar
import org.bridato.zhx.R
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * 关于我们: the app's name and version
 */
class AboutUsActivity : BaseBusinessActivity<BaseViewModel>() {
    override fun providerLayoutId(): Int = R.layout.activity_about_us
    override fun providerTitle(): Int = R.string.about_us
    override fun setHomeAsUpEnabled(): Boolean = true
    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)
}
