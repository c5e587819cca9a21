package com.symetor.cloudauthentication.application;

import android.app.Application;

import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbAddress;
import com.symetor.mobile.platform.utils.MbsLogManager;

import org.bridato.zhx.BuildConfig;

/**
 * Start-up of the cloud authentication SDK inside the host application: brings up the framework
 * application (context, activity tracking) and points the SDK's servers at the host's server.
 */
public class CloudAuthenticationApplication {

    public void onCreate(Application application) {
        MbsLogManager.logD("CloudAuthenticationApplication onCreate");
        String server = BuildConfig.SERVER_URL.replaceAll("/+$", "");
        CcbAddress.setHOST_MBS(server);
        CcbAddress.setHOST_EBS(server);
        CcbAddress.setHOST_CCBCOM(server);
        CcbAddress.setHostSecurity(server);
        // The addresses are set first so that the framework starts with the host's server.
        new CcbApplication().onCreate(application);
    }
}
