/*
 * Shows one image full screen as the end point of a shared-element transition. onCreate postpones
 * the enter transition, reads the image URL from an extra keyed by the avatar_transition_name
 * string, and finishes at once if it is null or empty. Otherwise the image is loaded through
 * Glide, and the postponed transition is resumed from the request listener on success or failure,
 * so the screen never stays waiting. Tapping the image or pressing back runs the reverse
 * transition.
 */
package org.bridato.zhx.mvvm.view.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewTreeObserver

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import kotlinx.android.synthetic.main.activity_big_image.*

import org.bridato.zhx.R
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class BigImageActivity : BaseBusinessActivity<BaseViewModel>() {
    override fun providerLayoutId(): Int {
        return R.layout.activity_big_image
    }

    override fun isSetInnerLayoutFullScreen(): Boolean = true

    /**
     * Waits for the next pre-draw after the drawable is set so the transition starts with the
     * image laid out; the listener removes itself so it fires once, and returning true lets that
     * frame draw.
     */
    private fun scheduleStartPostponedTransition() {
        iv_big.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    iv_big.viewTreeObserver.removeOnPreDrawListener(this)
                    startPostponedEnterTransition()
                    return true
                }
            }
        )
    }

    private fun showImageByUrl(imageUrl: String){
        MyAppGlideModule.loadImageWithoutAnimation(this, imageUrl, iv_big, object :
            RequestListener<Drawable> {
            // Returning false lets Glide handle the failure itself; the postponed transition is
            // still started so the screen is shown.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                startPostponedEnterTransition()
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide put the drawable into iv_big before the pre-draw
                // listener fires.
                scheduleStartPostponedTransition()
                return false
            }
        })
    }

    override fun initWidget() {
        // Closing through supportFinishAfterTransition plays the shared-element animation back to
        // the source view.
        iv_big.setOnClickListener { supportFinishAfterTransition() }
    }

    override fun onBackPressed() {
        supportFinishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the image request; either listener callback resumes it.
        postponeEnterTransition()

        // The key is the string resource's value, so the sending screen must use the same
        // resource.
        intent.getStringExtra(getString(R.string.avatar_transition_name)).let {
            if(it.isNullOrEmpty()){
                finish()
            }else{
                showImageByUrl(it)
            }
        }
    }
}
