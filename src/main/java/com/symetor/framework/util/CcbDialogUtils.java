/*
 * Shows error dialogs on the activity that CcbContextUtils reports as current, choosing between a
 * plain message dialog and a consult-code dialog that also carries the TransactionException. The
 * showError variants only inform the user, while the showErrorFinish variants can also finish that
 * activity when the user confirms. dismiss closes the shared loading dialog.
 */
package com.symetor.framework.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbDialogUtil;
import com.symetor.framework.ui.widget.CcbLoadingDialog;

public class CcbDialogUtils {

	public static ProgressDialog progressDialog;

	public static void showProgress(Context context) {
	}
	
	public static void dismiss(){
		CcbLoadingDialog.getInstance().dismissLoadingDialog();
	}
	
	public static void showError(Exception e){
		if (e instanceof TransactionException) {//这里是网络的异常
			// The classification decides the dialog form: error-code, exception-name and
			// HTTP-status kinds also pass the exception itself so the dialog can use it, while
			// other kinds pass only the message and code.
			CcbWhatExceptionUtil.ExceptionType type = CcbWhatExceptionUtil.whatKindOfTheException((TransactionException)e);
			if (type == CcbWhatExceptionUtil.ExceptionType.CCB_ERROR_CODE ||
					type == CcbWhatExceptionUtil.ExceptionType.EXCEPTION_NAME ||
					type == CcbWhatExceptionUtil.ExceptionType.HTTP_STATUS_CODE) {
				CcbDialogUtil.showConsultCodeDialog(
						CcbContextUtils.getCcbContext().getCurrentActivity(), "",e.getMessage(), ((TransactionException)e).getCode(),(TransactionException)e);
			}else {
		CcbDialogUtil.showConsultCodeDialog(
				CcbContextUtils.getCcbContext().getCurrentActivity(), "",e.getMessage(), ((TransactionException)e).getCode());
		}
		}else {
			// A non-transaction exception has no code, so null is passed in its place.
			CcbDialogUtil.showConsultCodeDialog(
					CcbContextUtils.getCcbContext().getCurrentActivity(), "",e.getMessage(), null);
		}
	}
	public static void showError(String e){
		CcbDialogUtil.showConsultCodeDialog(
				CcbContextUtils.getCcbContext().getCurrentActivity(), "",e, null);
	}
	
	public static void showErrorFinish(String content){
		CcbDialog.showDialog(CcbContextUtils.getCcbContext().getCurrentActivity(), "", content,
				"确定", new CcbDialog.OnClickListenerDelegate() {

					@Override
					public void clickDelegate(Dialog dig) {
						dig.dismiss();
						// The activity is looked up again at click time, so it is whichever
						// activity is current then, not the one current when the dialog opened.
						CcbContextUtils.getCcbContext().getCurrentActivity().finish();
					}
				}, null, null);
	}
	
	public static void showErrorFinish(Exception e){
		if (e instanceof TransactionException) {//这里是网络的异常
			CcbWhatExceptionUtil.ExceptionType type = CcbWhatExceptionUtil.whatKindOfTheException((TransactionException)e);
			if (type == CcbWhatExceptionUtil.ExceptionType.CCB_ERROR_CODE ||
					type == CcbWhatExceptionUtil.ExceptionType.EXCEPTION_NAME ||
					type == CcbWhatExceptionUtil.ExceptionType.HTTP_STATUS_CODE) {
				CcbDialogUtil.showConsultCodeDialog(
						CcbContextUtils.getCcbContext().getCurrentActivity(), "",e.getMessage(), ((TransactionException)e).getCode(),(TransactionException)e);
				// Returning here means these three kinds show the consult-code dialog without
				// finishing the activity; only the fallback dialog below finishes it.
				return;
			}
		}
		
		// The code text is empty for plain exceptions; a TransactionException of any other kind
		// shows its code next to the finishing button.
		CcbDialog.showDialog(CcbContextUtils.getCcbContext().getCurrentActivity(), "", e.getMessage(),
				(e instanceof TransactionException) ? (((TransactionException)e).getCode()) : "" , "确定",
				new CcbDialog.OnClickListenerDelegate() {

					@Override
					public void clickDelegate(Dialog dig) {
						dig.dismiss();
						CcbContextUtils.getCcbContext().getCurrentActivity().finish();
					}
				}, null, null);
	}
}
