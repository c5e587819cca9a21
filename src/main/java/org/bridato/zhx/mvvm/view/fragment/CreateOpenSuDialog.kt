/*
 * Builds the face dialog for the fragment's activity with two click handlers, and each handler
 * first dismisses fragment.openSuDialog.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.content.Intent
import android.view.View
import org.bridato.zhx.mvvm.view.activity.FaceManagerXAActivity
import org.bridato.zhx.widget.dialog.WalletOpenFaceDialog

class CreateOpenSuDialog(private val fragment: WalletFragment) : () -> WalletOpenFaceDialog {
    override fun invoke(): WalletOpenFaceDialog {
        return WalletOpenFaceDialog(fragment.activity!!)
            .setOnClickListener(View.OnClickListener {
                fragment.openSuDialog.dismiss()
                // The first handler starts FaceManagerXAActivity with fromType
                // TYPE_FROM_WALLET_SUCCESS, so the result comes back under fragment.mRequestCode.
                val intent = Intent(fragment.activity, FaceManagerXAActivity::class.java)
                intent.putExtra("fromType", FaceManagerXAActivity.TYPE_FROM_WALLET_SUCCESS)
                fragment.startActivityForResult(intent, fragment.mRequestCode)
            }, View.OnClickListener {
                // The second handler goes to the sale dialog instead of the face screen.
                fragment.openSuDialog.dismiss()
                fragment.showSaleDialog()
            })
    }
}
