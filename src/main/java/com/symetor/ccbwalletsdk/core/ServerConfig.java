/*
 * Static settings of the wallet SDK: a mutable debug flag, and a base URL read from CcbAddress on
 * each call.
 */
package com.symetor.ccbwalletsdk.core;

import com.symetor.framework.config.CcbAddress;

/**
 * Server settings of the wallet SDK.
 */
public class ServerConfig {

    public static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static String getBaseUrl() {
        return CcbAddress.getHOST_MBS();
    }
}
