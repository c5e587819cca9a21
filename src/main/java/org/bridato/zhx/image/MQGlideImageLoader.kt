/*
 * Lets the chat SDK show images through Glide, with its own loading and failure images.
 */
package org.bridato.zhx.image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.meiqia.meiqiasdk.imageloader.MQImageLoader

/**
 * 客服聊天界面用 Glide 加载图片
 */
class MQGlideImageLoader : MQImageLoader() {
    override fun displayImage(imageView: ImageView, path: String?, loadingResId: Int, failResId: Int) {
        // The request follows the lifecycle of the image view's context.
        Glide.with(imageView.context).load(path).placeholder(loadingResId).error(failResId).into(imageView)
    }
}
