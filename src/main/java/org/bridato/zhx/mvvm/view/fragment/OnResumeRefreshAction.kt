/*
 * When mShouldRefresh is set, reloads the WebView and clears the flag first, so later resumes call
 * updatePage. Otherwise it calls updatePage directly.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.webkit.WebView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.thenNoResult

class OnResumeRefreshAction(private val fragment: WalletFragment) : () -> Unit {

    override fun invoke() {
        fragment.mShouldRefresh
            .thenNoResult {
                fragment.mShouldRefresh = false
                fragment.view!!.findViewById<WebView>(R.id.wv)?.reload()
            }.elseNoResult {
                fragment.updatePage()
            }
    }
}
