/*
 * Wraps Glide image loading in static helpers. Each helper builds a request from GlideApp for a
 * context, sets caching, placeholder and shape options, and loads the result into an ImageView.
 * The private createGlideRequest overloads share the placeholder and error handling. The private
 * loadView overloads add a circle crop or center crop and a 200 ms cross-fade. The public load,
 * loadAvatar and most loadRoundImage helpers route through these, while loadView(Any?),
 * loadGifView, loadAd and the Any? loadUrlRoundImage build their requests directly.
 */
package org.bridato.zhx.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.annotation.GlideModule

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import jp.wasabeef.glide.transformations.BlurTransformation

import kotlin.jvm.JvmStatic

import org.bridato.zhx.R
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.widget.RoundCorner

/**
 * Annotated as Glide's app module, so Glide's annotation processor generates the GlideApp entry
 * point used by every helper below.
 */
@GlideModule
class MyAppGlideModule : AppGlideModule() {
    /**
     * Left empty, so Glide's default builder settings stay in force.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    companion object {

        /**
         * One code picks both the placeholder and the error image. The default -1 uses the
         * home-news placeholder, a positive id uses that id, and 0 or any other negative value
         * sets neither.
         */
        private fun createGlideRequest(context: Context, url: String, placeholder: Int = -1): GlideRequest<Drawable> {
            val request = GlideApp.with(context).load(url)
            if (placeholder == -1) {
                request.placeholder(R.drawable.svg_img_home_news_placeholder)
            } else if (placeholder > 0) {
                request.placeholder(placeholder)
            }
            if (placeholder == -1) {
                request.error(R.drawable.svg_img_home_news_placeholder)
            } else if (placeholder > 0) {
                request.error(placeholder)
            }
            return request
        }

        /**
         * Loads a drawable resource with no placeholder, caching or shape options of its own.
         */
        private fun createGlideRequest(context: Context, @DrawableRes res: Int): GlideRequest<Drawable> {
            return GlideApp.with(context).load(res)
        }

        /**
         * Passes url straight to Glide, so any model Glide accepts works here;
         * DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk.
         */
        @JvmStatic
        fun loadView(context: Context, url: Any?, v: ImageView) {
            GlideApp.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(v)
        }

        /**
         * Decodes the model as an animated GIF and turns the disk cache off for it.
         */
        fun loadGifView(context: Context, url: Any?, v: ImageView) {
            GlideApp.with(context)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(v)
        }

        /**
         * Center-crops the image to fill the view and caches it on disk.
         */
        fun loadAd(context: Context, url: String, v: ImageView) {
            GlideApp.with(context)
                .asDrawable()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(v)
        }

        /**
         * Uses one Drawable as both the placeholder and the error image.
         */
        private fun createGlideRequest(context: Context, url: String, drawable: Drawable): GlideRequest<Drawable> {
            val request = GlideApp.with(context).load(url)
            request.placeholder(drawable)
            request.error(drawable)
            return request
        }

        /**
         * Circle-crops when isRound is true; otherwise it center-crops unless isNormal is true,
         * which keeps the view's own scaling. For example, load(ctx, url, v) passes isRound false
         * and isNormal false, so it center-crops and shows the default placeholder.
         */
        private fun loadView(context: Context, url: String, v: ImageView, isRound: Boolean, placeholder: Int = -1, isNormal: Boolean) {
            val request = createGlideRequest(context, url, placeholder)
            if (isRound) {
                request.apply(RequestOptions.circleCropTransform())
            }
            if (!isNormal) {
                if (!isRound) {
                    request.centerCrop()
                }
            }
            request.diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder(200).setCrossFadeEnabled(true).build()))
                .into(v)
        }

        /**
         * Same flow as the overload above but without isNormal, so an image that is not round is
         * always center-cropped.
         */
        private fun loadView(context: Context, url: String, v: ImageView, isRound: Boolean, drawable: Drawable) {
            val request = createGlideRequest(context, url, drawable)
            if (isRound) {
                request.apply(RequestOptions.circleCropTransform())
            }
            if (!isRound) {
                request.centerCrop()
            }
            request.diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder(200).setCrossFadeEnabled(true).build()))
                .into(v)
        }

        /**
         * The default placeholder 0 sets no placeholder or error image, unlike load, whose default
         * -1 shows the home-news one.
         */
        fun loadAvatar(context: Context, url: String, v: ImageView, placeHolder: Int = 0) {
            loadRoundImage(context, url, v, placeHolder)
        }

        /**
         * Always circle-crops; the isNormal false passed here has no effect because round requests
         * skip centerCrop.
         */
        fun loadRoundImage(context: Context, url: String, v: ImageView, placeHolder: Int) {
            loadView(context, url, v, true, placeHolder, false)
        }

        fun load(context: Context, url: String, v: ImageView, placeholder: Int = -1, isNormal: Boolean = false) {
            loadView(context, url, v, false, placeholder, isNormal)
        }

        fun load(context: Context, url: String, v: ImageView, drawable: Drawable) {
            loadView(context, url, v, false, drawable)
        }

        /**
         * Rounds all four corners by the same radius through RoundCorner, with radius passed as
         * given and no dp conversion. No disk cache strategy is set, so Glide's default applies.
         */
        fun loadRoundImage(context: Context, url: String, radius: Int, v: ImageView, placeholder: Int = -1) {
            createGlideRequest(context, url, placeholder)
                .apply(RequestOptions.bitmapTransform(RoundCorner(context, radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())))
                .into(v)
        }

        /**
         * Center-crops first, then rounds the corners by radius, which RoundedCorners takes in
         * pixels.
         */
        fun loadRoundImage(context: Context, resId: Int, radius: Int, v: ImageView) {
            createGlideRequest(context, resId)
                .centerCrop()
                .transform(CenterCrop(), RoundedCorners(radius))
                .into(v)
        }

        /**
         * Converts radius from dp to pixels unless isPxUnit is true, and each corner flag chooses
         * whether CornerTransform rounds that corner. This overload accepts any model and turns
         * the disk cache off.
         */
        fun loadUrlRoundImage(context: Context, url: Any?, radius: Int, v: ImageView, placeholder: Int = -1, leftTop: Boolean = true,
                              rightTop: Boolean = true, leftBottom: Boolean = true, rightBottom: Boolean = true, isPxUnit: Boolean = false) {
            val transform = CornerTransform(context, if (isPxUnit) radius.toFloat() else radius.dpToPx().toFloat())
            transform.setNeedCorner(leftTop, rightTop, leftBottom, rightBottom)
            val request = GlideApp.with(context)
                .load(url)

            request.diskCacheStrategy(DiskCacheStrategy.NONE)
            request.placeholder(placeholder)
            request.error(placeholder)

            request
                .apply(RequestOptions().transform(transform))
                .into(v)
        }

        /**
         * Same corner handling, but the placeholder follows createGlideRequest's -1, positive or
         * other rule. For example, radius 8 with isPxUnit false becomes 8.dpToPx() pixels.
         */
        fun loadUrlRoundImage(context: Context, url: String, radius: Int, v: ImageView, placeholder: Int = -1, leftTop: Boolean = true,
                              rightTop: Boolean = true, leftBottom: Boolean = true, rightBottom: Boolean = true, isPxUnit: Boolean = false) {
            val transform = CornerTransform(context, if (isPxUnit) radius.toFloat() else radius.dpToPx().toFloat())
            transform.setNeedCorner(leftTop, rightTop, leftBottom, rightBottom)
            createGlideRequest(context, url, placeholder)
                .apply(RequestOptions().transform(transform))
                .into(v)
        }

        fun loadImage(context: Context, @DrawableRes res: Int, v: ImageView) {
            createGlideRequest(context, res).into(v)
        }

        /**
         * dontAnimate drops the transition so the image appears at once, and the listener is told
         * of success or failure. The default placeholder 0 sets none.
         */
        fun loadImageWithoutAnimation(context: Context, url: String, v: ImageView, listener: RequestListener<Drawable>, placeholder: Int = 0) {
            createGlideRequest(context, url, placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .addListener(listener)
                .dontAnimate()
                .into(v)
        }

        /**
         * Resolves to the url overload with placeholder -1, so the default placeholder shows.
         * radius sets the blur strength and sampling sets the downscale factor applied before
         * blurring.
         */
        fun loadUrlRoundBlurImage(context: Context, url: String, v: ImageView, radius: Int = 25, sampling: Int = 1) {
            val transformation = BlurTransformation(radius, sampling)
            createGlideRequest(context, url)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(v)
        }
    }
}
