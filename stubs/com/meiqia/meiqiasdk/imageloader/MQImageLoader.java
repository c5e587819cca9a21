// Stand-in for the customer-chat SDK (com.meiqia, not served): the image loader the chat screens
// use; the app hands in its Glide-based one.
package com.meiqia.meiqiasdk.imageloader;

import android.widget.ImageView;

public abstract class MQImageLoader {
    public abstract void displayImage(ImageView imageView, String path, int loadingResId, int failResId);
}
