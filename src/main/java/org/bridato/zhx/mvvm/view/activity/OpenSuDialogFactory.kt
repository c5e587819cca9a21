/*
 * Builds the face-opening dialog with two click handlers, and each handler first dismisses the
 * activity's openSuDialog.
 */
package org.bridato.zhx.mvvm.view.activity

import android.view.View
import org.bridato.zhx.extentions.requestCameraPermission
import org.bridato.zhx.widget.dialog.WalletOpenFaceDialog

class OpenSuDialogFactory(
    private val activity: WalletActivity
) : () -> WalletOpenFaceDialog {
    override fun invoke(): WalletOpenFaceDialog = WalletOpenFaceDialog(activity)
        .setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    activity.openSuDialog.dismiss()
                    // Face-pay registration runs in the callback passed to the camera permission
                    // request, with null as its second argument.
                    requestCameraPermission(activity) {
                        activity.mCCBFaceHelper.registerFacePay(activity, null)
                    }
                }
            },
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    activity.openSuDialog.dismiss()
                    // The other button shows the sale dialog instead of starting face
                    // registration.
                    activity.showSaleDialog()
                }
            }
        )
}
