/*
 * Runs data fetches through PlatformManager, either on a background thread or on the caller's
 * thread, and reports each result through a Callback. The asynchronous path checks the inputs,
 * creates a Handler on the calling thread and stores it in the static mHandler. It then starts a
 * BackgroundThread that copies that handler when built, maps any exception to an error code and
 * posts the result back, where the handler calls the callback. The JSON string form first turns
 * its input into string parameters. The remaining members pass calls on to PlatformManager or
 * write MBS public parameters into Constants.
 */
package com.symetor.mobile.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.exception.ParseDataException;
import com.symetor.mobile.platform.exception.RequestParametersErrorException;
import com.symetor.mobile.platform.parse.json.JsonHelper;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总控类
 * 网络访问、数据解析
 *
 */
public class PlatformController {
    public static Handler mHandler;
    /**
     * The handler switches on these message codes; run posts RESULT on success and ERROR
     * otherwise.
     */
    public static final int MESSAGE_POST_RESULT = 0x1;
    public static final int MESSAGE_POST_PROGRESS = 0x2;
    public static final int MESSAGE_POST_ERROR = 0x3;

    /**
     * 解析后回调
     */
    public interface Callback {
        public void onFinished(boolean succeed, Object data);
    }


    /**
     * Throws RequestParametersErrorException for a null context or a null or empty map, before any
     * handler or thread exists. channel_url and callback are not checked, and a null callback
     * simply drops the reply. The no-argument Handler binds to the calling thread's Looper, so the
     * calling thread must have one.
     */
    public static void callInterface(Context context, HashMap<String, String> params,
                                     final String channel_url, final  Callback callback) {
        MbsLogManager.logD("#PlatformController# callInterface");
        if (context == null || params == null || params.isEmpty()) {
            throw new RequestParametersErrorException(Constants.EXCEPTION_REQUEST_PARAMS_ERROR_DETAIL,
                    new Throwable(Constants.EXCEPTION_REQUEST_PARAMS_ERROR_DETAIL));
        }

        // Each call replaces the shared handler; its background thread keeps the handler of its
        // own call and posts there, so the reply reaches the looper of the thread that asked.
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(final Message msg) {
                Result result = (Result) msg.obj;
                switch (msg.what) {
                    case MESSAGE_POST_RESULT:
                        BackgroundThread thread = result.mThread;
                        final PlatformController.Callback mCallback = thread.mCallback;
                        if (mCallback != null) {
                            // mData[0] is the fetched object, which is non-null here because run
                            // turns a null fetch into a failure.
                            mCallback.onFinished(thread.isSuccess(), result.mData[0]);
                        }
                        break;
                    case MESSAGE_POST_PROGRESS:

                        break;
                    case MESSAGE_POST_ERROR:
                        BackgroundThread backgroundThread = result.mThread;
                        final PlatformController.Callback mCallback2 = backgroundThread.mCallback;
                        if (mCallback2 != null) {
                            // Passes the error code instead of data. When doFetch returned null
                            // without throwing, mErrorMsg is still null, so the callback receives
                            // false and null.
                            mCallback2.onFinished(backgroundThread.isSuccess(), backgroundThread.mErrorMsg);
                        }
                        break;
                }
            };
        };
        BackgroundThread thread = new BackgroundThread(context, params, channel_url, callback);
        thread.start();
    }

    /**
     * Parses the JSON text, flattens it with JsonHelper.toMap and turns each value into its string
     * form, so {"a":1,"b":"x"} becomes a=1 and b=x, then calls the map overload. Malformed text
     * raises RequestParametersErrorException with the format message. An empty object parses but
     * then fails the empty-map check.
     */
    public static void callInterface(Context context, String loadStr,
                                     final String channel_url, final  Callback callback) {
        try {
            JSONObject jb = new JSONObject(loadStr);
            HashMap<String, Object> hm = JsonHelper.toMap(jb);
            HashMap<String, String> params = new HashMap<>(hm.size());
            for (String key : hm.keySet()) {
                params.put(key, hm.get(key).toString());
            }
            callInterface(context, params, channel_url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RequestParametersErrorException(Constants.EXCEPTION_REQUEST_PARAMS_FORM_ERROR,
                    new Throwable(Constants.EXCEPTION_REQUEST_PARAMS_FORM_ERROR));
        }
    }

    /**
     * Pairs a reply with the thread that produced it, so the handler can reach that thread's
     * callback, success flag and error code. run passes a single object, so mData has length one.
     */
    public static class Result<Data> {
        public Data[] mData;
        public BackgroundThread mThread;

        public Result(BackgroundThread thread, Data... data) {
            mThread = thread;
            mData = data;
        }
    }

    public static class BackgroundThread extends Thread {
        public final AtomicBoolean mCancelled = new AtomicBoolean();
        public final AtomicBoolean mSucceed = new AtomicBoolean();
        public Context mContext;
        public HashMap<String, String> mParams;
        public Callback mCallback;
        public String mChannel_url;
        public String mErrorMsg;
        /**
         * Field initializers run during construction, so this captures the mHandler that
         * callInterface assigned just before building the thread.
         */
        private final Handler mReplyHandler = mHandler;

        public BackgroundThread(Context context, HashMap<String, String> params,
                         final String channel_url, final  Callback callback) {
            mContext = context;
            mParams = params;
            mCallback = callback;
            mChannel_url = channel_url;
        }

        /**
         * Runs doFetch off the calling thread and maps failures to codes: ParseDataException to
         * 02, NetworkException to 01 and any other exception to 03. The finally block posts one
         * message to the captured handler whether the fetch returned or threw.
         */
        @Override
        public void run() {
            Object object = null;
            try {
                object = PlatformManager.getInstance().
                        doFetch(mContext, mParams, mChannel_url);
                mSucceed.set(true);
            } catch (ParseDataException e) {
                mSucceed.set(false);
                mErrorMsg = Constants.EXCEPTION_NETWORK_DATA_ERROR;
                e.printStackTrace();
            }catch (NetworkException e) {
                mSucceed.set(false);
                mErrorMsg = Constants.EXCEPTION_NETWORK_ERROR;
                e.printStackTrace();
            }  catch (Exception e) {
                mSucceed.set(false);
                mErrorMsg = Constants.EXCEPTION_EXCHANGE_FAILED;
                e.printStackTrace();
            } finally {
                // A normal return of null still counts as failure, so the result message is sent
                // only with a non-null object.
                if (object == null) {
                    mSucceed.set(false);
                }
                Result<Object> result = new Result<>(this, object);
                if (isSuccess()) {
                    mReplyHandler.obtainMessage(MESSAGE_POST_RESULT, result).sendToTarget();
                } else {
                    mReplyHandler.obtainMessage(MESSAGE_POST_ERROR, result).sendToTarget();
                }
            }
        }

        public boolean isCancelled() {
            return mCancelled.get();
        }

        public boolean isSuccess() {
            return mSucceed.get();
        }
    }


     /**
     * 方法功能 获取cookie
	 * @param  context 上下文环境
	 * @param  key cookie名
     * @return String cookie值
	 */
    public static String getCookies(Context context, String key) {
        return PlatformManager.getInstance().
                getCookies(context, key);
    }

    public static String getSYSPARAS(Context context, String url){
        return PlatformManager.getInstance().
                getSYSPARAS(context, url);
    }

    /**
     * Runs the fetch on the caller's thread with a null channel URL and calls the callback before
     * returning, so the callback must not be null. The input checks match the asynchronous
     * overload. Unlike that path, the error code starts as an empty string, so a null fetch
     * without an exception reports false with an empty string.
     */
    public static void callInterface(Context context, HashMap<String, String> params, Callback callback) {
        MbsLogManager.logD("#PlatformController# callInterface# 断点下载");
        if (context == null || params == null || params.isEmpty()) {
            throw new RequestParametersErrorException(Constants.EXCEPTION_REQUEST_PARAMS_ERROR_DETAIL,
                    new Throwable(Constants.EXCEPTION_REQUEST_PARAMS_ERROR_DETAIL));
        }
        Object object = null;
        AtomicBoolean mSucceed = new AtomicBoolean();
        String mErrorMsg = "";
        try {
            object = PlatformManager.getInstance().
                    doFetch(context, params, null);
            mSucceed.set(true);
        }catch (ParseDataException e) {
            mSucceed.set(false);
            mErrorMsg = Constants.EXCEPTION_NETWORK_DATA_ERROR;
            e.printStackTrace();
        }catch (NetworkException e) {
            mSucceed.set(false);
            mErrorMsg = Constants.EXCEPTION_NETWORK_ERROR;
            e.printStackTrace();
        }  catch (Exception e) {
            mSucceed.set(false);
            mErrorMsg = Constants.EXCEPTION_EXCHANGE_FAILED;
            e.printStackTrace();
        } finally {
            if (object == null) {
                mSucceed.set(false);
            }
        }
        if (mSucceed.get()) {
            callback.onFinished(mSucceed.get(), object);
        } else {
            callback.onFinished(mSucceed.get(), mErrorMsg);
        }
    }


    /**
     * 方法功能 数据库脚本初始化
     * @param context 上下文环境
     * @param sqlList 数据库创建脚本
     * @param db_version 数据库版本号
     * @param localResponse 本地响应数据
     */
    public static void initConfig(Context context, List<String> sqlList, int db_version, HashMap<String, String> localResponse){
        PlatformManager.getInstance().
                initConfig(context, sqlList, db_version, localResponse);
    }
    /**
     * 方法功能 异步任务，供外界调用
     */
    public static void runThreadControl(Runnable command) {
        // Hands the command to PlatformManager.runThread, which decides how it is scheduled.
        PlatformManager.getInstance().
                runThread(command);
    }
    /**
     * 方法功能 判断当前线程是否是UI线程
     * @return true代表是，false代表不是
     */
    public static boolean checkUIThread() {
        // Returns true only on the main thread, even when the current thread has a Looper of its
        // own.
        return (Thread.currentThread()).getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * 设置MBS 公共参数
     */
    public static boolean setMBSPubPara(HashMap<String, String> pubParam) {
        // Only a null map is rejected; an empty map is accepted and resets all four values to
        // empty strings.
        if (pubParam == null || pubParam.size() < 0) {
            return false;
        }
        // Each missing key yields an empty string, so a map holding only SKEY=k sets MBS_SKEY to k
        // and clears the other three.
        Constants.MBS_SKEY = pubParam.get("SKEY") == null ? "" : pubParam.get("SKEY");
        Constants.MBS_MBSKEY = pubParam.get("MBSKEY") == null ? "" : pubParam.get("MBSKEY");
        Constants.MBS_USERID =pubParam.get("USERID") == null ? "" : pubParam.get("USERID");
        Constants.MBS_BRANCHID =  pubParam.get("BRANCHID") == null ? "" : pubParam.get("BRANCHID");
        return true;
    }

}
