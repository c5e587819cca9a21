package com.symetor.framework.util;

import android.content.Context;

import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * Logs whether a screen has a page deployment in the page configuration.
 */
public class CcbCheckPageDeployUtil {

    /**
     * Only logs the class name at debug level; the context is not used.
     */
    public static void checkHasPageDeploy(Context context, String className) {
        MbsLogManager.logD("checkHasPageDeploy " + className);
    }
}
