/*
 * Factory functions for the CommonTipsDialog prompts used across screens. Each one passes a title,
 * a message, optional button texts and listeners. All but showCloseFaceSuccessDialogHeb return the
 * dialog unshown, so the caller must call show(); that one shows it immediately. getTipsDialog and
 * getAgreementDialog fold both buttons into one Boolean callback. Only the agreement dialog turns
 * off cancelling, so the user must pick a button. The invoice and mall-suspension notices pass
 * singleButton = true with an i_known button, and getInvoiceTimesOutDialog is the only one of them
 * that has a callback.
 */
package org.bridato.zhx.extentions

import android.content.Context
import androidx.annotation.StringRes
import org.bridato.zhx.R
import org.bridato.zhx.widget.dialog.CommonTipsDialog

/**
 * 各页面共用的提示框。每个都有扩展写法 ctx.getXxxDialog{} 和 getXxxDialog(ctx){} 两种调用方式
 */

/** 通用提示：确定回调 true，取消回调 false **/
fun Context.getTipsDialog(tipsContent: String, callback: (Boolean) -> Unit) =
    CommonTipsDialog(this, R.string.prompt, tipsContent,
        positiveListener = { callback(true) }, negativeListener = { callback(false) })

/** 用户协议：同意回调 true，不同意回调 false **/
fun Context.getAgreementDialog(tipsContent: String, callback: (Boolean) -> Unit) =
    CommonTipsDialog(this, R.string.dialog_agreement_title, tipsContent, R.string.dialog_agree,
        positiveListener = { callback(true) }, negativeText = R.string.dialog_disagree,
        negativeListener = { callback(false) }).apply { setCancelable(false) }

/** 权限被永久拒绝，只能去系统设置里开启 **/
fun Context.getPermissionSettingDialog(@StringRes tips: Int = R.string.dialog_permission_setting, goSetting: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, tips, R.string.dialog_go_setting, positiveListener = { goSetting() })

/**
 * The Java form passes only goSetting, so its message is always the default
 * dialog_permission_setting; a custom message needs the extension form. Only a positive listener
 * is given, so no other way of closing the dialog calls goSetting.
 */
@JvmName("getPermissionSettingDialogOf")
fun getPermissionSettingDialog(context: Context, goSetting: () -> Unit) = context.getPermissionSettingDialog(goSetting = goSetting)

/** 申请权限前的说明，确定后再次申请 **/
fun Context.getPermissionNoticeDialog(request: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_permission_notice, R.string.dialog_grant, positiveListener = { request() })

/**
 * request runs only from the dialog_grant button. No negative listener is passed, so closing the
 * notice any other way leaves the permission unrequested.
 */
@JvmName("getPermissionNoticeDialogOf")
fun getPermissionNoticeDialog(context: Context, request: () -> Unit) = context.getPermissionNoticeDialog(request)

/** 客服热线，确定后拨号 **/
fun Context.getHotServiceDialog(call: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_hot_service, R.string.dialog_call, positiveListener = { call() })

/**
 * call runs only from the dialog_call button. The dialog itself dials nothing; the caller's lambda
 * has to do the dialing.
 */
@JvmName("getHotServiceDialogOf")
fun getHotServiceDialog(context: Context, call: () -> Unit) = context.getHotServiceDialog(call)

/** 未开通支付方式 **/
fun Context.getNotOpenPayMethodDialog(goOpen: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_not_open_pay_method, R.string.dialog_go_open, positiveListener = { goOpen() })

/**
 * goOpen is the only callback and runs from the dialog_go_open button.
 */
@JvmName("getNotOpenPayMethodDialogOf")
fun getNotOpenPayMethodDialog(context: Context, goOpen: () -> Unit) = context.getNotOpenPayMethodDialog(goOpen)

/** 清除缓存确认 **/
fun Context.getClearCacheDialog(clean: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_clear_cache, positiveListener = { clean() })

/**
 * clean runs only on confirm. No button text is passed, so CommonTipsDialog's default positive
 * text is used.
 */
@JvmName("getClearCacheDialogOf")
fun getClearCacheDialog(context: Context, clean: () -> Unit) = context.getClearCacheDialog(clean)

/** 定位失败：去开启定位，或直接选择城市 **/
fun Context.getLocateFailureDialog(openLocation: () -> Unit, selectCity: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_locate_failure, R.string.dialog_open_now,
        positiveListener = { openLocation() }, negativeText = R.string.dialog_select_city,
        negativeListener = { selectCity() })

/**
 * openLocation is tied to the positive dialog_open_now button and selectCity to the negative
 * dialog_select_city button. Unlike the authorization dialogs, the first callback here is the
 * positive one.
 */
@JvmName("getLocateFailureDialogOf")
fun getLocateFailureDialog(context: Context, openLocation: () -> Unit, selectCity: () -> Unit) =
    context.getLocateFailureDialog(openLocation, selectCity)

/** 开票失败说明 **/
fun Context.getInvoiceFailedTipDialog() =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_invoice_failed, R.string.i_known, singleButton = true)

/** 开票范围说明 **/
fun Context.getInvoiceTipDialog() =
    CommonTipsDialog(this, R.string.dialog_invoice_tip_title, R.string.dialog_invoice_tip, R.string.i_known, singleButton = true)

/** 开票次数已达上限 **/
fun Context.getInvoiceTimesOutDialog(known: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_invoice_times_out, R.string.i_known,
        positiveListener = { known() }, singleButton = true)

/** 实名信息授权：第一个回调为不授权，第二个为授权 **/
fun Context.getAuthorizationDialog(refuse: () -> Unit, agree: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_authorization, R.string.dialog_authorize,
        positiveListener = { agree() }, negativeText = R.string.dialog_not_authorize, negativeListener = { refuse() })

/** 其他城市的人脸信息授权：第一个回调为不授权，第二个为授权 **/
fun Context.getAuthorizationOtherFaceDialog(refuse: () -> Unit, agree: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_authorization_other_face, R.string.dialog_authorize,
        positiveListener = { agree() }, negativeText = R.string.dialog_not_authorize, negativeListener = { refuse() })

/** 关闭刷脸乘车确认，确定后关闭 **/
fun Context.showCloseFaceSuccessDialogHeb(close: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.close_face_dialog, positiveListener = { close() }).show()

/** 商城账户异常，可联系客服 **/
fun Context.getMallAccountErrorDialog(contact: () -> Unit) =
    CommonTipsDialog(this, R.string.prompt, R.string.dialog_mall_account_error, R.string.dialog_contact_service,
        positiveListener = { contact() })

/**
 * contact runs from the dialog_contact_service button. No negative listener is passed.
 */
@JvmName("getMallAccountErrorDialogOf")
fun getMallAccountErrorDialog(context: Context, contact: () -> Unit) = context.getMallAccountErrorDialog(contact)

/** 商城服务暂停 **/
fun Context.getMallServiceSuspensionDialog() =
    CommonTipsDialog(this, R.string.prompt, R.string.mall_error_service_suspension, R.string.i_known, singleButton = true)

/**
 * Takes no callbacks: the dialog has a single i_known button and no listener.
 */
@JvmName("getMallServiceSuspensionDialogOf")
fun getMallServiceSuspensionDialog(context: Context) = context.getMallServiceSuspensionDialog()
