package com.symetor.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbDialogUtil;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取错误码文本信息
 */

public class CcbDbTextUtils {

	public static final String TAG = CcbDbTextUtils.class.getSimpleName();
	public static final String DEFAULT_TEXT = "交易超时未能处理您的请求，请稍后再试。如有疑问，请致电95533咨询。";

	/**
	 * 获取错误信息
	 * 
	 * @param pageId
	 * @param errorCode
	 * @param failDefaultMsg
	 * @return
	 */
	public static String getErrorText(String pageId, String errorCode,
			String failDefaultMsg) {
		return getErrorText(pageId, errorCode, failDefaultMsg, null);
	}

	/**
	 * 获取错误信息，支持动态参数替换</br>
	 * 
	 * 如：获取如下错误码的错误信息</br>
	 * E0009.001=业务繁忙，请稍后再试</br>
	 * 配置url：M6020.001=$@key1$@元$@key2$@角,请稍后再试</br>
	 * </br>
	 * 调用代码为：</br>
	 * Map<String, String> maps = new HashMap<String, String>();</br>
	 * maps.put("key1", "100");</br>
	 * maps.put("key2", "2.10");</br>
	 * String errorCode = "M6020.001";</br>
	 * String failDefaultMsg = CcbDbTextUtils.getErrorText("E0009", errorCode,
	 * "获取错误消息失败", maps);</br>
	 * </br>
	 * failDefaultMsg = 100元2.10角,请稍后再试</br>
	 * </br>
	 * 
	 * @param pageId
	 * @param errorCode
	 * @param failDefaultMsg
	 * @return
	 */
	public static String getErrorText(String pageId, String errorCode,
			String failDefaultMsg, Map<String, String> maps) {

		// Stays DEFAULT_TEXT only when both the looked-up text and failDefaultMsg are empty.
		String result = DEFAULT_TEXT;

		// 获取url中id对应的消息
		try {

			String textFromDb = CcbTipManager.getInstance().getFormatErrorMsg(
					pageId, errorCode);
			// 替换参数
			textFromDb = replaceParams(maps, textFromDb);

			if (TextUtils.isEmpty(textFromDb)) {
				// 如果拼接后为空，则使用默认文案

				if (!TextUtils.isEmpty(failDefaultMsg)) {
					result = failDefaultMsg;
					// Placeholders in the fallback message are filled from the same map as the
					// looked-up text.
					result = replaceParams(maps, result);
				}
			} else {
				// 如果不为空，则返回读取结果
				result = textFromDb;
			}

		} catch (Exception e) {
			// Any failure in lookup or replacement yields DEFAULT_TEXT, never failDefaultMsg. An
			// example is an exception thrown by the tip lookup.
			e.printStackTrace();
			// 异常时，使用默认文案
			return DEFAULT_TEXT;
		}

		return result;
	}

	/**
	 * Toast
	 * 
	 * @param context
	 * @param isShowErroCode
	 * @param duration
	 * @param pageId
	 * @param errorCode
	 * @param failDefaultMsg
	 */
	public static void showErrCodeToast(Context context,
			boolean isShowErroCode, int duration, String pageId,
			String errorCode, String failDefaultMsg, Map<String, String> maps) {
		try {
			String textFromDb = CcbTipManager.getInstance().getFormatErrorMsg(
					pageId, errorCode);

			// Unlike getErrorText, parameters are replaced only in the looked-up text here, after
			// the emptiness test.
			if (TextUtils.isEmpty(textFromDb)) {
				// 如果拼接后为空，则使用默认文案

				String failDefaultMsgresult;
				if (!TextUtils.isEmpty(failDefaultMsg)) {
					failDefaultMsgresult = failDefaultMsg;
					failDefaultMsgresult = replaceParams(maps,
							failDefaultMsgresult);
				} else {
					failDefaultMsgresult = DEFAULT_TEXT;
				}
				textFromDb = failDefaultMsgresult;

				errorCode = formatErrCode(errorCode);
			} else {
				textFromDb = replaceParams(maps, textFromDb);
			}

			String formatMsg = "";
			if (isShowErroCode) {
				// For example, errorCode "M6020.001" with text "业务繁忙" shows "参考码:M6020.001 业务繁忙".
				formatMsg = String.format("参考码:%s %s", errorCode, textFromDb);
			} else {
				formatMsg = textFromDb;
			}

			Toast.makeText(context, formatMsg, duration).show();
		} catch (Exception e) {
			// Failures are only printed, and no toast is shown.
			e.printStackTrace();
		}
	}

	/**
	 * 显示错误信息
	 * 
	 * @param context
	 * @param isShowErrCode
	 * @param pageId
	 * @param errorCode 错误码
	 * @param failDefaultMsg 默认的错误提示
	 * @param cancelcontent
	 */
	public static void showErrCodeDialog(Context context, boolean isShowErrCode,
			String pageId, String errorCode, String failDefaultMsg,
			Map<String, String> maps,
			CcbDialog.OnClickListenerDelegate cancelcontent) {
		showErrCodeDialog(context, null, pageId, errorCode, failDefaultMsg,
				maps, isShowErrCode, null, null, "确定", cancelcontent);
	}

	/**
	 * 错误码提示对话框
	 * 
	 * @param context
	 * @param e
	 * @param isShowErrCode
	 * @param pageId
	 * @param errorCode
	 * @param failDefaultMsg
	 * @param maps
	 * @param cancelcontent
	 */
	public static void showErrCodeDialog(final Context context, TransactionException e,
			boolean isShowErrCode, String pageId, String errorCode,
			String failDefaultMsg, Map<String, String> maps,
			CcbDialog.OnClickListenerDelegate cancelcontent) {

		// Errors that are not connection timeouts and whose code lacks the shutdown code take the
		// plain dialog. Timeouts, shutdown-code errors and a null errorCode go on to the network
		// dialog.
		if (e == null || TransactionException.ExceptionType.CONNECTION_TIMEOUT != e.getType()) {
			String loadingDismissCode = CcbRequestController.getInstance()
					.getShutDownErrorCode(null);
			boolean isOtherError;

			if (errorCode != null && !errorCode.contains(loadingDismissCode)) {
				isOtherError = true;
			} else {
				isOtherError = false;
			}
			if (isOtherError) {

				// 显示普通的错误提示对话框
				showErrCodeDialog(context, null, pageId, errorCode,
						failDefaultMsg, maps, isShowErrCode, null, null, "确定",
						cancelcontent);
				return;
			}
		}

		String textFromDb = CcbTipManager.getInstance().getFormatErrorMsg(
				pageId, errorCode);

        // True when CcbUtils.isMobile or CcbUtils.isWIFI holds for the top activity. It picks the
        // title and the fallback text below.
        boolean isMobile = CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity())
                || CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity());
        String title;
        if (isMobile) {
            title = "网络连接异常";
        } else {
            title = "网络连接已断开";
        }

		Throwable cause = null;
		if(e != null){
			cause = e.getCause();
		}
        // SocketTimeoutException is an InterruptedIOException, so socket timeouts get the timeout
        // title.
        if (cause != null && (cause instanceof InterruptedIOException)) {
            title = "网络连接超时";
        }

		// Index of the first '.'. It is -1 for a null code or a code without a dot.
		int index = -1;
		if(errorCode != null){
			index = errorCode.indexOf(".");
		}

        String errorCodeFormat = errorCode;
        String defaultRequestTimeoutCode = CcbRequestController.getInstance().getConnErrorCode(null);
        String defaultLoadingDismissCode = CcbRequestController.getInstance().getShutDownErrorCode(null);
        // Only when connected, the code has a dot and a cause exists. cause != null implies e !=
        // null inside this block.
        if (isMobile && (-1 != index && cause != null)) {
            if(errorCode != null && errorCode.contains(defaultRequestTimeoutCode)){
            	// Keeps the part before the first '.' and appends the cause class. For example,
            	// "A.002" with a SocketTimeoutException cause becomes "A.SocketTimeoutException".
            	errorCodeFormat = String.format("%s.%s",
            			errorCodeFormat.substring(0, index), (e != null ? e.getCause().getClass().getSimpleName() : ""));
			}else if (errorCode == null || !errorCode.contains(defaultLoadingDismissCode)) {
                // 显示普通的错误提示对话框
                showErrCodeDialog(context, null, pageId, errorCode,
                        failDefaultMsg, maps, isShowErrCode, null, null, "确定",
                        cancelcontent);
                return;
            }
        }

		// The fallback text here depends only on connectivity.
		if (TextUtils.isEmpty(textFromDb)) {
			// 如果拼接后为空，则使用默认文案
			String failDefaultMsgresult;
			
			if (isMobile) {
				failDefaultMsgresult = "服务或网络连接可能存在异常，请尝试以下方式或拨打95533寻求帮助：\n1.您的当前网络状况欠佳，请点击“设置”，切换其它网络后重试。\n2.您可尝试将飞行模式打开后再关闭，待网络恢复后重试。\n3.您可尝试重启设备后重试。";
			}else {
				failDefaultMsgresult = "您的设备似乎断开了与网络的连接，请尝试以下方式或拨打95533寻求帮助：\n1.请确保设备连接的网络正常。如果正常，请点击“设置”，打开“中国建设银行”的网络访问权限。\n2.您可尝试将飞行模式打开后关闭，待网络恢复后重试。\n3.您可尝试重启设备后重试。";
			}
			textFromDb = failDefaultMsgresult;

		}

		// The left button "设置" opens system settings. The right button "关闭" runs cancelcontent.
		CcbDialog.showConnectionTimeoutDialog(context,title, textFromDb, errorCodeFormat,

                e, true, "设置",

                new CcbDialog.OnClickListenerDelegate() {

                    @Override
                    public void clickDelegate(Dialog dig) {
                        // Uses the caller's context with no FLAG_ACTIVITY_NEW_TASK, so an Activity
                        // context is expected.
                        context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                }, "关闭", cancelcontent);
	}

	/**
	 * 带取消按钮的错误码提示对话框
	 * 
	 * @param context
	 * @param isShowErrCode
	 * @param pageId
	 * @param errorCode
	 * @param failDefaultMsg
	 * @param maps
	 * @param cancelcontent
	 */
	public static void showConfirmAndCancelErrCodeDialog(Context context,
			boolean isShowErrCode, String pageId, String errorCode,
			String failDefaultMsg, Map<String, String> maps,
			CcbDialog.OnClickListenerDelegate cancelcontent) {
		// The left "取消" button only dismisses. The right "确认" button runs cancelcontent.
		showErrCodeDialog(context, null, pageId, errorCode, failDefaultMsg,
				maps, isShowErrCode, "取消", new CcbDialog.OnClickListenerDelegate() {

					@Override
					public void clickDelegate(Dialog dig) {
						dig.dismiss();
					}
				}, "确认", cancelcontent);
	}

	/**
	 * 显示错误信息，支持动态参数替换</br>
	 * 
	 * 如：获取如下错误码的错误信息</br>
	 * E0009.001=业务繁忙，请稍后再试</br>
	 * 配置url：M6020.001=$@key1$@元$@key2$@角,请稍后再试</br>
	 * </br>
	 * 调用代码为：</br>
	 * Map<String, String> maps = new HashMap<String, String>();</br>
	 * maps.put("key1", "100");</br>
	 * maps.put("key2", "2.10");</br>
	 * String errorCode = "M6020.001";</br>
	 * String failDefaultMsg = CcbDbTextUtils.getErrorText("E0009", errorCode,
	 * "获取错误消息失败", maps);</br>
	 * </br>
	 * failDefaultMsg = 100元2.10角,请稍后再试</br>
	 * </br>
	 * 
	 * @param context
	 * @param title
	 * @param pageId
	 * @param errorCode 错误码
	 * @param failDefaultMsg 默认的错误提示
	 * @param leftcontent
	 * @param leftAction
	 * @param rightcontent
	 * @param rightaction
	 */
	public static void showErrCodeDialog(Context context, String title,
			String pageId, String errorCode, String failDefaultMsg,
			Map<String, String> maps, boolean isShowErrCode,
			String leftcontent, CcbDialog.OnClickListenerDelegate leftAction,
			String rightcontent, CcbDialog.OnClickListenerDelegate rightaction) {

		try {
			String textFromDb = CcbTipManager.getInstance().getFormatErrorMsg(
					pageId, errorCode);

			// A null or empty lookup falls back to failDefaultMsg with parameters filled, else to
			// DEFAULT_TEXT.
			if (TextUtils.isEmpty(textFromDb)) {
				// 如果拼接后为空，则使用默认文案

				String failDefaultMsgresult;
				if (!TextUtils.isEmpty(failDefaultMsg)) {
					failDefaultMsgresult = failDefaultMsg;
					failDefaultMsgresult = replaceParams(maps,
							failDefaultMsgresult);
				} else {
					failDefaultMsgresult = DEFAULT_TEXT;
				}
				textFromDb = failDefaultMsgresult;

				errorCode = formatErrCode(errorCode);
			} else {
				textFromDb = replaceParams(maps, textFromDb);
			}

			// When isShowErrCode is false, an empty string is passed in place of the code.
			CcbDialog.showDialog(context, title, textFromDb,
					isShowErrCode ? errorCode : "", leftcontent, leftAction,
					rightcontent, rightaction);
		} catch (Exception e) {
			// Failures are only printed, and no dialog is shown.
			e.printStackTrace();
		}

	}

	/**
	 * 获取提示信息
	 * 
	 * @param pageId
	 * @param tipsId
	 * @param failDefaultMsg
	 * @return
	 */
	public static String getTipsMsg(String pageId, String tipsId,
			String failDefaultMsg) {
		return getTipsMsg(pageId, tipsId, failDefaultMsg, null);
	}

	/**
	 * 获取提示信息
	 * 
	 * @param pageId
	 * @param tipsId
	 * @param failDefaultMsg
	 * @return
	 */
	public static String getTipsMsg(String pageId, String tipsId,
			String failDefaultMsg, Map<String, String> maps) {
		// There is no try/catch here, so lookup or replacement exceptions reach the caller.
		String tipMsg = CcbTipManager.getInstance().getFormatTipMsg(pageId,
				tipsId);

		tipMsg = replaceParams(maps, tipMsg);

		if (TextUtils.isEmpty(tipMsg)) {
			String failDefaultMsgresult;
			if (!TextUtils.isEmpty(failDefaultMsg)) {
				failDefaultMsgresult = failDefaultMsg;
				failDefaultMsgresult = replaceParams(maps,
						failDefaultMsgresult);
			} else {
				failDefaultMsgresult = DEFAULT_TEXT;
			}
			tipMsg = failDefaultMsgresult;
		}
		return tipMsg;
	}

	/**
	 * 显示提示信息Toast
	 * 
	 * @param pageId
	 * @param tipsId
	 * @param failDefaultMsg
	 * @param maps
	 * @param duration
	 */
	public static void showTipsToast(Context context, String pageId,
			String tipsId, String failDefaultMsg, Map<String, String> maps,
			int duration) {
		String tipsMsg = CcbDbTextUtils.getTipsMsg(pageId, tipsId,
				failDefaultMsg, maps);
		Toast.makeText(context, tipsMsg, duration).show();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param pageId
	 * @param tipsId
	 * @param failDefaultMsg
	 * @param maps
	 * @param leftcontent
	 * @param leftAction
	 * @param rightcontent
	 * @param rightaction
	 */
	public static void showTipDialog(Context context, String title, String pageId,
			String tipsId, String failDefaultMsg, Map<String, String> maps,
			String leftcontent, CcbDialog.OnClickListenerDelegate leftAction,
			String rightcontent, CcbDialog.OnClickListenerDelegate rightaction) {

		String tipsMsg = CcbDbTextUtils.getTipsMsg(pageId, tipsId,
				failDefaultMsg, maps);
		CcbDialogUtil.showConsultCodeDialog(context, title, tipsMsg, null,
				leftcontent, leftAction, rightcontent, rightaction);
	}

	/**
	 * 带取消按钮的提示信息
	 * 
	 * @param context
	 * @param title
	 * @param pageId
	 * @param tipsId
	 * @param failDefaultMsg
	 * @param maps
	 * @param cancelcontent
	 */
	public static void showConfirmAndCancelTipDialog(Context context,
			String title, String pageId, String tipsId, String failDefaultMsg,
			HashMap<String, String> maps,
			CcbDialog.OnClickListenerDelegate cancelcontent) {
		showTipDialog(context, title, pageId, tipsId, failDefaultMsg, maps,
				"取消", new CcbDialog.OnClickListenerDelegate() {

					@Override
					public void clickDelegate(Dialog dig) {
						dig.dismiss();
					}
				}, "确定", cancelcontent);
	}

	/**
	 * 动态参数替换
	 * 
	 * @param maps
	 * @param textFromDb
	 * @return
	 */
	public static String replaceParams(Map<String, String> maps,
			String textFromDb) {

		// Returns "" rather than null, so callers can test emptiness uniformly.
		if (TextUtils.isEmpty(textFromDb)) {
			return "";
		}

		// 如果map不为空
		if (maps != null && maps.size() > 0) {
			// 遍历map，替换动态参数
			Set<Map.Entry<String, String>> entries = maps.entrySet();
			for (Map.Entry<String, String> entry : entries) {
				String key = entry.getKey();
				String value = entry.getValue();
				// The key and value are matched and inserted literally. Only the first occurrence
				// of each placeholder is replaced. Placeholders without a map entry or with a null
				// value stay literal. For
				// example, "$@key1$@元$@key2$@角" with key1=100 and key2=2.10 gives "100元2.10角".
				if (value == null) {
					continue;
				}
				textFromDb = textFromDb.replaceFirst(Pattern.quote("$@" + key + "$@"),
						Matcher.quoteReplacement(value));
			}
		}
		return textFromDb;
	}

	/**
	 * 格式化错误码
	 * 
	 * @param errorCode
	 * @return
	 */
	public static String formatErrCode(String errorCode) {
		// Returns the code unchanged, so the fallback branches display the code as given.
		return errorCode;
	}
}
