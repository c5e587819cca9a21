/*
 * Turns background transaction callbacks into UI-thread work. Each entry point first resolves an
 * Activity, then posts a HandleRunnable tagged with a HandleType to that Activity's UI thread.
 * There, run() dismisses the loading dialog for error types and hands off to an overridable
 * handler. Error handlers end in showErrDialog, which reads the shared mException and routes
 * button clicks through mDefaultDelegate. State travels in public fields (mException,
 * mResponseCode, marketJson, mTopJsonData, isNewSafe) that the handleInner* methods write on the
 * calling thread before posting, so a handler sees whatever the latest call stored. Subclasses
 * must implement onResult and may override the error hooks and getErrDialogBtnAction.
 */
package com.symetor.framework.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.util.CcbDbTextUtils;
import com.symetor.framework.util.CcbUtils;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 *
 * 异步回调{@link ResultListener} 抽象，在子线程中对结果回调进行封装然后在UI线程中进行处理
 *
 * @param <T>
 */
public abstract class RunUiThreadResultListener<T> extends ResultListener<T> {

    /**
     * Selects the branch that HandleRunnable.run takes; only HANDLE_NORMAL, HANDLE_701 and
     * HANDLE_702 leave the loading dialog open.
     */
    public enum HandleType {
        HANDLE_NORMAL, HANDLE_SECURITY, HANDLE_MARKETING, HANDLE_701, HANDLE_702, HANDLE_TRANSEXCEPTION, HANDLE_DEFAULTEXCEPTION, HANDLE_CONNEXCEPTION, HANDLE_PARSEERROR, HANDLE_TOP_ERROR, HANDLE_TOP_FLUSH,
    }

    /**
     * Carries one callback's payload to the UI thread; each entry point below builds it on the
     * calling thread and posts it with runOnUiThread.
     */
    public class HandleRunnable implements Runnable {
        public T result;
        public Exception e;
        public HandleType handleType;
        public TransactionRequest mRequest;

        public HandleRunnable(T result, Exception e, HandleType handleType, TransactionRequest mRequest) {
            this.result = result;
            this.e = e;
            // Copies a TransactionException into the outer mException when the runnable is built,
            // before it is posted, so showErrDialog can pass it to the error dialog; any other
            // exception type leaves the earlier value in place.
            if (e != null && e instanceof TransactionException) {
                mException = (TransactionException) e;
            }
            this.handleType = handleType;
            this.mRequest = mRequest;
        }

        @Override
        public void run() {
            // 除正常结果、701、702外，关闭等待条
            if (HandleType.HANDLE_NORMAL != handleType && HandleType.HANDLE_701 != handleType && HandleType.HANDLE_702 != handleType) {
                // Skipped when the listener was created with UI display off, which matches the
                // check in showErrDialog.
                if (isShowUi()) {
                    CcbLoadingDialog.getInstance().dismissLoadingDialog();
                }
            }
            MbsLogManager.logE("handleType " + handleType);
            switch (handleType) {
                // Normal results go to the subclass's onResult, with e passed through exactly as
                // onExecuted received it.
                case HANDLE_NORMAL:
                    onResult(result, e);
                    break;
                case HANDLE_TRANSEXCEPTION:
                    handleTransException(e);
                    break;
                // The connection and default handlers take no argument because their data comes
                // from mException and mResponseCode.
                case HANDLE_CONNEXCEPTION:
                    handleConnException();
                    break;
                case HANDLE_DEFAULTEXCEPTION:
                    handleDefaultException();
                    break;
                case HANDLE_PARSEERROR:
                    handleParseError();
                    break;
                // Top error and top flush both fall back to handleTransException unless a subclass
                // overrides them.
                case HANDLE_TOP_ERROR:
                    handleTopError(e);
                    break;
                case HANDLE_TOP_FLUSH:
                    handleTopFlush(e);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Set by handleInnerTopMarket before posting, and read by subclasses on the UI thread.
     */
    public JSONObject marketJson;
    /**
     * Set together with isNewSafe by handleInnerTopSecurity.
     */
    public JSONObject mTopJsonData;
    /**
     * Last TransactionException seen, written by the HandleRunnable constructor and by
     * handleInnerConnException; it is passed to the error dialog and supplies
     * handleConnException's message and code.
     */
    public TransactionException mException;
    public Activity mActivity;
    /**
     * Backend result code read by handleDefaultException. Only the String overload of
     * handleInnerDefaultException writes it, so the no-argument overload reuses any earlier value.
     */
    public String mResponseCode;
    public boolean isNewSafe;

    /**
     * The Activity may be null at this point; checkContext retries with the top Activity when a
     * callback arrives.
     */
    public RunUiThreadResultListener(Context context) {
        mActivity = CcbUtils.getActFromContext(context);

    }

    public RunUiThreadResultListener(Context context, boolean isShowUi) {
        this(context);
        setShowUi(isShowUi);
    }

    /**
     * Falls back to the current top Activity. Every entry point calls this and returns early,
     * dropping the callback, if the Activity is still null.
     */
    private void checkContext() {
        if (mActivity == null) {
            MbsLogManager.logE("Current context is null");
            mActivity = CcbActivityManager.getInstance().getTopActivity();
        }
    }

    @Override
    public void onExecuted(T result, Exception e) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        // A null result returns before posting, so this path never delivers a null result to
        // onResult, even when e carries an error.
        if (mActivity instanceof Activity) {
            // 结果为空时不回调
            if (result == null) {
                return;
            }
            mActivity.runOnUiThread(new HandleRunnable(result, e, HandleType.HANDLE_NORMAL, null));
        }
    }

    /**
     * Only two refusal types lead to a dialog: a parameter-check failure when
     * CcbGlobal.LOCAL_PARAMS_CHECK_SHOW_DIALOG is true, and a repeat-send refusal when
     * isCcbVersionTypeEqualsPRO() is false. Any other exception is ignored.
     */
    @Override
    public void onRefused(TransactionException exception) {
        if (exception instanceof TransactionParamsCheckException) {
            if (CcbGlobal.LOCAL_PARAMS_CHECK_SHOW_DIALOG == false) {
                return;
            } else {
                handleInnerTransException(exception);
            }
        }
        if (exception instanceof TransactionRepeatSendException) {
            if (CcbGlobal.isCcbVersionTypeEqualsPRO()) {
                return;
            } else {
                handleInnerTransException(exception);
            }
        }
    }

    /**
     * Builds a connection-timeout TransactionException from the controller's shut-down error code
     * and routes it through handleInnerConnException; callBackConnException, inherited from
     * ResultListener, turns this off.
     */
    @Override
    public void onShutDown(TransactionRequest request,AsyncTask asyncTask) {
        if (callBackConnException == false) {
            return;
        }
        String errCode = CcbRequestController.getInstance().getShutDownErrorCode(CcbRequestController.getInstance().getTxCode(request));
        String errMsg = "";
        // Picks the message from the top Activity's mobile or Wi-Fi state.
        if (CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity()) || CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity())) {
            errMsg = "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。";
        } else {
            errMsg = "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服！";
        }
        TransactionException connExp = new TransactionException(errCode, errMsg, new ConnectTimeoutException());
        String mTxcode = CcbRequestController.getInstance().getTxCode(request);
        if (!TextUtils.isEmpty(mTxcode)) {
            // The code becomes txCode.errCode, or just txCode when errCode is empty; for example,
            // txCode "T1" with errCode "E9" gives "T1.E9". When txCode is empty, the shut-down
            // code set in the constructor stays.
            String newCode = TextUtils.isEmpty(errCode) ? mTxcode : String.format("%s.%s", mTxcode, errCode);
            connExp.setCode(newCode);
        }
        handleInnerConnException(connExp);
    }

    /**
     * 跳701
     */
    public final void handleInner701(TransactionRequest request) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        // The request travels in the runnable, and this type does not dismiss the loading dialog.
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_701, request));
    }

    /**
     * 跳702
     */
    public final void handleInner702(TransactionRequest request) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_702, request));
    }

    /**
     * 处理自定义错误
     */
    public final void handleInnerTransException(Exception e) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        // The exception travels in the runnable and, when it is a TransactionException, is also
        // stored in mException.
        mActivity.runOnUiThread(new HandleRunnable(null, e, HandleType.HANDLE_TRANSEXCEPTION, null));
    }

    /**
     * 处理自定义错误
     *
     * @param exception
     */
    public void handleTransException(Exception exception) {
        // Exceptions other than TransactionException are shown with no code and their raw message.
        if (!(exception instanceof TransactionException)) {
            showErrDialog(mActivity, null, exception.getMessage());
            return;
        }
        String tempStr = exception.getMessage();
        String errCode = ((TransactionException) exception).getCode();
        if (!TextUtils.isEmpty(errCode)) {
            // Strips a leading "code plus newline" prefix so the code is not shown twice. For code
            // "E1" and message "E1\nTimeout", the dialog gets code "E1" and the text "Timeout". A
            // message that does not start with the code is kept whole.
            tempStr = tempStr.startsWith(errCode) ? tempStr.replaceFirst(errCode + "\\n", "") : tempStr;
        }
        showErrDialog(mActivity, errCode, tempStr);
    }

    /**
     * 处理自定义错误
     */
    public final void handleInnerDefaultException() {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_DEFAULTEXCEPTION, null));
    }

    /**
     * 处理自定义错误
     */
    public final void handleInnerDefaultException(String resultCode) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mResponseCode = resultCode;
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_DEFAULTEXCEPTION, null));
    }

    /**
     * 处理自定义错误
     */
    public void handleDefaultException() {
        // An empty code shows the generic busy message with no code; otherwise the code is shown
        // with a backend-error message.
        if (TextUtils.isEmpty(mResponseCode)) {
            showErrDialog(mActivity, null, "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
        } else {
            showErrDialog(mActivity, mResponseCode, "后端服务异常，请稍后再试。");
        }
    }

    /**
     * 处理网络\通讯异常
     */
    public final void handleInnerConnException(TransactionException exception) {
        // Stored before the null-Activity check, so the exception is kept even when the callback
        // is dropped.
        mException = exception;
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_CONNEXCEPTION, null));
    }

    /**
     * 处理网络\通讯异常
     */
    public void handleConnException() {
        String tempStr;
        // A stored exception's own message takes priority; without one, the text depends on
        // whether mobile or Wi-Fi is connected.
        if (mException != null) {
            tempStr = mException.getMessage();
        } else if (CcbUtils.isMobile(mActivity) || CcbUtils.isWIFI(mActivity)) {
            tempStr = "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。";
        } else {
            tempStr = "您的手机未连接网络，请检查网络设置。";
        }
        showErrDialog(mActivity, mException == null ? null : mException.getCode(), tempStr);
    }

    /**
     * 解析异常
     */
    public final void handleInnerParseError() {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_PARSEERROR, null));
    }

    /**
     * 处理解析异常
     */
    public void handleParseError() {
        final String tempStr = "解析异常，请联系95533";
        showErrDialog(mActivity, null, tempStr);
    }

    /**
     * Top接口错误处理
     */
    public final void handleInnerTopError(Exception e) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mActivity.runOnUiThread(new HandleRunnable(null, e, HandleType.HANDLE_TOP_ERROR, null));
    }

    /**
     * Top接口错误处理
     */
    public void handleTopError(Exception e) {
        // Both top handlers reuse the transaction-exception dialog, including the code-prefix
        // stripping.
        handleTransException(e);
    }

    /**
     * top 接口刷新处理
     */
    public void handleTopFlush(Exception e) {
        handleTransException(e);
    }

    /**
     * 营销弹窗处理
     */
    public final void handleInnerTopMarket(JSONObject topMarketJsonData) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        // Stored before posting so the value is in place when the runnable runs.
        marketJson = topMarketJsonData;
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_MARKETING, null));
    }

    /**
     * 安全转账界面跳转处理
     */
    public final void handleInnerTopSecurity(TransactionRequest mRequest, JSONObject jsonObject, boolean isNewSafe) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        // Both values are stored before posting, so the UI-thread side reads them from the fields
        // rather than from the runnable.
        mTopJsonData = jsonObject;
        this.isNewSafe = isNewSafe;
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_SECURITY, mRequest));
    }

    /**
     * Final entry point that delegates to the overridable showErrDialog.
     */
    public final void showInnerErrDialog(Context context, String consult, String message) {
        showErrDialog(context, consult, message);
    }

    /**
     * 展示错误信息对话框<br/>
     *
     * @param context
     * @param consult
     * @param message
     */
    public void showErrDialog(Context context, String consult, String message) {
        // With UI display off, no dialog appears, so the button action is not reached through this
        // path.
        if (!isShowUi()) {
            return;
        }
        // Passes the shared mException and mDefaultDelegate, so a dialog button leads to
        // finishNotShownAct and then to the subclass action.
        CcbDbTextUtils.showErrCodeDialog(context, mException, true, "*", consult, message, null, mDefaultDelegate);
    }

    /**
     * 获取按钮的事件跳转<br/>
     */
    public final CcbDialog.OnClickListenerDelegate getInnerErrDialogBtnAction() {
        return getErrDialogBtnAction();
    }

    /**
     * 获取按钮的事件跳转<br/>
     */
    public CcbDialog.OnClickListenerDelegate getErrDialogBtnAction() {
        // 子类复写
        return null;
    }

    /**
     * 关闭未显示的Activity，子类可覆盖
     */
    public void finishNotShownAct() {
        // By default, closes pending Activities through the shared request controller.
        CcbRequestController.getInstance().finishNotShownAct();
    }

    /**
     * 登陆窗点取消触发
     */
    public final void handleInnerLoginCancel() {
        // Pending Activities are closed before the subclass hook runs.
        finishNotShownAct();
        handleLoginCancel();
    }

    /**
     * 登陆窗点取消触发
     */
    public void handleLoginCancel() {
    }

    /**
     * Dialog button handler: it closes pending Activities first, then runs the delegate from
     * getErrDialogBtnAction if a subclass supplies one, and otherwise just dismisses the dialog.
     */
    public CcbDialog.OnClickListenerDelegate mDefaultDelegate = new CcbDialog.OnClickListenerDelegate() {

        @Override
        public void clickDelegate(Dialog dialog) {
            finishNotShownAct();
            CcbDialog.OnClickListenerDelegate mDelegate = getInnerErrDialogBtnAction();
            if (mDelegate != null) {
                mDelegate.clickDelegate(dialog);
            } else {
                dialog.dismiss();
            }
        }
    };

    /**
     * 出UI的查询类处理回调
     *
     * @param result
     * @param e
     */
    public abstract void onResult(T result, Exception e);
}
