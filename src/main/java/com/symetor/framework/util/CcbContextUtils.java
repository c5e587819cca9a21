/*
 * Keeps one shared CcbContext, created lazily by whichever of the two synchronized methods runs
 * first.
 */
package com.symetor.framework.util;

import android.app.Application;

import com.symetor.framework.app.CcbContext;

/**
 * Holds the one CcbContext of the framework; CcbApplication.onCreate initializes it.
 */
public class CcbContextUtils {

    private static CcbContext ccbContext;

    public static synchronized void initialize(Application application) {
        if (ccbContext == null) {
            ccbContext = new CcbContext();
        }
        // Calling initialize again keeps the same instance and refreshes its application context
        // and screen density.
        ccbContext.setApplicationContext(application.getApplicationContext());
        ccbContext.setDensityDpi(application.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Before initialize runs, the returned context exists, but this class has not yet given it an
     * application context or a density.
     */
    public static synchronized CcbContext getCcbContext() {
        if (ccbContext == null) {
            ccbContext = new CcbContext();
        }
        return ccbContext;
    }
}
