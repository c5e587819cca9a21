/*
 * Thread that carries a crash handler and a message string; its run body passes itself to
 * JniLib1577327913 with its own integer.
 */
package com.ralmetra.log;

import com.misarel.andJni.JniLib1577327913;

public class CrashReportThread extends Thread {
    public final CrashHandler handler;
    public final String message;

    public CrashReportThread(CrashHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        JniLib1577327913.cV(this, 144);
    }
}
