/*
 * Holds the process-wide Application in a static field. init takes it from any context's
 * application context, and with no context it falls back to reading the current application from
 * the framework by reflection. A nested FileProvider subclass calls init from its own onCreate, so
 * the field can be filled as soon as the system creates that provider.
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

public final class Utils {

    @SuppressLint("StaticFieldLeak")
    public static Application application;

    static {
        Executors.newFixedThreadPool(3);
        new Handler(Looper.getMainLooper());
    }

    /**
     * A null context uses the reflective lookup, which throws if no application is available yet.
     */
    public static void init(final Context context) {
        if (context == null) {
            setApplication(getApplication());
            return;
        }
        setApplication((Application) context.getApplicationContext());
    }

    public static void setApplication(Application app) {
        // The first call always fills the field. Later calls replace it only with an application
        // of a different class, so repeated init from the same app changes nothing.
        if (application == null) {
            if (app == null) {
                application = getApplication();
            } else {
                application = app;
            }
        } else if (app != null && app.getClass() != application.getClass()) {// 类名不同再set
            application = app;
        }
    }

    public static Application getApplication(){
        Class<?> activityThread = null;
        try {
            // ActivityThread.currentActivityThread() and its getApplication() are reached by
            // reflection. Any reflection failure is printed and ends in the same
            // NullPointerException as a null result.
            activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object activityThreadObject = currentActivityThread.invoke(null);

            Method currentApplication = activityThread.getMethod("getApplication");
            Object application = currentApplication.invoke(activityThreadObject);

            if (application == null) {
                throw new NullPointerException("u should init first");
            }

            return (Application) application;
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


    public final static class FileProvider4UtilCode extends FileProvider {
        public FileProvider4UtilCode() {
        }

        @Override
        public boolean onCreate() {
            Utils.init(this.getContext());
            return true;
        }
    }
}
