package com.symetor.framework.download;

import android.graphics.Bitmap;

/**
 * Result of a picture load.
 */
public abstract class ICcbBitmapLoadListener {

    public abstract void onSuccess(Bitmap bitmap);

    /**
     * Failures are ignored unless a subclass overrides this.
     */
    public void onFailure(Exception e) {
    }
}
