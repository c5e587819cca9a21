package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Base of every server request. The public fields marked with Parameter are the request
 * parameters; send() runs the request synchronously and send(listener) runs it on a worker thread.
 */
public abstract class TransactionRequest<T> {

    /** a request parameter; name overrides the field name, charset re-decodes the value */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Parameter {
        /**
         * Empty means the field name is used as the parameter key.
         */
        String name() default "";

        /**
         * When false, a null value is left out of toMap; when true, null is sent as an empty
         * string.
         */
        boolean required() default true;

        String charset() default "";
    }

    /** local check of a parameter before sending */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ParameterChecker {
        /**
         * Enforced by send(listener) only while CcbGlobal.LOCAL_PARAMS_CHECK is on; null or empty
         * String values are refused.
         */
        boolean notNull() default true;
    }

    /** the field is part of the response cache key */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface RequestCache {
    }

    public final Class<T> responseClass;
    /** socket timeout of this request in ms; 0 keeps the connection default */
    public int mRequestTimeOutOffset;
    public String mUrl;
    public String mMethod = "POST";
    /**
     * When true, send(listener) shows the loading dialog.
     */
    public boolean showUi = true;
    /** run on a low-priority thread (background updates) */
    public boolean lowPriorityTask;
    /**
     * Set only by send(listener); a direct send() leaves it unchanged, 0 on a new request.
     */
    public long sendTime;
    public final HashMap<String, String> headers = new HashMap<String, String>();

    public TransactionRequest(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * Runs the request and parses the reply.
     */
    public abstract T send() throws TransactionException;

    /**
     * Checks the parameters, refuses a request whose transaction is already running, then sends on
     * a worker thread; the listener gets the result there.
     */
    public void send(final ResultListener<T> listener) {
        // On refusal the listener gets onRefused and no task is made; with a null listener the
        // request is dropped without notice.
        if (CcbGlobal.LOCAL_PARAMS_CHECK) {
            String missing = getMissingParameter();
            if (missing != null) {
                if (listener != null) {
                    listener.onRefused(new TransactionParamsCheckException(String.format("参数%s不能为空", missing)));
                }
                return;
            }
        }
        // At most one running request per transaction code; an empty code skips this check.
        String txCode = CcbRequestController.getInstance().getTxCode(this);
        if (!TextUtils.isEmpty(txCode)) {
            List<TransactionRequest> running = CcbRequestController.getInstance().getAllRequestsByTxcode(txCode);
            if (running != null && !running.isEmpty()) {
                if (listener != null) {
                    listener.onRefused(new TransactionRepeatSendException(String.format("交易%s正在处理中", txCode)));
                }
                return;
            }
        }
        sendTime = System.currentTimeMillis();
        AsyncTask task = new AsyncTask(listener, isShowUi()) {
            @Override
            public Object doInBackground() throws TransactionException {
                // Priority is lowered inside doInBackground so it applies to the worker thread,
                // not the caller.
                if (lowPriorityTask) {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                }
                return send();
            }
        };
        // Registered before the task starts, so a repeat send of the same txCode is refused by the
        // check above.
        CcbRequestController.getInstance().addRequestAndTask(this, task);
        if (isShowUi()) {
            CcbLoadingDialog.getInstance().showLoading();
        }
        AsyncTaskExecutor.getInstance().execute(task);
    }

    /**
     * The first ParameterChecker(notNull) field that is null or empty, or null when all are set.
     */
    private String getMissingParameter() {
        // getFields sees only public fields, inherited ones included, in no fixed order, so with
        // several empty fields which name is reported can vary.
        for (Field field : getClass().getFields()) {
            ParameterChecker checker = field.getAnnotation(ParameterChecker.class);
            if (checker == null || !checker.notNull()) {
                continue;
            }
            try {
                Object value = field.get(this);
                // Non-String values are only checked for null.
                if (value == null || (value instanceof String && TextUtils.isEmpty((String) value))) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                MbsLogManager.logE(e.toString());
            }
        }
        return null;
    }

    /**
     * Throws when the reply is missing, failed to connect or is not HTTP 200.
     */
    public void processResult(MbsResult result) throws TransactionException {
        // Checked in order: no reply, connection error, then status; any connection error is typed
        // CONNECTION_TIMEOUT.
        if (result == null) {
            throw new TransactionException("服务或网络繁忙，请稍后再试。");
        }
        if (result.getConnExp() != null) {
            TransactionException e = new TransactionException("", "服务或网络繁忙，请稍后再试。", result.getConnExp());
            e.setType(TransactionException.ExceptionType.CONNECTION_TIMEOUT);
            throw e;
        }
        if (result.getResponseCode() != 200) {
            throw new TransactionException(String.valueOf(result.getResponseCode()), "服务或网络繁忙，请稍后再试。", null);
        }
    }

    /**
     * The Parameter fields as a map, under their parameter names.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Only public fields count; values go through String.valueOf, so an int field 5 is sent as
        // "5".
        for (Field field : getClass().getFields()) {
            Parameter parameter = field.getAnnotation(Parameter.class);
            if (parameter == null) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value == null && !parameter.required()) {
                    continue;
                }
                String name = TextUtils.isEmpty(parameter.name()) ? field.getName() : parameter.name();
                // HashMap keeps no parameter order; two fields with the same name leave only the
                // last one read.
                map.put(name, value == null ? "" : String.valueOf(value));
            } catch (IllegalAccessException e) {
                MbsLogManager.logE(e.toString());
            }
        }
        return map;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setLowPriorityTask(boolean lowPriorityTask) {
        this.lowPriorityTask = lowPriorityTask;
    }

    public boolean isShowUi() {
        return showUi;
    }

    public void setShowUi(boolean showUi) {
        this.showUi = showUi;
    }

    /** whether the back key may cancel this request while it runs */
    public boolean canShutDown() {
        // Defaults to true; subclasses override this to return false and keep the request alive.
        return true;
    }

    public long getSendTime() {
        return sendTime;
    }
}
