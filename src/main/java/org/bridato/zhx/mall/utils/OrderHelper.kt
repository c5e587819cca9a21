/*
 * Opens the merchant, goods-detail web page and payment screens for an order. Confirm-receipt and
 * delete each show a confirmation dialog whose positive button passes the order code and callback
 * to OrderViewModel. Grading reuses OrdersManagerActivity's grade dialog when called from that
 * activity and otherwise shows a new GradeDialog; either way, the picked grade goes to
 * submitGrade.
 */
package org.bridato.zhx.mall.utils

import android.content.Context
import com.sydalin.android.base.utils.PreferencesUtils
import org.bridato.zhx.R
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.mall.args.MerchantArgs
import org.bridato.zhx.mall.args.OrderPaymentArgs
import org.bridato.zhx.mall.data.OrderCommentBody
import org.bridato.zhx.mall.data.PayInfo
import org.bridato.zhx.mall.mvvm.view.activity.OrdersManagerActivity
import org.bridato.zhx.mall.mvvm.viewmodel.OrderViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog
import org.bridato.zhx.widget.dialog.GradeDialog

/**
 * The order actions shared by the order list and the order detail screen.
 */
object OrderHelper {

    fun toMerchant(context: Context, merchantCode: String) = MerchantArgs(merchantCode).launch(context)

    /**
     * The address is the H5 base URL saved in preferences, or a built-in default when none is
     * saved, followed by the goods-detail path and the spu code.
     */
    fun toGoodsDetail(context: Context, spuCode: String) =
        WebArgs(PreferencesUtils.getString(context, "H5_BASE_URL", "https://h5.example") + "/mall-h5/goodsDetail/" + spuCode).launch(context)

    fun toPay(context: Context, payInfo: PayInfo) = OrderPaymentArgs(payInfo).launch(context)

    /**
     * With a null view model the dialog still appears, but confirming does nothing and callback
     * isn't called from here.
     */
    fun confirmReceive(context: Context, orderCode: String, viewModel: OrderViewModel?, callback: () -> Unit) =
        CommonTipsDialog(context, content = R.string.order_ensure_ship_tips,
            positiveListener = { viewModel?.confirmReceive(orderCode, callback) }).show()

    fun deleteOrder(context: Context, orderCode: String, viewModel: OrderViewModel?, callback: () -> Unit) =
        CommonTipsDialog(context, content = R.string.order_delete_tips,
            positiveListener = { viewModel?.deleteOrder(orderCode, callback) }).show()

    fun toGrade(context: Context, orderCode: String, skuCode: String, viewModel: OrderViewModel?, callback: (Float) -> Unit) {
        val onGraded: (Float) -> Unit = { grade -> viewModel?.submitGrade(OrderCommentBody(orderCode, skuCode, grade), callback, grade) }
        if (context is OrdersManagerActivity) context.showGradeDialog(onGraded) else GradeDialog(context, onGraded).show()
    }
}
