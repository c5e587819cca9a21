// Stand-in for the light-pay SDK (not served), which blinks a number out through the camera flash.
// This device has no such transmitter: the flash is reported from the package manager, and a
// payment reports failure (1).
package com.kcip.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Platform {

    public Context context;

    public Platform(Context context) {
        this.context = context;
    }

    public boolean kc_isHaveFlashlight() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void kc_photonPayment(long serialNumber, OnLightPayListener listener) {
        listener.Lightpay(1);
    }
}
