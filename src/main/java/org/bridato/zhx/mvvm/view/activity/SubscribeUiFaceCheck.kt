package org.bridato.zhx.mvvm.view.activity

import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult

class SubscribeUiFaceCheck(
    private val outer: SubscribeUiFaceStep
) : () -> Unit {
    override fun invoke() {
        val faceTag = outer
            .outer
            .outer
            .userInfo
            ?.faceTag
        // Only an explicit "false" face tag counts as not opened; null falls through to the sale dialog
        (faceTag != null && !faceTag)
            .thenNoResult {
                logI("其他支付方式未开通过人脸", "ccb")
                // Five outer links lead to the object owning the dialogs; both branches must use
                // the same depth.
                outer.outer.outer.outer.outer.openSuDialog.show()
            }
            .elseNoResult {
                logI("其他支付方式---已经-----开通过人脸", "ccb")
                outer.outer.outer.outer.outer.showSaleDialog()
            }
    }
}
