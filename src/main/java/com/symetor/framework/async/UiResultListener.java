/*
 * Moves onExecuted onto a Handler's thread, which is the main looper unless another handler is
 * given. It then splits the call into onSuccess for a null exception and onError otherwise. On
 * error the loading dialog is dismissed first, and the framework's own SecurityException stops
 * there with no onError call. By default onError shows the error through CcbDialogUtils, while
 * afterLogin and onLoginCancelled are empty hooks for subclasses.
 */
package com.symetor.framework.async;

import android.os.Handler;
import android.os.Looper;

import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.util.CcbDialogUtils;
import com.symetor.framework.util.CcbLogger;

/**
 * 主线程结果回调
 *
 */
public abstract class UiResultListener<T> extends ResultListener<T>{
    public static final String TAG = UiResultListener.class.getSimpleName();

    public Handler handler;

    public UiResultListener(){
        this(null);
    }

    public UiResultListener(Handler handler){
        if(handler == null ){
            this.handler = new Handler(Looper.getMainLooper());
        }else{
            this.handler = handler;
        }
        CcbLogger.debug(TAG, "Handler:["+handler+"]");

    }

    @Override
    public final void onExecuted(final T result, final Exception e) {
        // This method is final, so subclasses cannot bypass the thread switch. The result and
        // exception are captured here and read later on the handler thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CcbLogger.debug(TAG, "onExecuted("+result+","+e+")...");
                if(e == null){
                    onSuccess(result);
                }else{
                    CcbLoadingDialog.getInstance().dismissLoadingDialog();
                    if(e instanceof com.symetor.framework.transaction.SecurityException){
                        return;
                    }
                    onError(e);
                }
            }
        });
    }

    /**
     * 成功回调
     * @param t
     */
    public abstract void onSuccess(T t) ;

    /**
     * 异常回调
     * @param e
     */
    public void onError(Exception e){
        CcbDialogUtils.showError(e);
    }

    /**
     * 信息输入过程重新登录之后是否需要继续回到结和界面
     */
    public  void afterLogin(){};

    /**
     * 对重新登录界面取消登录做的逻辑
     */
    public void onLoginCancelled(){};
}
