/*
 * Shows one shared loading dialog for the whole app and drives it through a Handler on the main
 * looper. The showLoading overloads pick a timeout and a context, which is the top activity unless
 * one is given. If a dialog is already showing they only queue the context; otherwise they post
 * MESSAGE_SHOW, which builds the dialog, schedules a timed MESSAGE_RESET that cancels outstanding
 * requests, and can start a one-second countdown in the tip label. Each handled show adds a
 * context to mQueue, and dismissLoading removes one and posts MESSAGE_DISMISS, which closes the
 * dialog only once the queue is empty. getInstance must run before anything else because it
 * creates mQueue.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.util.CcbUtils;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * loading对话框
 */
public class CcbLoadingDialog {
    public static final String TAG = CcbLoadingDialog.class.getSimpleName();
    /**
     * Default delay before the automatic reset, in milliseconds; getInstance rewrites it on every
     * call from the controller's value in seconds times 1000.
     */
    public static long DELAY_DISMISS_TIME_OFFSET;
    public static CcbLoadingDialog mCcbLoadingDialog = null;
    /**
     * Volatile so that isShow, which is not synchronized, sees the current dialog or null; dismiss
     * sets it back to null.
     */
    public volatile Dialog dlg = null;
    /**
     * Milliseconds from MESSAGE_SHOW until the timed MESSAGE_RESET, and the base from which the
     * countdown start value is computed.
     */
    public long mDelayTime;

    /**
     * Message codes handled by handler; MESSAGE_COUNTDOWN carries the seconds to display in arg1.
     */
    public static final int MESSAGE_DISMISS = 0xFF00;
    public static final int MESSAGE_RESET = 0xFF01;
    public static final int MESSAGE_SHOW = 0xFF02;
    public static final int MESSAGE_COUNTDOWN = 0xFF03;
    /**
     * Created only by getInstance; mQueue.size() is the number of show requests not yet matched by
     * a dismiss, and MESSAGE_DISMISS keeps the dialog while it is above zero.
     */
    public static Queue<Context> mQueue;
    /**
     * Context of the latest show; a call with a different context resets the dialog and queue
     * before showing again.
     */
    public Context mContext;
    /** 延迟多少毫秒显示倒计时秒数 */
    public static long delayShowCountDownTimeOffset;
    /**
     * When false, MESSAGE_SHOW schedules no countdown; only the three-argument showLoading sets
     * it, and the value stays for later shows.
     */
    public boolean showCountDown = true;
    public TextView mTipTextView;

    /**
     * Bound to the main looper so that dialog creation and label updates run on the UI thread
     * whichever thread calls showLoading.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            // 清除和重置正在加载的内容
            case MESSAGE_RESET:
                MbsLogManager.logD("=======================MESSAGE_RESET BEGIN=====================");
                if(dlg != null && dlg.isShowing()) {
                    // 关闭所有正在进行的请求
                    AsyncTaskExecutor.getInstance().cancel();
                    // obj is true only for the timed reset that MESSAGE_SHOW posts; the Back-key
                    // reset sends no obj, so it stops requests without finishing activities.
                    boolean has = msg.obj != null && (boolean) msg.obj;
                    CcbRequestController.getInstance().shutDownAllRequest(has);
                    if(has) {
                        CcbRequestController.getInstance().finishNotShownAct();
                    }
                    // dialog 重置
                    reset();
                    MbsLogManager.logD("=======================MESSAGE_RESET END=====================");
                }
                break;

            case MESSAGE_SHOW:
                // Adds mContext to the queue even when the dialog already exists, so this show
                // counts as one pending request.
                createLoadingDialog(mContext);
                // Drops any older timeout and countdown so that both restart from this show.
                removeMessages(MESSAGE_RESET);
                removeMessages(MESSAGE_COUNTDOWN);
                Message m1 = obtainMessage();
                // mDelayTime后重置
                m1.what = MESSAGE_RESET;
                m1.obj = true;
                sendMessageDelayed(m1, mDelayTime);
                if(showCountDown) {
                    Message m2 = obtainMessage();
                    // Start value in whole seconds: with mDelayTime 30000 and an offset of 10000,
                    // it shows 20 after 10 s and reaches 0 at 30 s, when the reset fires; a 25500
                    // ms delay gives (25500-10000)/1000 = 15.
                    m2.arg1 = (int) ((mDelayTime - delayShowCountDownTimeOffset) / 1000);
                    m2.what = MESSAGE_COUNTDOWN;
                    sendMessageDelayed(m2, delayShowCountDownTimeOffset);
                }
                MbsLogManager.logD("=======================MESSAGE_SHOW=====================");
                break;

            case MESSAGE_COUNTDOWN:
                // Returning without a follow-up message ends the countdown chain.
                if(mTipTextView == null) {
                    return;
                }
                int time = msg.arg1;
                try {
                    mTipTextView.setVisibility(View.VISIBLE);
                    mTipTextView.setText(String.format("%s", time));
                } catch(Exception e) {
                    MbsLogManager.logE(e.toString());
                }

                Message mm = obtainMessage();
                // The message reposts itself every second with one less; only removeMessages in
                // dismiss or reset ends the chain, and reaching zero does not stop it.
                mm.arg1 = --time;
                mm.what = MESSAGE_COUNTDOWN;
                sendMessageDelayed(mm, 1000);

                break;
            case MESSAGE_DISMISS:
                // 如果还有正在显示的，则继续显示
                MbsLogManager.logD("=======================current loading queue size====================="
                        + mQueue.size());
                printQueue();
                // Runs 100 ms after dismissLoading; if a show has queued another context in that
                // time, the dialog stays open.
                if(mQueue.size() > 0) {
                    break;
                }
                dismiss();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Synchronized on the class so that only one instance and one queue are ever created.
     */
    public synchronized static CcbLoadingDialog getInstance() {
        if(mCcbLoadingDialog == null) {
            mCcbLoadingDialog = new CcbLoadingDialog();
            mQueue = new LinkedBlockingQueue<Context>();
        }
        // Runs on every call, so an offset set through the three-argument showLoading is replaced
        // the next time getInstance is called.
        DELAY_DISMISS_TIME_OFFSET = CcbRequestController.getInstance().getLoadingDismissTime("") * 1000;
        delayShowCountDownTimeOffset = CcbRequestController.getInstance().getDelayShowCountdown("") * 1000;
        return mCcbLoadingDialog;
    }

    public CcbLoadingDialog() {
    }

    public void showLoadingDialog(Context context) {
    }

    public boolean dismissLoadingDialog() {
        return false;
    }

    public synchronized void showLoading() {
        // -1 selects the default DELAY_DISMISS_TIME_OFFSET.
        showLoading(-1);
    }

    public synchronized void showLoading(boolean showCountDown, long delayShowCountDown, long delayTime) {
        this.showCountDown = showCountDown;
        // Static, so this offset also applies to later shows until getInstance overwrites it.
        delayShowCountDownTimeOffset = delayShowCountDown;
        showLoading(delayTime);
    }

    public synchronized void showLoading(long dismissTime) {
        // -1 表示使用默认的关闭时间
        mDelayTime = -1 == dismissTime ? DELAY_DISMISS_TIME_OFFSET : dismissTime;
        // May be null when there is no top activity, in which case the next call returns without
        // showing anything.
        Activity context = ActivityManager.getInstance().getTopActivity();
        showLoading(context);
    }

    public synchronized void showLoading(Context context) {
        if(context == null) {
            return;
        }
        // Moving to a new context tears down the old dialog, its pending messages and the queue
        // first.
        if(mContext != context) {
            reset();
        }
        mContext = context;
        // While the dialog is showing, the context is only queued; no new timeout is scheduled.
        if(dlg != null && dlg.isShowing()) {
            // 将新的context加入队列中
            MbsLogManager.logD(String.format(
                    "=======================%s has loading no handle=====================", context.toString()));
            mQueue.offer(context);
            MbsLogManager.logD(String.format("=======================%s loading add=====================",
                    context.toString()));
            printQueue();
        } else {
            // An uptime of 0 lies in the past, so the message runs as soon as the main looper is
            // free; the dialog does not exist yet when this method returns.
            handler.sendEmptyMessageAtTime(MESSAGE_SHOW, 0);
        }
        CcbUtils.printCallStack();
    }

    /**
     * Called only from MESSAGE_SHOW on the main thread; the context is queued before the isShowing
     * check, so a repeated show still counts once.
     */
    private synchronized void createLoadingDialog(Context context) {
        // 将新的context加入队列中
        mQueue.offer(context);
        if(dlg != null && dlg.isShowing()) {
            // dialog正在显示，不再进行显示操作...
            return;
        }
        MbsLogManager.logD(String.format("=======================%s loading add=====================", context.toString()));
        printQueue();
        CcbUtils.printCallStack();
        // The dialog is shown before its content is set, and the layout then goes straight into
        // the window with full width and wrapped height.
        dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        dlg.show();
        View view = LayoutInflater.from(context).inflate(R.layout.ccbloading_dialog, null);
        try {
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar2);
        } catch(Exception e) {
            MbsLogManager.logE(e.toString());
        }
        // Kept so that MESSAGE_COUNTDOWN can write the remaining seconds into it.
        mTipTextView = (TextView) view.findViewById(R.id.tipLabel);
        dlg.setOnKeyListener(mCancelKeyListener);
        // Not cancelable, so Back reaches only mCancelKeyListener and does not close the dialog by
        // itself.
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams VG_LP_FW = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(VG_LP_FW);
        LP_FW.gravity = Gravity.CENTER_HORIZONTAL;
        window.setContentView(view, LP_FW);
        MbsLogManager.logD("======================= show loading dialog=====================");
    }

    /**
     * Clears all pending messages and posted runnables first, so a queued MESSAGE_SHOW or
     * countdown cannot run after the dialog is closed; then it empties the queue.
     */
    private void reset() {
        // 清除队列中的传递过来的内容
        handler.removeCallbacksAndMessages(null);
        dismiss();
        mQueue.clear();
    }

    /**
     * Returns true when an entry was removed. For example, two shows queue two contexts: the first
     * call leaves one and the dialog stays, and the second empties the queue so MESSAGE_DISMISS
     * closes it.
     */
    public synchronized boolean dismissLoading() {
        boolean bl = false;
        if(mQueue.size() > 0) {
            // 如果队列中还有内容、则移除该条内容
            Context r = mQueue.poll();
            MbsLogManager.logD(String.format("=======================%s loading remove=====================", r.toString()));
            bl = true;
        }
        handler.sendEmptyMessageDelayed(MESSAGE_DISMISS, 100);
        CcbUtils.printCallStack();
        return bl;
    }


    public synchronized void dismissLoadingDialogImmediatly(Context context) {
        // 如果队列中只剩当前的一个Context了，则将当前的Context移除掉
        if(mQueue.size() == 1) {
            Context r = mQueue.peek();
            if(r == context) {
                r = mQueue.poll();
                MbsLogManager.logI("dismissLoadingDialogImmediatly, context : " + context);
                dismiss();
                return;
            }
        }
        dismissLoading();
    }

    /**
     * Does nothing when no dialog exists. A pending MESSAGE_RESET is left in place, but it finds
     * dlg null and does nothing.
     */
    public synchronized void dismiss() {
        if(dlg == null) {
            return;
        }
        handler.removeMessages(MESSAGE_COUNTDOWN);
        dlg.dismiss();
        dlg.cancel();
        dlg = null;
        MbsLogManager.logD("======================= dismiss loading dialog=====================");
    }


    /**
     * Back resets the dialog and cancels requests only when the controller allows it; otherwise
     * the key is not consumed.
     */
    public DialogInterface.OnKeyListener mCancelKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // 屏蔽手机返回
            if(keyCode == KeyEvent.KEYCODE_BACK && CcbRequestController.getInstance().canShutDownRequest()) {
                // Sent without obj, so MESSAGE_RESET treats it as a reset that finishes no
                // activity.
                handler.sendEmptyMessageAtTime(MESSAGE_RESET, 0);
                return true;
            }
            return false;
        }
    };

    private void printQueue() {
        for(Context r : mQueue) {
            MbsLogManager.logD("======mQueue loading======" + r.toString());
        }
    }

    /**
     * The listener parameter hides the field of the same name, so for this dialog it replaces the
     * default Back-key reset.
     */
    public synchronized void show(Context context, final DialogInterface.OnKeyListener mCancelKeyListener) {
        showLoading(-1);
        // The dialog is created by MESSAGE_SHOW on the main looper, so the listener is set after it
        // there; without a top activity there is no dialog to set it on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(dlg != null) {
                    dlg.setOnKeyListener(mCancelKeyListener);
                }
            }
        });
    }

    /**
     * False when no dialog has been created or after dismiss.
     */
    public boolean isShow() {
        if(dlg != null) {
            return dlg.isShowing();
        }
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Resets only after a show has set mContext; mContext itself is kept, so a later show with the
     * same context does not reset again.
     */
    public void clearContext() {
        if(mContext != null) {
            reset();
        }
    }
}
