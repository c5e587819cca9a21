package com.symetor.cloudauthentication.application;

import android.app.Application;

import com.symetor.framework.app.CcbApplication;
import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * Start-up of the cloud authentication SDK inside the host application: brings up the framework
 * application (context, activity tracking).
 */
public class CloudAuthenticationApplication {

    public void onCreate(Application application) {
        MbsLogManager.logD("CloudAuthenticationApplication onCreate");
        new CcbApplication().onCreate(application);
    }
}
