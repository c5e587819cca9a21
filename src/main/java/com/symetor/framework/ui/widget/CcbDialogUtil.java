/*
 * Offers shortcut methods that fill in default button labels and default listeners, then pass the
 * call on to CcbDialog or CcbDbTextUtils to build the actual dialog. Most overloads chain into a
 * fuller overload of the same name. The default listener at each step only dismisses the dialog,
 * so a caller supplies just the actions it cares about. The five entry points that take no
 * explicit left listener for plain text or image dialogs are static synchronized and so serialize
 * on the class. The error-code variants all end in CcbDbTextUtils.showErrCodeDialog with a "*"
 * argument.
 */
package com.symetor.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbDbTextUtils;

/**
 * 弹框通常使用的工具方法
 */
public class CcbDialogUtil {

	/**
	 * 只有确定按钮的弹框
	 */
	public synchronized static void showTextDialog(Context context, String title, String message) {
		// This default listener is passed on as the only (right) button's action, so tapping 确定
		// just closes the dialog.
		CcbDialog.OnClickListenerDelegate defaultLeftButtonListener = new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dig) {
				dig.dismiss();
			}
		};
		showTextDialog(context, title, message, defaultLeftButtonListener);
	}

	/**
	 * 只有确定按钮的弹框
	 */
	public synchronized static void showTextDialog(Context context, String title, String message,
												   CcbDialog.OnClickListenerDelegate rightListener) {
		// Passing null for the left text and listener gives a single-button dialog.
		CcbDialog.showDialog(context, title, message, null, null, "确定", rightListener);
	}


	/**
	 * 带图片的弹框
	 */
	public synchronized static void showDrawbleDialog(Context context,Drawable image, String message) {
		CcbDialog.OnClickListenerDelegate defaultLeftButtonListener = new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dig) {
				dig.dismiss();
			}
		};
		showDrawbleDialog(context,image, message, defaultLeftButtonListener);
	}


	/**
	 * 带图片的弹框
	 */
	public synchronized static void showDrawbleDialog(Context context,Drawable image, String message,
													  CcbDialog.OnClickListenerDelegate rightListener) {
		// The title is an empty string, and the true flag and image are forwarded to
		// CcbDialog.showDlg along with a single 确定 button.
		CcbDialog.showDlg(context, "", message,image, true, null, null, "确定", rightListener);
	}

	/**
	 * 默认两个按钮的弹框
	 */
	public synchronized static void showConfirmAndCancelTextDialog(Context context, String title, String message) {
		CcbDialog.OnClickListenerDelegate defaultLeftButtonListener = new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dig) {
				dig.dismiss();
			}
		};
		// The dismiss-only listener becomes the right (确定) button here, and the next overload adds
		// another dismiss-only listener for 取消.
		showConfirmAndCancelTextDialog(context, title, message, defaultLeftButtonListener);
	}

	/**
	 * 有确定和取消两个按钮的弹框
	 */
	public static void showConfirmAndCancelTextDialog(Context context, String title, String message,
													  CcbDialog.OnClickListenerDelegate rigthButtonListener) {
		CcbDialog.OnClickListenerDelegate defaultLeftButtonListener = new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dig) {
				dig.dismiss();
			}
		};
		// Both buttons now exist; 取消 always just dismisses, while 确定 runs the caller's listener.
		showConfirmAndCancelTextDialog(context, title, message, defaultLeftButtonListener, rigthButtonListener);
	}

	/**
	 * 有取消 和 不为确定的按钮的弹框 和取消
	 */
	public static void showConfirmAndCancelTextDialog(Context context, String title, String message, String rightText,
													  CcbDialog.OnClickListenerDelegate rigthButtonListener) {
		CcbDialog.OnClickListenerDelegate defaultLeftButtonListener = new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dig) {
				dig.dismiss();
			}
		};
		showConfirmAndCancelTextDialog(context, title, message, rightText, defaultLeftButtonListener,
				rigthButtonListener);
	}

	/**
	 * 有取消功能 有确定和取消按钮
	 */
	public static void showConfirmAndCancelTextDialog(Context context, String title, String message,
													  CcbDialog.OnClickListenerDelegate leftButtonListener, CcbDialog.OnClickListenerDelegate rigthButtonListener) {
		CcbDialog.showDialog(context, title, message, "取消", leftButtonListener, "确定", rigthButtonListener);
	}

	/**
	 * 有取消功能 有确定和取消按钮
	 */
	public static void showConfirmAndCancelTextDialog(Context context, String title, String message, String rightText,
													  CcbDialog.OnClickListenerDelegate leftButtonListener, CcbDialog.OnClickListenerDelegate rigthButtonListener) {
		// Both null and "" fall back to 确定, so callers may pass either to keep the default label.
		if (TextUtils.isEmpty(rightText)) {
			rightText = "确定";
		}

		CcbDialog.showDialog(context, title, message, "取消", leftButtonListener, rightText, rigthButtonListener);
	}

	/**
	 * 显示错误代码的弹框 && 两个按钮
	 * @param errPreText 提示内容
	 * @param leftcontent 左边按钮内容
	 * @param leftAction 左边按钮动作
	 * @param rightcontent 右边按钮内容
	 * @param rightAction 右边按钮动作
	 */
	public static void showConsultCodeDialog(Context context, String title, String errPreText, String errcode,
											    String leftcontent, final CcbDialog.OnClickListenerDelegate leftAction,
												String rightcontent, final CcbDialog.OnClickListenerDelegate rightAction) {
		// title, labels and actions are forwarded unchanged. The null argument and the true flag
		// are fixed here for every caller of this overload.
		CcbDbTextUtils.showErrCodeDialog(context, title, "*", errcode, errPreText, null,true,leftcontent, leftAction, rightcontent, rightAction);
	}


	/**
	 * 根据交易异常显示错误代码的弹框
	 * @param errPreText 提示内容
	 * @param rightAction 按钮动作
	 */
	public static void showConsultCodeDialog(Context context, TransactionException protocolException,String title, String errPreText, String errcode,
											 String leftcontent, final CcbDialog.OnClickListenerDelegate leftAction,
											 String rightcontent, final CcbDialog.OnClickListenerDelegate rightAction) {
		// This overload forwards only the exception, errcode, errPreText and rightAction to the
		// exception-based CcbDbTextUtils overload, again with "*", null and true.
		CcbDbTextUtils.showErrCodeDialog(context, protocolException, true, "*", errcode, errPreText, null, rightAction);
	}
	/**
	 * 优先显示既有通用弹框内容
	 */
	public static void priorShowDefaultMsgDialog(Context context, String title, String msg, String errcode,
												 String leftcontent, final CcbDialog.OnClickListenerDelegate leftAction,
												 String rightcontent, final CcbDialog.OnClickListenerDelegate rightAction){
		// An empty or null msg takes the error-code path, which receives msg as its pre-text. A
		// non-empty msg is shown as-is through CcbDialog, with errcode passed alongside it.
		if(TextUtils.isEmpty(msg)){
			CcbDbTextUtils.showErrCodeDialog(context, title, "*", errcode, msg, null,true,leftcontent, leftAction, rightcontent, rightAction);
		}else{
			CcbDialog.showDialog(context, title, msg, errcode, leftcontent, leftAction, rightcontent, rightAction);
		}
	}

	/**
	 * 显示错误代码和一个菜单的弹框
	 *
	 * @param context 上下文
	 * @param title 标题
	 * @param errPreText 显示的提示内容
	 * @param errcode 显示的错误代码
	 */
	public static void showConsultCodeDialog(Context context, String title, String errPreText, String errcode) {
		// Null left text and action give a single 确定 button that only dismisses.
		CcbDialogUtil.showConsultCodeDialog(context, title, errPreText, errcode, null, null, "确定",
				new CcbDialog.OnClickListenerDelegate() {
					@Override
					public void clickDelegate(Dialog dig) {
						dig.dismiss();
					}
				});
	}

	public static void showConsultCodeDialog(Context context, String title, String errPreText, String errcode, TransactionException protocolException) {
		CcbDialogUtil.showConsultCodeDialog(context, protocolException, title, errPreText, errcode, null, null, "确定",
				new CcbDialog.OnClickListenerDelegate() {
					@Override
					public void clickDelegate(Dialog dig) {
						dig.dismiss();
					}
				});
	}

	/**
	 * Builds exactly the same dialog as the four-argument showConsultCodeDialog above, with no
	 * left button and a dismiss-only 确定 button.
	 */
	public static void showThreeButtonDialog(Context context, String title, String errPreText, String errcode) {
		CcbDialogUtil.showConsultCodeDialog(context, title, errPreText, errcode, null, null, "确定",
				new CcbDialog.OnClickListenerDelegate() {
					@Override
					public void clickDelegate(Dialog dig) {
						dig.dismiss();
					}
				});
	}
	/**
	 * 显示错误代码和一个菜单的弹框
	 *
	 * @param context 上下文
	 * @param title 标题
	 * @param errPreText 显示的提示内容
	 * @param errcode 显示的错误代码
	 * @param rightAction 确定按钮的动作
	 */
	public static void showConsultCodeDialog(Context context, String title, String errPreText, String errcode,
											 final CcbDialog.OnClickListenerDelegate rightAction) {
		// Same single-button layout as above, but the 确定 button runs the caller's action instead
		// of a plain dismiss.
		CcbDialogUtil.showConsultCodeDialog(context, title, errPreText, errcode, null, null, "确定", rightAction);
	}

	/**
	 * 显示错误代码的弹框 && 两个按钮
	 *
	 * @param context 上下文
	 * @param title 标题
	 * @param errPreText 提示内容
	 * @param errcode 显示的错误代码
	 * @param cancleBtnOnClick 取消按钮的动作
	 * @param confirmBtnOnClick 确认按钮的动作
	 */
	public static void showConsultCodeDialog(Context context, String title, String errPreText, String errcode,
											 final CcbDialog.OnClickListenerDelegate cancleBtnOnClick,
											 final CcbDialog.OnClickListenerDelegate confirmBtnOnClick) {
		// Fixes the labels to 取消 on the left and 确定 on the right, with the caller supplying both
		// actions.
		CcbDialogUtil.showConsultCodeDialog(context, title, errPreText, errcode, "取消", cancleBtnOnClick, "确定",
				confirmBtnOnClick);
	}

	/**
	 * 用于显示一个输入框的弹框
	 *
	 * @param context 上下文
	 * @param title 标题
	 * @param cancleBtnOnClick 取消按钮的动作
	 * @param confirmBtnOnClick 确认按钮的动作
	 * @param showKeyboard 是否显示键盘
	 */
	public static void showDialogWithEditText(Context context, String title,
											  final CcbDialog.OnClickListenerDelegateWithEditText cancleBtnOnClick,
											  final CcbDialog.OnClickListenerDelegateWithEditText confirmBtnOnClick, boolean showKeyboard) {
		// The keyboard flag and both edit-text-aware listeners go straight to CcbDialog with the
		// 取消 and 确定 labels.
		CcbDialog.showDialogWithEditText(context, title, "取消", cancleBtnOnClick, "确定", confirmBtnOnClick, showKeyboard);
	}
}
