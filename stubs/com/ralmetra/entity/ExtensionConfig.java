// Stand-in for the H5 SDK's extension settings (vendor code, not served): the fields the app sets.
package com.ralmetra.entity;

import android.app.Application;

public class ExtensionConfig {
    public Application application;
    public String faceSDK_appSecretS;
    public String faceSDK_safeConsoleAddr;
}
