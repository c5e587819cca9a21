/*
 * Runs a unit of background work and reports its outcome to a ResultListener at most once per run.
 * run calls the subclass's doInBackground, then hands either the result or an error to
 * notifyResult, which first removes the task from CcbRequestController and then calls onExecuted.
 * Failures reach the listener only as a TransactionException: any other throwable is wrapped with
 * SYSTEM_ERROR. When showUi is set, the shared loading dialog is dismissed after notification
 * unless the task has been marked shut down.
 */
package com.symetor.framework.async;

import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.util.CcbLogger;

/**
 * <p/>
 * 异步任务抽象类
 */
public abstract class AsyncTask implements Runnable {
    public static final String TAG = AsyncTask.class.getSimpleName();
    public static final String SYSTEM_ERROR ="系统错误，请联系客服！";
    public final ResultListener listener;
    public boolean showUi=false;


    //是否已关闭
    public  volatile boolean isShutDown =false;

    /**
     * 构造函数
     * @param listener
     */
    public AsyncTask(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * 构造函数
     * @param listener
     * @param showUi
     */
    public AsyncTask(ResultListener listener, boolean showUi) {
        this.listener = listener;
        this.showUi=showUi;
    }

    public ResultListener getListener() {
        return listener;
    }

    /**
     * 任务执行
     * @return
     * @throws TransactionException
     */
    public abstract Object doInBackground() throws TransactionException;

    /**
     * 通知执行结果
     * @param result
     * @param se
     */
    private void notifyResult(Object result, TransactionException se){
        // The task is removed from the controller only when a listener is present, so a
        // listener-less task is never removed here. Anything thrown by the listener is logged and
        // swallowed, so it never escapes run.
        if(listener != null){
            try {
                CcbRequestController.getInstance().removeRequestAndTask(AsyncTask.this);
                listener.onExecuted(result,se);
            } catch (Throwable e) {
                CcbLogger.error(TAG, "Failed to notify result.",e);
            }

        }
    }

    /**
     * 执行方法
     */
    @Override
    public final void run() {
        try {
            CcbLogger.debug(TAG,"doInBackground...");
            Object result = doInBackground();
            CcbLogger.debug(TAG, "notifyResult...");
            notifyResult(result,null);
        }catch (TransactionException se){
            CcbLogger.error(TAG, "Failed to execute task", se);
            notifyResult(null,  se);
        }
        catch(Throwable  e){
            CcbLogger.error(TAG, "Failed to execute task", e);
            notifyResult(null,  new TransactionException(SYSTEM_ERROR,e));
        } finally {
            // This runs after the listener call returns, and a task flagged isShutDown leaves the
            // dialog alone. Because the flag is volatile, a value set from another thread is seen
            // here.
            if (showUi && !isShutDown){
                CcbLoadingDialog.getInstance().dismissLoading();
            }
        }

    }


}
