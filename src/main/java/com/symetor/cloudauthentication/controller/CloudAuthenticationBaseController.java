/*
 * Stores the Application on the first initApplication call only, then creates a
 * CloudAuthenticationApplication and runs its onCreate with it; later calls are ignored, and
 * synchronization stops two threads from both initializing.
 */
package com.symetor.cloudauthentication.controller;

import android.app.Application;

import com.symetor.cloudauthentication.application.CloudAuthenticationApplication;

public class CloudAuthenticationBaseController {
    public static Application application = null;
    public synchronized static void initApplication(Application app) {
        if (application == null) {
            application = app;
            CloudAuthenticationApplication cloudAuthenticationApplication = new CloudAuthenticationApplication() ;
            cloudAuthenticationApplication.onCreate(application);
        }
    }

    public static int chechAuthorization() {
            return 1;
    }


}
