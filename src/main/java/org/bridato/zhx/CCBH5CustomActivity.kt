/*
 * Customises the base web view screen: it hides the close button, plays its own enter and exit
 * animations, and makes the status bar transparent.
 */
package org.bridato.zhx

import android.os.Build
import android.os.Bundle
import android.view.View
import com.ralmetra.ui.activity.CCBBaseWebViewActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor

class CCBH5CustomActivity : CCBBaseWebViewActivity() {
  override fun finish() {
    super.finish()
    // Runs after super.finish so that the exit animation applies to this closing activity.
    overridePendingTransition(R.anim.in_no_out, R.anim.out)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    closeButton.visibility = View.GONE
    overridePendingTransition(R.anim.enter, R.anim.in_no_out)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.statusBarColor = this.getMColor(android.R.color.transparent)
    }
  }
}
