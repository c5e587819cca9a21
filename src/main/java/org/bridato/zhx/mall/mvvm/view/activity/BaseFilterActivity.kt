/*
 * Base for filter screens with a drawer: pressing back closes an open drawer instead of leaving
 * the screen.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.bridato.zhx.mvvm.view.activity.base.ImmersiveActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

abstract class BaseFilterActivity<V : BaseViewModel> : ImmersiveActivity<V>() {

    abstract fun getDrawerLayout(): DrawerLayout

    override fun onBackPressed() {
        // The drawer panel is taken to be child 1 of the layout, and closing it uses the END
        // gravity.
        if (getDrawerLayout().isDrawerOpen(getDrawerLayout().getChildAt(1))) {
            getDrawerLayout().closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
