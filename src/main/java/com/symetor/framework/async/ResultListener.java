/*
 * Base callback for transaction outcomes: subclasses implement onExecuted, and the two hooks here
 * decide when a refused or timed-out transaction becomes an onExecuted(null, exception) call.
 * onRefused logs every refusal but forwards only two kinds: parameter-check failures when
 * CcbGlobal.LOCAL_PARAMS_CHECK_SHOW_DIALOG is true, and repeat-send refusals outside the PRO
 * version type. Any other exception type is dropped. onShutDown builds a connection-timeout
 * TransactionException, but only when callBackConnException is set.
 */
package com.symetor.framework.async;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionParamsCheckException;
import com.symetor.framework.transaction.TransactionRepeatSendException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbUtils;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 结果监听器。
 * onExecuted方法为结果回调方法。
 */
public abstract class ResultListener<T> {

    public boolean showUi = true;
    public boolean callBackConnException = false;

    public boolean isShowUi() {
        return showUi;
    }

    public void setShowUi(boolean showUi) {
        this.showUi = showUi;
    }


    /**
     * 结果
     * @param t 结果数据
     * @param e 交易异常
     */
    public abstract void onExecuted(T t, Exception e);

    /**
     * 交易被拒绝时调用
     * @param e
     */
    public void onRefused(TransactionException e) {
        MbsLogManager.logE(String.format("=========================onRefused====================%s%s", e.getCode(),e.getMessage()));
        if (e instanceof TransactionParamsCheckException){
            if (!CcbGlobal.LOCAL_PARAMS_CHECK_SHOW_DIALOG) return;
            else onExecuted(null,e);
        }
        if (e instanceof TransactionRepeatSendException){
            if (CcbGlobal.isCcbVersionTypeEqualsPRO()) return;
            else onExecuted(null,e);
        }
        return;
    }

    /**
     * 交易延迟时间到达，回调
     * @param request
     * @param task
     */
    public void onShutDown(TransactionRequest request, AsyncTask task) {
        if (!callBackConnException) return;
        MbsLogManager.logE("=========================onShutDown====================");
        String account = CcbRequestController.getInstance().getShutDownErrorCode(CcbRequestController.getInstance().getTxCode(request));
        String message;
        // Picks one of two messages, depending on whether the top activity reports neither mobile
        // data nor Wi-Fi.
        if (!CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity()) && !CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity())){
            message = "服务或网络繁忙，请稍后再试。如有疑问，请拨打55501咨询客服！";
        }else {
            message = "服务或网络繁忙，请稍后再试。如有疑问，请拨打55501咨询客服。";
        }
        TransactionException responseBase = new TransactionException(account, message,new ConnectTimeoutException());
        responseBase.setType(TransactionException.ExceptionType.CONNECTION_TIMEOUT);

        // Builds the final code: with tx code "A1" and shutdown code "E2" it becomes "A1.E2", and
        // with an empty shutdown code it is just "A1". With an empty tx code, it keeps the value
        // passed to the constructor.
        String mTxcode= CcbRequestController.getInstance().getTxCode(request);
        if(!TextUtils.isEmpty(mTxcode)){
            if (TextUtils.isEmpty(account)){
                responseBase.setCode(mTxcode);
            }else{
                mTxcode = mTxcode+"."+account;
                responseBase.setCode(mTxcode);
            }
        }
        onExecuted(null,responseBase);
    }



}
