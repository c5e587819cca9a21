// Stand-in for the customer-chat SDK (com.meiqia, not served): holds the image loader the chat
// screens display images with.
package com.meiqia.meiqiasdk.imageloader;

public class MQImage {
    private static MQImageLoader imageLoader;

    public static void setImageLoader(MQImageLoader loader) {
        imageLoader = loader;
    }
}
