/*
 * Builds and shows styled modal dialogs from static helpers. Each helper inflates a layout into an
 * AlertDialog window and fills or hides its title, content, code and button views. Button clicks
 * are passed to caller delegates that receive the dialog. Most content dialogs then measure their
 * views and post a runnable that sizes the scroll area from the text's line count and measured
 * height. The shorter showDialog overloads fall through to fuller ones with default values. A
 * shared static counter and handler implement a triple tap on the warning icon of the timeout
 * dialog.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.UiTool;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-dialog state; the only shared state is the static tap counter and its handler.
 * Every builder is static and returns nothing, except showDlg4PhoneNo, which returns the dialog or
 * null. Every method except showDlg4PhoneNo casts its context to Activity, so callers must pass
 * one.
 */
public class CcbDialog {

	/**
	 * Message code that sets the tap counter back to zero. It is sent delayed after each counted
	 * tap, and sent at once after the check page has been opened.
	 */
	public static final int MSG_RESET = 0xff00;
	/**
	 * Message code that counts one tap on the warning icon and re-arms the delayed reset.
	 */
	public static final int MSG_COUNT = 0xff01;

	/**
	 * Number of recent taps on the warning icon of showConnectionTimeoutDialog. The handler
	 * changes it, showConnectionTimeoutDialog zeroes it directly when it adds the icon, and the
	 * icon's click listener reads it. volatile makes each write visible to whichever thread reads
	 * it next.
	 */
	public static volatile int count = 0;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * initializes this class. Messages are handled one at a time in arrival order, so increments
	 * and resets never interleave.
	 */
	public static Handler mDelayHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Taps are counted asynchronously: the click listener only sends MSG_COUNT, and the
			// increment happens when this method runs. A tap therefore compares against the taps
			// before it, never against itself.
			switch (msg.what) {
			case MSG_RESET:
				count = 0;
				break;
			case MSG_COUNT:
				// The pending reset is dropped before it is re-armed, so the one-second window
				// restarts at every tap. With taps at 0 ms, 700 ms and 1300 ms, count goes to 1,
				// then 2, and the third tap still reads 2 because the reset kept moving to 1700
				// ms. A gap longer than 1000 ms lets MSG_RESET fire and zero the count.
				removeMessages(MSG_RESET);
				count++;
				// 长时间没点击会重置为0
				sendEmptyMessageDelayed(MSG_RESET, 1000);
				break;
			}
		};
	};

	/**
	 *
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDialog
	 * @Description: 简单样式的对话框
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            title
	 * @param content
	 *            内容
	 * @param leftcontent
	 *            左键提示字样
	 * @param leftAction
	 *            左键点击事件
	 * @param rightcontent
	 *            右键提示字样
	 * @param rightAction
	 *            右键点击事件
	 */
	public static void showDialog(final Context context, String title,
			String content, String leftcontent,
			final OnClickListenerDelegate leftAction, String rightcontent,
			final OnClickListenerDelegate rightAction) {
		// Passes a null consult code. The next overload then fixes cancelable to false, so back
		// presses and outside touches do not close this dialog.
		showDialog(context, title, content, null, leftcontent, leftAction,
				rightcontent, rightAction);
	}

	/**
	 *
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDialog
	 * @Description: 简单样式的对话框,cancelable控制是否可以手动关闭
	 *
	 * @param context
	 * @param title
	 * @param content
	 * @param leftcontent
	 * @param leftAction
	 * @param rightcontent
	 * @param rightAction
	 * @param cancelable
	 */
	public static void showDialog(final Context context, String title,
			String content, String leftcontent,
			final OnClickListenerDelegate leftAction, String rightcontent,
			final OnClickListenerDelegate rightAction, boolean cancelable) {
		// Same as the simple form but lets the caller choose cancelable; there is still no consult
		// code.
		showDialog(context, title, content, null, leftcontent, leftAction,
				rightcontent, rightAction, cancelable);
	}

	/**
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDialogThreeButton
	 * @Description: 三个按钮
	 *
	 * @param context
	 * @param title
	 * @param content
	 * @param topcontent
	 * @param topAction
	 * @param middlecontent
	 * @param middleAction
	 * @param bottomcontent
	 * @param bottomAction
	 */
	public static void showDialogThreeButton(final Context context,
			String title, String content, String topcontent,
			final OnClickListenerDelegate topAction, String middlecontent,
			final OnClickListenerDelegate middleAction, String bottomcontent,
			final OnClickListenerDelegate bottomAction) {
		// Routes to showDialogThreeBtn with a null consult code. That method makes the dialog
		// non-cancelable whatever the caller wants.
		showDialogThreeBtn(context, title, content, null, topcontent, topAction,
				middlecontent, middleAction, bottomcontent, bottomAction);
	}

	/**
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDlg
	 * @Description: 图标参数不生效，按简单样式的对话框显示
	 *
	 * @param context
	 * @param title
	 * @param content
	 * @param drawable
	 * @param isshowDrawble
	 * @param leftcontent
	 * @param leftAction
	 * @param rightcontent
	 * @param rightAction
	 */
	public static void showDlg(final Context context, String title,
			String content, Drawable drawable, Boolean isshowDrawble,
			String leftcontent, final OnClickListenerDelegate leftAction,
			String rightcontent, final OnClickListenerDelegate rightAction) {
		// drawable and isshowDrawble are not passed on, so this renders exactly like the simple
		// two-button showDialog and is non-cancelable.
		showDialog(context, title, content, null, leftcontent, leftAction,
				rightcontent, rightAction);
	}

	/**
	 *
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDialog
	 * @Description: 带查询码/咨询码的对话框
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            title
	 * @param content
	 *            内容
	 * @param consultCode
	 *            查询码
	 * @param leftcontent
	 *            左键提示字样
	 * @param leftAction
	 *            左键点击事件
	 * @param rightcontent
	 *            右键提示字样
	 * @param rightAction
	 *            右键点击事件
	 */
	public static void showDialog(final Context context, String title,
			String content, String consultCode, String leftcontent,
			final OnClickListenerDelegate leftAction, String rightcontent,
			final OnClickListenerDelegate rightAction) {
		// Sets cancelable to false and reaches the base implementation below.
		showDialog(context, title, content, consultCode, leftcontent,
				leftAction, rightcontent, rightAction, false);
	}

	/**
	 *
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDialog
	 * @Description: 底层 方法
	 *
	 * @param context
	 * @param title
	 * @param content
	 * @param consultCode
	 * @param leftcontent
	 * @param leftAction
	 * @param rightcontent
	 * @param rightAction
	 * @param cancelable
	 */
	public static void showDialog(final Context context, String title,
			String content, String consultCode, String leftcontent,
			final OnClickListenerDelegate leftAction, String rightcontent,
			final OnClickListenerDelegate rightAction, boolean cancelable) {
		// The dialog is created before the page check. When the page is finishing, the dialog is
		// dropped without ever being shown, and no callbacks are wired.
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		// context must be an Activity, because the cast throws for any other Context type. The &&
		// short-circuit keeps the cast from running on a null reference.
		if (context != null && !((Activity) context).isFinishing()) {
			// show() runs before the custom view is installed, so the AlertDialog sets up its own
			// content first. The setContentView call below then replaces that content, and the
			// window sizing calls act on the window that is already shown.
			dlg.show();
		}
		else {
			// 页面不可用，不显示
			return;
		}

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_layout, null);
		dlg.setCancelable(cancelable);
		// Window width is the x950 dimension converted to pixels and truncated to int by the cast;
		// the height wraps the content.
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		// The inflated view fills the window's width and is centered horizontally; it replaces
		// whatever the AlertDialog placed there.
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区，spacing:按钮分割线
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		// TextUtils.isEmpty treats null and the empty string alike, so either one hides the title.
		// The same test decides every optional part below.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.2内容
		final CcbTextView tvContent = (CcbTextView) view
				.findViewById(R.id.tv_dlg_content);
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		}
		else {
			tvContent.setVisibility(View.GONE);
		}
		// 1.3查询码
		final CcbTextView tvConsult = (CcbTextView) view
				.findViewById(R.id.tv_dlg_consult);
		final CcbLinearLayout consultLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_consult);
		// The consult row shows whenever consultCode is non-empty. The same value decides later
		// whether one-line content may be centered.
		if (!TextUtils.isEmpty(consultCode)) {
			tvConsult.setText(consultCode);
			consultLayout.setVisibility(View.VISIBLE);
		}
		else {
			consultLayout.setVisibility(View.GONE);
		}

		// 2。创建按钮 ：左按钮，右按钮，分割线

		// 2.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		// A button with text but a null action is still shown, but it gets no click listener, so
		// tapping it does nothing and leaves the dialog open. Delegates receive the dialog and
		// must dismiss it themselves; nothing here dismisses on click.
		if (!TextUtils.isEmpty(leftcontent)) {
			leftTv.setText(leftcontent);
			leftTv.setVisibility(View.VISIBLE);
			if (leftAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			// Without text the left button is removed from layout, and any action passed for it is
			// ignored.
			leftTv.setVisibility(View.GONE);
		}

		// 2.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(rightcontent)) {
			rightTv.setText(rightcontent);
			rightTv.setVisibility(View.VISIBLE);
			if (rightAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightAction.clickDelegate(dlg);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 2.3分割线
		if (!TextUtils.isEmpty(rightcontent) && !TextUtils.isEmpty(leftcontent)) {
			// The divider is drawn only when both buttons are visible. With one button or none it
			// is GONE, so a lone button is not followed by a stray line.
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}

		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// Only the bottom padding changes; left, top and right keep the values from the
			// inflated layout.
			tvContent.setPadding(tvContent.getPaddingLeft(),
					tvContent.getPaddingTop(), tvContent.getPaddingRight(),
					(int) context.getResources().getDimension(R.dimen.y22));
		} else {
			tvContent.setPadding(tvContent.getPaddingLeft(),
					tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
		}

		// Each view is measured with UNSPECIFIED specs, which gives it a measured height at once,
		// based on its unconstrained size, before the window has laid it out.
		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tvContent);
		// post defers the sizing to a later turn of the UI thread, after the dialog's views have
		// had a chance to lay out. getLineCount depends on the text already having a layout.
		tvContent.post(new Runnable() {

			@Override
			public void run() {
				// This local count is the number of text lines; inside the runnable it hides the
				// static tap counter of the same name.
				int count = tvContent.getLineCount();
				// Measured height of the whole content block, which includes the consult row, not
				// just the text.
				int height = layout1.getMeasuredHeight();
				LinearLayout.LayoutParams mparams = (android.widget.LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				// Three cases decide the scroll height. One line with no consult code gets a fixed
				// y173 box, y33 top padding and centered text. A block measured taller than y892
				// is capped at y892 and scrolls. Anything else takes its measured height; for
				// example, if y892 resolves to 900 px, a 600 px block gets 600.
				if (count == 1 && TextUtils.isEmpty(consultCode)) { // 仅一行，并没有查询码
																	// 则左右居中
					tvContent.setGravity(Gravity.CENTER);

					layout1.setPadding(
							0,
							(int) context.getResources().getDimension(
									R.dimen.y33), 0, 0);
					mparams.height = (int) context.getResources().getDimension(
							R.dimen.y173);
				}
				else if (height > context.getResources().getDimension(
						R.dimen.y892)) {
					// getDimension returns a float, so the int height is widened for the
					// comparison above, and the cap is truncated to int here.
					mparams.height = (int) context.getResources()
							.getDimension(R.dimen.y892);
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				else {
					// The height is read before the y36 bottom padding below is set, so that
					// padding is not part of it.
					mparams.height = layout1.getMeasuredHeight();
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				// Setting the modified params again makes the scroll view request a layout with
				// the chosen height.
				scroll.setLayoutParams(mparams);
			}
		});

	}

	/**
	 * @Description: 带查询码/咨询码、平台图标和证书类型的对话框
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            title
	 * @param content
	 *            内容
	 * @param consultCode
	 *            查询码
	 * @param leftcontent
	 *            左键提示字样
	 * @param leftAction
	 *            左键点击事件
	 * @param rightcontent
	 *            右键提示字样
	 * @param rightAction
	 *            右键点击事件
	 * @param platformIcon
	 *            平台图标
	 * @param certType
	 *            证书类型
	 */
	public static void showDialogWithBlueNetAuhorize(final Context context,
			String title, String content, String consultCode,
			String leftcontent, final OnClickListenerDelegate leftAction,
			String rightcontent, final OnClickListenerDelegate rightAction,
			Drawable platformIcon, String certType, boolean cancelable) {
		// Variant of the base dialog whose layout adds a title icon and a certificate-type row. It
		// has the same page check and the same Activity requirement for context, and cancelable
		// comes from the caller.
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (context != null && !((Activity) context).isFinishing()) {
			dlg.show();
		}
		else {
			// 页面不可用，不显示
			return;
		}

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_layout_with_bluenet_authorize, null);
		dlg.setCancelable(cancelable);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区，spacing:按钮分割线
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.1.1 标题icon
		CcbImageView iv_title = (CcbImageView) view.findViewById(R.id.iv_title);
		// The icon is set as the view's background, not its image. A null icon hides the view,
		// leaving the title alone in its row.
		if (platformIcon != null) {
			iv_title.setBackgroundDrawable(platformIcon);
		}
		else {
			// 为空隐藏标题icon
			iv_title.setVisibility(View.GONE);
		}

		// 1.2内容
		final CcbTextView tvContent = (CcbTextView) view
				.findViewById(R.id.tv_dlg_content);
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		}
		else {
			tvContent.setVisibility(View.GONE);
		}
		// 1.3查询码
		final CcbTextView tvConsult = (CcbTextView) view
				.findViewById(R.id.tv_dlg_consult);
		final CcbLinearLayout consultLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_consult);
		if (!TextUtils.isEmpty(consultCode)) {
			tvConsult.setText(consultCode);
			consultLayout.setVisibility(View.VISIBLE);
		}
		else {
			consultLayout.setVisibility(View.GONE);
		}

		// 1.4证书类型
		final CcbTextView tv_dlg_certType = (CcbTextView) view
				.findViewById(R.id.tv_dlg_certType);
		final CcbLinearLayout contractLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_ll_certType);
		// The certificate-type row follows the same empty-means-hidden rule as the consult row.
		if (!TextUtils.isEmpty(certType)) {
			tv_dlg_certType.setText(certType);
			contractLayout.setVisibility(View.VISIBLE);
		}
		else {
			contractLayout.setVisibility(View.GONE);
		}

		// 2。创建按钮 ：左按钮，右按钮，分割线

		// 2.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		if (!TextUtils.isEmpty(leftcontent)) {
			leftTv.setText(leftcontent);
			leftTv.setVisibility(View.VISIBLE);
			if (leftAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			leftTv.setVisibility(View.GONE);
		}

		// 2.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(rightcontent)) {
			rightTv.setText(rightcontent);
			rightTv.setVisibility(View.VISIBLE);
			if (rightAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightAction.clickDelegate(dlg);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 2.3分割线
		if (!TextUtils.isEmpty(rightcontent) && !TextUtils.isEmpty(leftcontent)) {
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}

		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			tvContent.setPadding(tvContent.getPaddingLeft(),
					tvContent.getPaddingTop(), tvContent.getPaddingRight(),
					(int) context.getResources().getDimension(R.dimen.y22));
		} else {
			tvContent.setPadding(tvContent.getPaddingLeft(),
					tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
		}

		// The views are measured here, but no sizing runnable follows. The scroll area therefore
		// keeps the height its inflated layout params give it, and the content gravity is left as
		// inflated.
		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tvContent);

	}


	/**
	 * Base two-button dialog plus a tappable agreement line. contractContent fills that line, and
	 * contractAction, when non-null, receives the dialog on each tap. The page check, buttons and
	 * deferred sizing work as in the base showDialog, and cancelable comes from the caller.
	 */
	public static void showDialogWithContract(final Context context, String title,
	                                      String content, String consultCode,
	                                      String leftcontent, final OnClickListenerDelegate leftAction,
	                                      String rightcontent, final OnClickListenerDelegate rightAction,
	                                      String contractContent, final OnClickListenerDelegate contractAction,
	                                      boolean cancelable) {
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (context != null && !((Activity) context).isFinishing()) {
			dlg.show();
		}
		else {
			// 页面不可用，不显示
			return;
		}

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_layout_with_contract, null);
		dlg.setCancelable(cancelable);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区，spacing:按钮分割线
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.2内容
		final CcbTextView tvContent = (CcbTextView) view
				.findViewById(R.id.tv_dlg_content);
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		}
		else {
			tvContent.setVisibility(View.GONE);
		}
		// 1.3查询码
		final CcbTextView tvConsult = (CcbTextView) view
				.findViewById(R.id.tv_dlg_consult);
		final CcbLinearLayout consultLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_consult);
		if (!TextUtils.isEmpty(consultCode)) {
			tvConsult.setText(consultCode);
			consultLayout.setVisibility(View.VISIBLE);
		}
		else {
			consultLayout.setVisibility(View.GONE);
		}

		// 1.4协议内容
		final CcbTextView tvContract = (CcbTextView) view
				.findViewById(R.id.tv_dlg_contract);
		final CcbLinearLayout contractLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_ll_contract);
		// An empty contractContent hides the whole agreement row, and contractAction is then never
		// attached.
		if (!TextUtils.isEmpty(contractContent)) {
			tvContract.setText(contractContent);
			contractLayout.setVisibility(View.VISIBLE);
			if (contractAction != null) {
				// Tapping the agreement text passes the dialog to contractAction and leaves the
				// dialog open, so the delegate can show the agreement and return to it.
				tvContract.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						contractAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			contractLayout.setVisibility(View.GONE);	}

		// 2。创建按钮 ：左按钮，右按钮，分割线

		// 2.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		if (!TextUtils.isEmpty(leftcontent)) {
			leftTv.setText(leftcontent);
			leftTv.setVisibility(View.VISIBLE);
			if (leftAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			leftTv.setVisibility(View.GONE);
		}

		// 2.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(rightcontent)) {
			rightTv.setText(rightcontent);
			rightTv.setVisibility(View.VISIBLE);
			if (rightAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightAction.clickDelegate(dlg);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 2.3分割线
		if (!TextUtils.isEmpty(rightcontent) && !TextUtils.isEmpty(leftcontent)) {
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}

		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			tvContent.setPadding(tvContent.getPaddingLeft(),
					tvContent.getPaddingTop(), tvContent.getPaddingRight(),
					(int) context.getResources().getDimension(R.dimen.y22));
		} else {
			tvContent.setPadding(tvContent.getPaddingLeft(),
					tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
		}

		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tvContent);
		// Same three-way sizing as the base dialog. Only tvContent's line count counts toward the
		// centered single-line case; the agreement text has its own view.
		tvContent.post(new Runnable() {

			@Override
			public void run() {
				int count = tvContent.getLineCount();
				int height = layout1.getMeasuredHeight();
				LinearLayout.LayoutParams mparams = (android.widget.LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				// A one-line message with a non-empty consult code skips centering and falls
				// through to the height comparisons.
				if (count == 1 && TextUtils.isEmpty(consultCode)) { // 仅一行，并没有查询码
					// 则左右居中
					tvContent.setGravity(Gravity.CENTER);

					layout1.setPadding(
							0,
							(int) context.getResources().getDimension(
									R.dimen.y33), 0, 0);
					mparams.height = (int) context.getResources().getDimension(
							R.dimen.y173);
				}
				else if (height > context.getResources().getDimension(
						R.dimen.y892)) {
					mparams.height = (int) context.getResources()
							.getDimension(R.dimen.y892);
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				else {
					mparams.height = layout1.getMeasuredHeight();
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				scroll.setLayoutParams(mparams);
			}
		});

	}

	/**
	 *
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showIntroduceDialog
	 * @Description: 带图标、两段内容和复选框的介绍对话框
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            title
	 * @param drawable
	 *            图标
	 * @param firstContent
	 *            内容一
	 * @param secendContent
	 *            内容二
	 * @param comfirmContent
	 *            确定按钮字样
	 * @param comfirmAction
	 *            确定按钮事件
	 */
	public static void showIntroduceDialog(final Context context, String title,
			Drawable drawable, String firstContent, String secendContent,
			String comfirmContent,
			final OnClickListenerDelegateWithCheckBox comfirmAction,
			boolean cancelable) {
		// There is no null test, so context must be a non-null Activity; on a finishing page the
		// created dialog is dropped unshown.
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (((Activity) context).isFinishing()) {
			return;
		}
		dlg.show();

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_introduce_layout, null);
		dlg.setCancelable(cancelable);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view.findViewById(R.id.tv_title);
		// title, drawable, both content strings and the confirm text are set exactly as given;
		// none of these views is hidden when its value is empty.
		tvTitle.setText(title);

		// 1.1.1图标
		CcbImageView iv_icon = (CcbImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageDrawable(drawable);

		// 1.2 复选框和关闭
		final CheckBox cb_check_not_show = (CheckBox) view
				.findViewById(R.id.cb_check_not_show);
		CcbImageButton btn_close = (CcbImageButton) view
				.findViewById(R.id.btn_close);
		// The close button dismisses without calling any delegate, so the checkbox state is not
		// reported on that path.
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		// 1.2内容
		final CcbTextView tv_dlg_first_content = (CcbTextView) view
				.findViewById(R.id.tv_dlg_first_content);
		tv_dlg_first_content.setText(firstContent);
		final CcbTextView tv_dlg_second_content = (CcbTextView) view
				.findViewById(R.id.tv_dlg_second_content);
		tv_dlg_second_content.setText(secendContent);

		// 2.1确定按钮
		CcbButton btn_comfirm = (CcbButton) view.findViewById(R.id.btn_comfirm);
		btn_comfirm.setText(comfirmContent);
		// Confirm dismisses first and then calls comfirmAction with the dialog and the "do not
		// show" checkbox, so the delegate sees an already dismissed dialog. comfirmAction must be
		// non-null because it is called without a check.
		btn_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				comfirmAction.clickDelegate(dlg, cb_check_not_show);
			}
		});

		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// Here the extra bottom padding goes on the second paragraph, since it is the last
			// text in the block.
			tv_dlg_second_content.setPadding(tv_dlg_second_content.getPaddingLeft(), tv_dlg_second_content.getPaddingTop(), tv_dlg_second_content.getPaddingRight(), (int)context.getResources().getDimension(R.dimen.y22));
		} else {
			tv_dlg_second_content.setPadding(tv_dlg_second_content.getPaddingLeft(), tv_dlg_second_content.getPaddingTop(), tv_dlg_second_content.getPaddingRight(), 0);
		}

		// Each view is measured at its unconstrained size before the deferred sizing reads the
		// block's height.
		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tv_dlg_first_content);
		getViewHeight(0, tv_dlg_second_content);
		// The runnable is posted on the first content view. Unlike the base dialog, it does not
		// use line counts and never centers the text.
		tv_dlg_first_content.post(new Runnable() {

			@Override
			public void run() {
				int height = layout1.getMeasuredHeight();
				LinearLayout.LayoutParams mparams = (android.widget.LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				// Threshold and cap differ here: a block taller than y892 is cut to y820. For
				// example, with y892 at 900 px and y820 at 820 px, a 1000 px block gets an 820 px
				// scroll area, while an 880 px block keeps 880.
				if (height > context.getResources()
						.getDimension(R.dimen.y892)) {
					mparams.height = (int) context.getResources()
							.getDimension(R.dimen.y820);
					// Both branches set the same left gravity and y36 bottom padding; only the
					// scroll height differs.
					tv_dlg_first_content.setGravity(Gravity.LEFT);
					tv_dlg_second_content.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources()
									.getDimension(R.dimen.y36));
				}
				else {
					mparams.height = layout1.getMeasuredHeight();
					tv_dlg_first_content.setGravity(Gravity.LEFT);
					tv_dlg_second_content.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources()
									.getDimension(R.dimen.y36));
				}
				scroll.setLayoutParams(mparams);
			}
		});

	}

	/** 带选择框的对话框 */
	public static void showDialogWithCheckBox(final Context context,
			String title, final boolean isTitleCloseShow, String content,
			String checkBoxText, boolean isCheckBoxCheck,
			String cancelButtonText,
			final OnClickListenerDelegate cancelAction,
			String confirmButtonText,
			final OnClickListenerDelegateWithCheckBox confirmAction,
			boolean cancelable) {
		// Two-button dialog with a checkbox. context must be a non-null Activity, because it is
		// cast without a null test. cancelAction gets only the dialog, while confirmAction also
		// gets the CheckBox so it can read the choice at click time.
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (((Activity) context).isFinishing()) {
			return;
		}
		dlg.show();

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_with_checkbox, null);
		dlg.setCancelable(cancelable);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(title);

		// 1.2右上角关闭按钮
		CcbImageButton ibClose = (CcbImageButton) view
				.findViewById(R.id.btn_close);
		// INVISIBLE rather than GONE keeps the close button's space in the title row when it is
		// hidden.
		ibClose.setVisibility(isTitleCloseShow ? View.VISIBLE
				: View.INVISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		// 1.3如果既无标题又无关闭按钮，隐藏标题行
		if (TextUtils.isEmpty(title) && !isTitleCloseShow) {
			// The row goes only when the title is empty and the close button is hidden. An empty
			// title with a visible close button keeps the row so the button stays reachable.
			View layoutTitle = view.findViewById(R.id.layout_title);
			layoutTitle.setVisibility(View.GONE);
		}

		// 2.内容
		CcbTextView tvContent = (CcbTextView) view
				.findViewById(R.id.tv_content);
		// The content is set even when empty; this dialog has no empty-content hiding.
		tvContent.setText(content);

		// 2.1 选择框
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// isCheckBoxCheck only sets the initial state. The label text is in a separate TextView,
		// not the CheckBox's own text.
		checkBox.setChecked(isCheckBoxCheck);
		TextView tvCheckBox = (TextView) view.findViewById(R.id.tv_checkbox_text);
		tvCheckBox.setText(checkBoxText);

		// 3.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		if (!TextUtils.isEmpty(cancelButtonText)) {
			leftTv.setText(cancelButtonText);
			leftTv.setVisibility(View.VISIBLE);
			if (cancelAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel leaves the dialog open; cancelAction decides whether to dismiss
						// it.
						cancelAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			leftTv.setVisibility(View.GONE);
		}

		// 3.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(confirmButtonText)) {
			rightTv.setText(confirmButtonText);
			rightTv.setVisibility(View.VISIBLE);
			if (confirmAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm does not dismiss either. confirmAction receives the still-open
						// dialog and the checkbox, whose state it can read at that moment.
						confirmAction.clickDelegate(dlg, checkBox);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 3.3分割线
		CcbView spacing = (CcbView) view.findViewById(R.id.dialog_spacing);
		if (!TextUtils.isEmpty(confirmButtonText)
				&& !TextUtils.isEmpty(cancelButtonText)) {
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}
		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int)context.getResources().getDimension(R.dimen.y22));
		} else {
			tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
		}

		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tvContent);
		tvContent.post(new Runnable() {

			@Override
			public void run() {
				int count = tvContent.getLineCount();
				int height = layout1.getMeasuredHeight();
				LinearLayout.LayoutParams mparams = (android.widget.LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				// One line gets the fixed y173 height and y33 top padding but stays left-aligned,
				// unlike the base dialog, which centers it. There is no consult code here to block
				// this case.
				if (count == 1) {
					tvContent.setGravity(Gravity.LEFT);

					layout1.setPadding(
							0,
							(int) context.getResources().getDimension(
									R.dimen.y33), 0, 0);

					mparams.height = (int) context.getResources().getDimension(
							R.dimen.y173);
				}
				else if (height > context.getResources().getDimension(
						R.dimen.y892)) {
					mparams.height = (int) context.getResources()
							.getDimension(R.dimen.y892);
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				else {
					mparams.height = layout1.getMeasuredHeight();
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				scroll.setLayoutParams(mparams);
			}
		});

	}

	/**
	 * 显示手机号码列表对话框，选中后回调选中的号码
	 */
	public static Dialog showDlg4PhoneNo(final List<String> phoneList,
			Context ctx, final RunUiThreadResultListener listener) {
		// Only a null ctx is rejected, with null returned so the caller can tell nothing was
		// shown; there is no finishing-page test in this method.
		if (ctx == null) {
			return null;
		}
		// 创建对话框Builder
		final Dialog dlg = new AlertDialog.Builder(ctx).create();
		// This builder uses the default AlertDialog theme, not Ccb_Theme_Dialog. As elsewhere,
		// show() comes before the custom view is installed.
		dlg.show();
		dlg.setCancelable(false); // 加上此句后，点击对话框外部不会使对话框消失
		// 建立对话框View层
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.mbs_comm_dlg_phone, null);
		// 设置按钮动作
		view.findViewById(R.id.dlg_left_btn).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The left button only dismisses; the listener is not told, so cancelling
						// delivers no result.
						dlg.dismiss();
					}
				});

		ListView lv = (ListView) view.findViewById(R.id.lv_phone);
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();

		// Each number becomes a one-entry map under phone_no. phoneList must be non-null, an empty
		// list shows an empty list view, and duplicates appear as separate rows.
		for (String str : phoneList) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone_no", str);
			data.add(map);
		}

		String[] from = { "phone_no" };
		int[] to = { R.id.tv_phone };
		// SimpleAdapter binds each map's phone_no value into tv_phone of the item layout, pairing
		// the from and to arrays by index.
		BaseAdapter adapter = new SimpleAdapter(ctx, data,
				R.layout.mbs_comm_dlg_phone_item, from, to);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position indexes phoneList directly, which works because data was built from it
				// in the same order; a duplicate row returns its own copy of the equal string. The
				// number goes to the listener with a null second argument before the dialog
				// closes, and listener must be non-null.
				listener.onResult(phoneList.get(position), null);

				dlg.dismiss();

			}
		});

		// 对话框宽度铺满屏幕
		dlg.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// This dialog spans the full window width instead of the x950 width the other dialogs use.
		android.widget.LinearLayout.LayoutParams LP_FW = new android.widget.LinearLayout.LayoutParams(
				new android.view.ViewGroup.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		// 将布局设置给对话框
		dlg.getWindow().setContentView(view, LP_FW);
		// The shown dialog is returned so the caller holds a reference it can dismiss.
		return dlg;
	}

	/**
	 * Three stacked buttons; each is shown only with non-empty text and wired only with a non-null
	 * action. The dialog is always non-cancelable, so neither a back press nor an outside touch
	 * closes it. Content, consult row and deferred sizing follow the base showDialog.
	 */
	public static void showDialogThreeBtn(final Context context, String title,
			String content, String consultCode, String topcontent,
			final OnClickListenerDelegate topAction, String middlecontent,
			final OnClickListenerDelegate middleAction, String bottomcontent,
			final OnClickListenerDelegate bottomAction) {
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (context != null && !((Activity) context).isFinishing()) {
			dlg.show();
		}
		else {
			// 页面不可用，不显示
			return;
		}

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_layout_three_btn, null);
		dlg.setCancelable(false);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区，spacing、spacing2:按钮分割线
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);
		final CcbView spacing2 = (CcbView) view
				.findViewById(R.id.dialog_spacing2);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.2内容
		final CcbTextView tvContent = (CcbTextView) view
				.findViewById(R.id.tv_dlg_content);
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		}
		else {
			tvContent.setVisibility(View.GONE);
		}
		// 1.3查询码
		final CcbTextView tvConsult = (CcbTextView) view
				.findViewById(R.id.tv_dlg_consult);
		final CcbLinearLayout consultLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_consult);
		if (!TextUtils.isEmpty(consultCode)) {
			tvConsult.setText(consultCode);
			consultLayout.setVisibility(View.VISIBLE);
		}
		else {
			consultLayout.setVisibility(View.GONE);
		}

		// 2。创建按钮 ：上按钮，中按钮，下按钮

		// 2.1上按钮
		CcbTextView topTv = (CcbTextView) view.findViewById(R.id.dlg_top_tv);
		// Each of the three buttons is decided on its own, so any subset can appear; hidden
		// buttons ignore their actions.
		if (!TextUtils.isEmpty(topcontent)) {
			topTv.setText(topcontent);
			topTv.setVisibility(View.VISIBLE);
			if (topAction != null) {
				topTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						topAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			topTv.setVisibility(View.GONE);
		}
		// 2.2中按钮
		CcbTextView middleTv = (CcbTextView) view
				.findViewById(R.id.dlg_middle_tv);
		if (!TextUtils.isEmpty(middlecontent)) {
			middleTv.setText(middlecontent);
			middleTv.setVisibility(View.VISIBLE);
			if (middleAction != null) {

				middleTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						middleAction.clickDelegate(dlg);

					}
				});

			}
		}
		else {
			middleTv.setVisibility(View.GONE);
		}
		// 2.3下按钮
		CcbTextView bottomTv = (CcbTextView) view
				.findViewById(R.id.dlg_bottom_tv);
		if (!TextUtils.isEmpty(bottomcontent)) {
			bottomTv.setText(bottomcontent);
			bottomTv.setVisibility(View.VISIBLE);
			if (bottomAction != null) {

				bottomTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomAction.clickDelegate(dlg);

					}
				});

			}
		}
		else {
			bottomTv.setVisibility(View.GONE);
		}

		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			tvContent.setPadding(tvContent.getPaddingLeft(),
					tvContent.getPaddingTop(), tvContent.getPaddingRight(),
					(int) context.getResources().getDimension(R.dimen.y22));
		} else {
			tvContent.setPadding(tvContent.getPaddingLeft(),
					tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
		}

		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tvContent);
		tvContent.post(new Runnable() {

			@Override
			public void run() {
				int count = tvContent.getLineCount();
				int height = layout1.getMeasuredHeight();
				LinearLayout.LayoutParams mparams = (android.widget.LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				// The three-button layout reuses the content ids, so the sizing matches the base
				// dialog. For example, a one-line message with a consult code skips centering and
				// takes its measured height unless that exceeds y892.
				if (count == 1 && TextUtils.isEmpty(consultCode)) { // 仅一行，并没有查询码
																	// 则左右居中
					tvContent.setGravity(Gravity.CENTER);

					layout1.setPadding(
							0,
							(int) context.getResources().getDimension(
									R.dimen.y33), 0, 0);
					mparams.height = (int) context.getResources().getDimension(
							R.dimen.y173);
				}
				else if (height > context.getResources().getDimension(
						R.dimen.y892)) {
					mparams.height = (int) context.getResources()
							.getDimension(R.dimen.y892);
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				else {
					mparams.height = layout1.getMeasuredHeight();
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				scroll.setLayoutParams(mparams);
			}
		});

	}

	/**
	 * 以不限定大小的模式测量 view，使其测量高度可用
	 *
	 * @param vg
	 */
	public static void getViewHeight(int measureWidth, View vg) {
		// Both specs use UNSPECIFIED mode, so the size passed in is no limit and the view reports
		// its natural size. The same argument feeds both the width and height specs, and every
		// caller in this class passes 0.
		int width = View.MeasureSpec.makeMeasureSpec(measureWidth,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(measureWidth,
				View.MeasureSpec.UNSPECIFIED); // 校验模式，不指定未知大小
		// measure() only fills the measured width and height; it does not lay the view out.
		// Nothing is returned, and callers read getMeasuredHeight() afterwards.
		vg.measure(width, height);
	}

	/**
	 * 自动弹出输入框
	 *
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDialogWithEditText
	 * @Description: 带输入框的对话框
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            title
	 * @param leftcontent
	 *            左键提示字样
	 * @param leftAction
	 *            左键点击事件
	 * @param rightcontent
	 *            右键提示字样
	 * @param rightAction
	 *            右键点击事件
	 */
	public static void showDialogWithEditText(final Context context,
			String title, String leftcontent,
			final OnClickListenerDelegateWithEditText leftAction,
			String rightcontent,
			final OnClickListenerDelegateWithEditText rightAction,
			boolean autoShow) {
		// context must be a non-null Activity, because it is cast without a null test. The dialog
		// is always non-cancelable, so only the button delegates, which receive the input field,
		// decide when it closes.
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (((Activity) context).isFinishing()) {
			return;
		}
		dlg.show();

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_with_edittext_layout, null);
		dlg.setCancelable(false);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		// 允许对话框获取焦点并弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// show() has already run, and an AlertDialog whose own content has no text field sets
		// FLAG_ALT_FOCUSABLE_IM, which keeps the keyboard from serving a custom EditText. Clearing
		// that flag and requesting SOFT_INPUT_STATE_VISIBLE lets the keyboard serve the field.
		dlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.spacing:按钮分割线
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.2输入框
		final EditText etInput = (EditText) view.findViewById(R.id.et_dlg_input);
		// autoShow only controls the extra UiTool call; the window's soft-input mode above is set
		// either way.
		if (autoShow) {
			UiTool.autoShowKeyboard(etInput);
		}

		// 2.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		if (!TextUtils.isEmpty(leftcontent)) {
			leftTv.setText(leftcontent);
			leftTv.setVisibility(View.VISIBLE);
			if (leftAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The delegate gets the live EditText, so it reads whatever text is in the
						// field at click time.
						leftAction.clickDelegate(dlg, etInput);
					}
				});
			}
		}
		else {
			leftTv.setVisibility(View.GONE);
		}

		// 2.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(rightcontent)) {
			rightTv.setText(rightcontent);
			rightTv.setVisibility(View.VISIBLE);
			if (rightAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightAction.clickDelegate(dlg, etInput);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 2.3分割线
		if (!TextUtils.isEmpty(rightcontent) && !TextUtils.isEmpty(leftcontent)) {
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}

	}

	/**
	 * 自动弹出输入框 有提示文本
	 *
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDialogWithGridEditText
	 * @Description: 带输入框和提示文本的对话框
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            title
	 * @param leftcontent
	 *            左键提示字样
	 * @param leftAction
	 *            左键点击事件
	 * @param rightcontent
	 *            右键提示字样
	 * @param rightAction
	 *            右键点击事件
	 */
	public static void showDialogWithGridEditText(final Context context,
			String title, String leftcontent,
			final OnClickListenerDelegateWithEditTextAndTextView leftAction,
			String rightcontent,
			final OnClickListenerDelegateWithEditTextAndTextView rightAction,
			boolean autoShow) {
		// Same as showDialogWithEditText, but both delegates also get the tip TextView. This
		// method never writes to the tip, so any text in it comes from a delegate or the layout.
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (((Activity) context).isFinishing()) {
			return;
		}
		dlg.show();

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_with_gridedittext_layout, null);
		dlg.setCancelable(false);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		// 允许对话框获取焦点并弹出软键盘
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.spacing:按钮分割线
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.2输入框
		final EditText etInput = (EditText) view.findViewById(R.id.et_dlg_input);	
		if (autoShow) {
			UiTool.autoShowKeyboard(etInput);
		}
			// 1.3.提示
		final CcbTextView tv_tip = (CcbTextView) view
				.findViewById(R.id.tv_tip);

		// 2.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		if (!TextUtils.isEmpty(leftcontent)) {
			leftTv.setText(leftcontent);
			leftTv.setVisibility(View.VISIBLE);
			if (leftAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passing both views lets a delegate check the input and, for example,
						// write a message into the tip while keeping the dialog open.
						leftAction.clickDelegate(dlg, etInput,tv_tip);
					}
				});
			}
		}
		else {
			leftTv.setVisibility(View.GONE);
		}

		// 2.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(rightcontent)) {
			rightTv.setText(rightcontent);
			rightTv.setVisibility(View.VISIBLE);
			if (rightAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightAction.clickDelegate(dlg, etInput,tv_tip);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 2.3分割线
		if (!TextUtils.isEmpty(rightcontent) && !TextUtils.isEmpty(leftcontent)) {
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}

	}

	/**
	 *
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showDialog
	 * @Description: 可设置按键监听的对话框
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            title
	 * @param content
	 *            内容
	 * @param consultCode
	 *            查询码
	 * @param leftcontent
	 *            左键提示字样
	 * @param leftAction
	 *            左键点击事件
	 * @param rightcontent
	 *            右键提示字样
	 * @param rightAction
	 *            右键点击事件
	 */
	public static void showDialog(final Context context, String title,
			String content, String consultCode, String leftcontent,
			final OnClickListenerDelegate leftAction, String rightcontent,
			final OnClickListenerDelegate rightAction, boolean cancelable, 
			DialogInterface.OnKeyListener keyListener) {
		// Base two-button dialog plus an optional key listener. The last parameter type is the
		// only difference from the dismiss-listener overload, so a bare null there is ambiguous at
		// compile time and must be cast.
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (context != null && !((Activity) context).isFinishing()) {
			dlg.show();
		}
		else {
			// 页面不可用，不显示
			return;
		}

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_layout, null);
		dlg.setCancelable(cancelable);
		// The listener is set after show(). A Dialog passes key events to its OnKeyListener first,
		// so a listener that returns true can swallow the back key even when cancelable is true.
		if(keyListener != null){
			dlg.setOnKeyListener(keyListener);		
		}
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区，spacing:按钮分割线
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.2内容
		final CcbTextView tvContent = (CcbTextView) view
				.findViewById(R.id.tv_dlg_content);
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		}
		else {
			tvContent.setVisibility(View.GONE);
		}
		// 1.3查询码
		final CcbTextView tvConsult = (CcbTextView) view
				.findViewById(R.id.tv_dlg_consult);
		final CcbLinearLayout consultLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_consult);
		if (!TextUtils.isEmpty(consultCode)) {
			tvConsult.setText(consultCode);
			consultLayout.setVisibility(View.VISIBLE);
		}
		else {
			consultLayout.setVisibility(View.GONE);
		}

		// 2。创建按钮 ：左按钮，右按钮，分割线

		// 2.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		if (!TextUtils.isEmpty(leftcontent)) {
			leftTv.setText(leftcontent);
			leftTv.setVisibility(View.VISIBLE);
			if (leftAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			leftTv.setVisibility(View.GONE);
		}

		// 2.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(rightcontent)) {
			rightTv.setText(rightcontent);
			rightTv.setVisibility(View.VISIBLE);
			if (rightAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightAction.clickDelegate(dlg);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 2.3分割线
		if (!TextUtils.isEmpty(rightcontent) && !TextUtils.isEmpty(leftcontent)) {
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}

		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int)context.getResources().getDimension(R.dimen.y22));
		} else {
			tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
		}

		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tvContent);
		tvContent.post(new Runnable() {

			@Override
			public void run() {
				int count = tvContent.getLineCount();
				int height = layout1.getMeasuredHeight();
				LinearLayout.LayoutParams mparams = (android.widget.LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				if (count == 1 && TextUtils.isEmpty(consultCode)) { // 仅一行，并没有查询码
																	// 则左右居中
					tvContent.setGravity(Gravity.CENTER);

					layout1.setPadding(
							0,
							(int) context.getResources().getDimension(
									R.dimen.y33), 0, 0);
					mparams.height = (int) context.getResources().getDimension(
							R.dimen.y173);
				}
				else if (height > context.getResources().getDimension(
						R.dimen.y892)) {
					mparams.height = (int) context.getResources()
							.getDimension(R.dimen.y892);
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				else {
					mparams.height = layout1.getMeasuredHeight();
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				scroll.setLayoutParams(mparams);
			}
		});

	}

	/**
	 * Base two-button dialog that also reports dismissal through the given listener; everything
	 * after the listener setup matches the base showDialog.
	 */
	public static void showDialog(final Context context, String title,
			String content, String consultCode, String leftcontent,
			final OnClickListenerDelegate leftAction, String rightcontent,
			final OnClickListenerDelegate rightAction, boolean cancelable, 
			DialogInterface.OnDismissListener dismissListener) {
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		// The listener is attached before the page check, so it is in place before show(). On the
		// early-return path the dialog is never shown, so the listener does not fire.
		if (dismissListener != null) {
			dlg.setOnDismissListener(dismissListener);
		}
		if (context != null && !((Activity) context).isFinishing()) {
			dlg.show();
		}
		else {
			// 页面不可用，不显示
			return;
		}

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_layout, null);
		dlg.setCancelable(cancelable);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区，spacing:按钮分割线
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.2内容
		final CcbTextView tvContent = (CcbTextView) view
				.findViewById(R.id.tv_dlg_content);
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		}
		else {
			tvContent.setVisibility(View.GONE);
		}
		// 1.3查询码
		final CcbTextView tvConsult = (CcbTextView) view
				.findViewById(R.id.tv_dlg_consult);
		final CcbLinearLayout consultLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_consult);
		if (!TextUtils.isEmpty(consultCode)) {
			tvConsult.setText(consultCode);
			consultLayout.setVisibility(View.VISIBLE);
		}
		else {
			consultLayout.setVisibility(View.GONE);
		}

		// 2。创建按钮 ：左按钮，右按钮，分割线

		// 2.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		if (!TextUtils.isEmpty(leftcontent)) {
			leftTv.setText(leftcontent);
			leftTv.setVisibility(View.VISIBLE);
			if (leftAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			leftTv.setVisibility(View.GONE);
		}

		// 2.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(rightcontent)) {
			rightTv.setText(rightcontent);
			rightTv.setVisibility(View.VISIBLE);
			if (rightAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightAction.clickDelegate(dlg);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 2.3分割线
		if (!TextUtils.isEmpty(rightcontent) && !TextUtils.isEmpty(leftcontent)) {
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}

		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int)context.getResources().getDimension(R.dimen.y22));
		} else {
			tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
		}

		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tvContent);
		tvContent.post(new Runnable() {

			@Override
			public void run() {
				int count = tvContent.getLineCount();
				int height = layout1.getMeasuredHeight();
				LinearLayout.LayoutParams mparams = (android.widget.LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				if (count == 1 && TextUtils.isEmpty(consultCode)) { // 仅一行，并没有查询码
																	// 则左右居中
					tvContent.setGravity(Gravity.CENTER);

					layout1.setPadding(
							0,
							(int) context.getResources().getDimension(
									R.dimen.y33), 0, 0);
					mparams.height = (int) context.getResources().getDimension(
							R.dimen.y173);
				}
				else if (height > context.getResources().getDimension(
						R.dimen.y892)) {
					mparams.height = (int) context.getResources()
							.getDimension(R.dimen.y892);
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				else {
					mparams.height = layout1.getMeasuredHeight();
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				scroll.setLayoutParams(mparams);
			}
		});

	}

	/**
	 * 连接超时异常弹框
	 * @Function: com.symetor.framework.ui.widget.CcbDialog.showConnectionTimeoutDialog
	 *
	 * @param context
	 * @param title
	 * @param content
	 * @param consultCode
	 * @param e
	 * @param showWarnIcon
	 * @param leftcontent
	 * @param leftAction
	 * @param rightcontent
	 * @param rightAction
	 */
	public static void showConnectionTimeoutDialog(final Context context,
										  String title, String content, String consultCode,
										  TransactionException e,boolean showWarnIcon,
										  String leftcontent, final OnClickListenerDelegate leftAction,
			                              String rightcontent, final OnClickListenerDelegate rightAction) {
		// Non-cancelable error dialog that fills empty content and consult code from the
		// TransactionException. When showWarnIcon is set, it adds a warning icon that opens a
		// check page on a triple tap.
		final Dialog dlg = new AlertDialog.Builder(context,
				R.style.Ccb_Theme_Dialog).create();

		if (context != null && !((Activity) context).isFinishing()) {
			dlg.show();
		}
		else {
			// 页面不可用，不显示
			return;
		}

		// 设置布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.ccb_dialog_layout, null);
		// cancelable is fixed to false here, so only the button delegates can close this dialog.
		dlg.setCancelable(false);
		dlg.getWindow().setLayout(
				(int) context.getResources().getDimension(R.dimen.x950),
				LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
				VG_LP_FW);
		LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
		dlg.getWindow().setContentView(view, LP_FW);

		// 1.创建布局内容，scroll：内容滑动区，layout1：内容布局区
		final CcbScrollView scroll = (CcbScrollView) view
				.findViewById(R.id.dialog_content_scroll);
		final CcbLinearLayout layout1 = (CcbLinearLayout) view
				.findViewById(R.id.dialog_content_layout);
		if(showWarnIcon){
			//显示警告图标，用于连接异常警告；连续点击三次打开检测地址
			count=0;// 重置点击计数
			// The icon layout is inflated on its own and inserted as the first child of the
			// content block, before the text, with a y50 bottom margin.
			View iconView = LayoutInflater.from(context).inflate(R.layout.icon_layout_warn, null);
			CcbImageView icon = (CcbImageView) iconView.findViewById(R.id.iv_warn_icon);
			// The disconnect image is the default. It is replaced by the exception image when
			// CcbUtils.isMobile or isWIFI returns true for the current top activity.
			int iconResId = R.drawable.logo_disconnect;
			if(CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity())
					|| CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity())) {
				iconResId = R.drawable.logo_exception;
			}
			icon.setImageResource(iconResId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.y50);
			layout1.addView(iconView, 0, params);
			// The listener sits on the whole inflated icon layout, not only the image view inside
			// it.
			iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page opens on the tap that reads count as 2, which is the third tap of a
					// burst whose gaps each stay under 1000 ms; every other tap only sends
					// MSG_COUNT.
					if(2 == count){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Default target, replaced only when the common parameter yields a
						// non-empty result string.
						Uri uri = Uri.parse(CcbGlobal.LOCAL_CHECK_URL);
						String urlkey = "";
						String url;
						try {
							// 从公参读取检测地址，取不到时使用默认地址
							urlkey = CommonParam.getParamValue(CcbGlobal.COMMON_LOCAL_CHECK_URL);

							// The parameter is parsed as a JSON object with a string member named
							// result. A missing parameter, malformed JSON or an absent result
							// throws; the exception is logged and the default uri stays.
							JsonParser parser = new JsonParser();
							url = parser.parse(urlkey).getAsJsonObject().get("result").getAsString();
							if(!TextUtils.isEmpty(url)){
								uri = Uri.parse(url);
								// The log line is written only when a usable URL replaced the
								// default.
								MbsLogManager.logD("========" + (uri.toString()));
							}
						} catch (Exception e) {
							MbsLogManager.logE(e.toString());
						}
						// The page is opened with ACTION_VIEW from the dialog's own context, the
						// Activity checked above. The reset message is sent only after
						// startActivity returns.
						intent.setData(uri);
						context.startActivity(intent);
						// An immediate reset makes the next burst start again from zero.
						mDelayHandler.sendEmptyMessage(MSG_RESET);
					}else{
						mDelayHandler.sendEmptyMessage(MSG_COUNT);
					}
				}
			});
			icon.setGeneralSkin(true);
		}
		
		final CcbView spacing = (CcbView) view
				.findViewById(R.id.dialog_spacing);

		// 1.1标题
		CcbTextView tvTitle = (CcbTextView) view
				.findViewById(R.id.tv_dlg_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		else {
			// 为空隐藏标题
			tvTitle.setVisibility(View.GONE);
		}

		// 1.2内容
		final CcbTextView tvContent = (CcbTextView) view
				.findViewById(R.id.tv_dlg_content);
		// The exception fills only what the caller left empty: explicit content wins over
		// e.getMessage(), and a null e changes nothing.
		if (TextUtils.isEmpty(content) && e != null) {
			content = e.getMessage();
		}
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		}
		else {
			tvContent.setVisibility(View.GONE);
		}
		// 1.3查询码
		final CcbTextView tvConsult = (CcbTextView) view
				.findViewById(R.id.tv_dlg_consult);
		final CcbLinearLayout consultLayout = (CcbLinearLayout) view
				.findViewById(R.id.dialog_consult);
		// Same rule for the code. For example, a null consultCode with e.getCode() returning a
		// non-empty code shows the consult row with that code, which also rules out centering.
		if (TextUtils.isEmpty(consultCode) && e != null) {
			consultCode = e.getCode();
		}
		if (!TextUtils.isEmpty(consultCode)) {
			tvConsult.setText(consultCode);
			consultLayout.setVisibility(View.VISIBLE);
		}
		else {
			consultLayout.setVisibility(View.GONE);
		}

		// 2。创建按钮 ：左按钮，右按钮，分割线

		// 2.1左按钮
		CcbTextView leftTv = (CcbTextView) view.findViewById(R.id.dlg_left_tv);
		if (!TextUtils.isEmpty(leftcontent)) {
			leftTv.setText(leftcontent);
			leftTv.setVisibility(View.VISIBLE);
			if (leftAction != null) {
				leftTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftAction.clickDelegate(dlg);
					}
				});
			}
		}
		else {
			leftTv.setVisibility(View.GONE);
		}

		// 2.2右按钮
		CcbTextView rightTv = (CcbTextView) view
				.findViewById(R.id.dlg_right_tv);
		if (!TextUtils.isEmpty(rightcontent)) {
			rightTv.setText(rightcontent);
			rightTv.setVisibility(View.VISIBLE);
			if (rightAction != null) {

				rightTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightAction.clickDelegate(dlg);

					}
				});

			}
		}
		else {
			rightTv.setVisibility(View.GONE);
		}

		// 2.3分割线
		if (!TextUtils.isEmpty(rightcontent) && !TextUtils.isEmpty(leftcontent)) {
			spacing.setVisibility(View.VISIBLE);
		}
		else {
			spacing.setVisibility(View.GONE);
		}

		// 5.0 及以上系统为内容补充底部内边距，以下系统不留底部内边距
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int)context.getResources().getDimension(R.dimen.y22));
		} else {
			tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
		}

		getViewHeight(0, scroll);
		getViewHeight(0, layout1);
		getViewHeight(0, tvContent);
        // The consultCode parameter may have been reassigned above, so a final copy is captured
        // for the anonymous runnable.
        final String finalConsultCode = consultCode;
		tvContent.post(new Runnable() {

			@Override
			public void run() {
				// This local count is the text line count and, inside the runnable, hides the
				// static tap counter of the same name.
				int count = tvContent.getLineCount();
				int height = layout1.getMeasuredHeight();
				LinearLayout.LayoutParams mparams = (android.widget.LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				if (count == 1 && TextUtils.isEmpty(finalConsultCode)) { // 仅一行，并没有查询码
					// 则左右居中
					tvContent.setGravity(Gravity.CENTER);

					layout1.setPadding(
							0,
							(int) context.getResources().getDimension(
									R.dimen.y33), 0, 0);
					mparams.height = (int) context.getResources().getDimension(
							R.dimen.y173);
				}
				else if (height > context.getResources().getDimension(
						R.dimen.y892)) {
					mparams.height = (int) context.getResources()
							.getDimension(R.dimen.y892);
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				else {
					mparams.height = layout1.getMeasuredHeight();
					tvContent.setGravity(Gravity.LEFT);
					layout1.setPadding(0, 0, 0,
							(int) context.getResources().getDimension(
									R.dimen.y36));
				}
				scroll.setLayoutParams(mparams);
			}
		});

	}


	/**
	 * Callback for a dialog button. It receives the dialog so the implementation can dismiss it,
	 * because the builders here leave the dialog open when they call it.
	 */
	public interface OnClickListenerDelegate {
		void clickDelegate(Dialog dlg);
	}

	/**
	 * Callback for the input dialogs; etInput is the dialog's live field, read at click time.
	 */
	public interface OnClickListenerDelegateWithEditText {
		void clickDelegate(Dialog dlg, EditText etInput);
	}

	/**
	 * Adds the tip TextView from showDialogWithGridEditText, which the callback may write into.
	 */
	public interface OnClickListenerDelegateWithEditTextAndTextView {
		void clickDelegate(Dialog dlg, EditText etInput,TextView tv_tip);
	}

	/**
	 * Callback that also receives a CheckBox. In showIntroduceDialog the dialog is already
	 * dismissed when it runs; in showDialogWithCheckBox it is still open.
	 */
	public interface OnClickListenerDelegateWithCheckBox {
		void clickDelegate(Dialog dlg, CheckBox cb_check_not_show);
	}
	
}
