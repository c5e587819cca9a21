/*
 * Crash handling type that is both a Thread and an uncaught-exception handler, kept as one lazily
 * created shared instance. Construction, uncaught-exception handling and the private boolean check
 * each hand this object and their arguments to JniLib1577327913 with an integer of their own.
 */
package com.ralmetra.log;

import android.content.Context;

import com.misarel.andJni.JniLib1577327913;

public class CrashHandler extends Thread implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance = null;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public CrashHandler(Context context) {
        this.init(context);
    }

    public static Context getContext(CrashHandler handler) {
        return handler.context;
    }

    /**
     * Only the first call's context is used; later calls return the existing handler and ignore
     * their argument. The null check is repeated inside the lock so that two threads passing the
     * outer check together still create only one handler.
     */
    public static CrashHandler instance(Context context) {
        if(instance == null) {
            synchronized(CrashHandler.class) {
                if(instance == null) {
                    instance = new CrashHandler(context);
                }
            }
        }

        return instance;
    }

    public void init(Context context) {
        JniLib1577327913.cV(this, context, 141);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        JniLib1577327913.cV(this, thread, ex, 142);
    }

    private boolean handleException(Throwable ex) {
        return JniLib1577327913.cZ(this, ex, 143);
    }
}
