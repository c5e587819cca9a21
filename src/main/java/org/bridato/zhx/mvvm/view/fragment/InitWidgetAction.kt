/*
 * Gated on isNetWorkIsConnected(): shows the web container and its progress bar, hides the error
 * view, and calls loadUrl last, after the views are set.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.view.View
import android.widget.ProgressBar
import org.bridato.zhx.R
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.http.isNetWorkIsConnected

class InitWidgetAction(private val fragment: WalletFragment) : () -> Unit {

    override fun invoke() {
        isNetWorkIsConnected().thenNoResult {
            fragment.setWebVisibility(View.VISIBLE)
            // view!! requires the fragment's view to exist, while ?. skips a missing web_pb.
            fragment.view!!.findViewById<ProgressBar>(R.id.web_pb)?.visibility =
                View.VISIBLE
            fragment.setErrorViewVisibility(View.GONE)
            fragment.loadUrl()
        }
    }
}
