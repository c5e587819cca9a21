/*
 * Keeps one process-wide Application in a static field so code can reach a Context without being
 * handed one. It is filled either by the nested FileProvider, whose onCreate runs when the
 * provider is created, or by explicit initWithContext or initWithApplication calls. When no
 * Application is supplied, findApplication reads it reflectively from the framework's
 * ActivityThread.
 */
package com.symetor.ccbwalletsdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executors;

public final class Utils_2 {

    /**
     * Lint is silenced because the stored object is the process-wide Application, not an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application application;

    static {
        // thread pool and main-thread handler are created but not kept
        Executors.newFixedThreadPool(3);
        new Handler(Looper.getMainLooper());
    }


    public static final class FileProvider4UtilCode extends FileProvider {
        @Override
        public boolean onCreate() {
            Utils_2.initWithContext(getContext());
            return true;
        }
    }


    /**
     * A null context falls back to the reflective lookup; otherwise the context's application
     * context is cast to Application.
     */
    public static void initWithContext(Context context) {
        if (context == null) {
            initWithApplication(findApplication());
        } else {
            initWithApplication((Application) context.getApplicationContext());
        }
    }

    /**
     * A null argument triggers a lookup only when nothing is stored yet; a non-null one replaces
     * the stored instance when none is held or its class differs, so a same-class instance is
     * kept.
     */
    public static void initWithApplication(Application application) {
        // application 为静态变量，每次只需要初始化一次。
        if (application == null) {
            if (Utils_2.application == null) {
                Utils_2.application = findApplication();
            }
        } else {
            if (Utils_2.application == null) {
                Utils_2.application = application;
            } else if (application.getClass() != Utils_2.application.getClass()) {
                Utils_2.application = application;
            }
        }
    }


    /**
     * Calls currentActivityThread() and then getApplication() by reflection; a reflective failure
     * is printed and, like a null result, ends in a NullPointerException, so this never returns
     * null.
     */
    public static Application findApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThread.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Method getApplication = activityThread.getMethod("getApplication");
            Object app = getApplication.invoke(currentActivityThread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }



}
