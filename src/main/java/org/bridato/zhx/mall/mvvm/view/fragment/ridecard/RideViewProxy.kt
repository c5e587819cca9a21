/*
 * Animates a card screen inside the view given to bind. It scales the card between a reduced and
 * full size while sliding a bottom panel, flips the card to show another MetroCard's images, and
 * grows a colored oval to change the background. bind must run first, because every method reads
 * the lateinit rootView and looks child views up by id each time. The scale and flip animations
 * share curAnim, so only one of them runs at a time. The background animation is tracked
 * separately in bgAnim, so it can overlap either card animation.
 */
package org.bridato.zhx.mall.mvvm.view.fragment.ridecard

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydalin.android.base.extentions.dpToPx
import com.sydalin.android.base.extentions.getScreenSize
import org.bridato.zhx.R
import org.bridato.zhx.image.MyAppGlideModule
import com.mall.shankuang.data.MetroCard

class RideViewProxy {
    lateinit var rootView: View
    private var fullCardMargin: Int = 0
    private var scaleCardMargin: Int = 0
    /**
     * Size factor of the reduced card relative to full size. Scale-down end states and the flip
     * use it, so changing it changes both.
     */
    var cardExchangeScale: Float = 0.728f
    var shapeColorQRBG: Int = 0
    var shapeQRBG: GradientDrawable? = null
    /**
     * Starts as white, so a first changeBackground call with white plays no animation.
     */
    private var curBgColor: Int = Color.WHITE
    /**
     * Holds the running background animator so a new playBgAnim call can stop it first.
     */
    var bgAnim:Animator? = null

    /**
     * Must be called before any other method, since they all dereference rootView.
     */
    fun bind(view: View) {
        rootView = view
        scaleCardMargin = 0
        // 60 dp converted to pixels for the current display density.
        fullCardMargin = 60.dpToPx(view.context)
    }


    /**
     * Non-null while a scale or flip runs, and reset to null in both the end and cancel callbacks.
     */
    var curAnim: Animator? = null
    fun playCardScale(smallToLarge: Boolean, animDone: () -> Unit) {
        // Guards against overlapping card animations. A call made while one runs is dropped
        // without invoking animDone.
        if (curAnim != null)
            return

        val root = rootView
        // The range splits in two: 0..200 drives the bottom panel and 200..600 drives the card
        // scale. Running backwards for large-to-small, the card shrinks first and the panel then
        // slides back up.
        val maxAnimValue = 600
        val anim = if (smallToLarge)
            ValueAnimator.ofInt(0, maxAnimValue)
        else
            ValueAnimator.ofInt(maxAnimValue, 0)
        curAnim = anim
        // With a linear interpolator, the panel phase gets 200/600 of the 500 ms, about 167 ms.
        anim.duration = 500
        anim.repeatCount = 0
        anim.interpolator = LinearInterpolator()
        val popValue = 200
        // Read once before the animation starts, and used as the full slide distance for every
        // frame.
        val popHeight = root.findViewById<View>(R.id.cl_bottom_pop).height
        anim.addUpdateListener { va ->
            val value = va.animatedValue as Int
            if (value <= popValue) {
                // Percent equals value/200. For example, value 50 gives 1 - 150/200 = 0.25, so the
                // panel moves down a quarter of its height.
                val percent = 1.0f - Math.abs(popValue - value).toFloat() / popValue
                root.findViewById<View>(R.id.cl_bottom_pop).let {
                    it.translationY = popHeight * percent
                }

            } else {
                // Maps 200..600 onto 0..1. Value 400 gives 0.5, so the scale is 0.728 + 0.272 *
                // 0.5 = 0.864 with the default factor.
                val percent = Math.abs(value - popValue).toFloat() / (maxAnimValue - popValue)
                val scale = cardExchangeScale + (1.0f - cardExchangeScale) * percent
                root.findViewById<View>(R.id.cl_freecard).let {
                    it.scaleX = scale
                    it.scaleY = scale
                }
            }
        }

        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            // Snaps to the exact final state. Growing hides the panel and sets full scale;
            // shrinking shows the panel at rest with the card at cardExchangeScale. curAnim is
            // cleared before animDone so the callback can start another animation.
            override fun onAnimationEnd(p0: Animator?) {
                if (smallToLarge) {
                    root.findViewById<View>(R.id.cl_bottom_pop).let {
                        it.visibility = View.GONE
                        it.translationY = 0f
                    }
                    root.findViewById<View>(R.id.cl_freecard).let {
                        it.scaleX = 1.0f
                        it.scaleY = 1.0f
                    }
                } else {
                    root.findViewById<View>(R.id.cl_bottom_pop).let {
                        it.visibility = View.VISIBLE
                        it.translationY = 0f
                    }
                    root.findViewById<View>(R.id.cl_freecard).let {
                        it.scaleX = cardExchangeScale
                        it.scaleY = cardExchangeScale
                    }
                }
                curAnim = null
                animDone.invoke()
            }

            // Applies the same final state as a normal end, so the views never stay half-animated.
            override fun onAnimationCancel(p0: Animator?) {
                if (smallToLarge) {
                    root.findViewById<View>(R.id.cl_bottom_pop).let {
                        it.visibility = View.GONE
                        it.translationY = 0f
                    }
                    root.findViewById<View>(R.id.cl_freecard).let {
                        it.scaleX = 1.0f
                        it.scaleY = 1.0f
                    }
                } else {
                    root.findViewById<View>(R.id.cl_bottom_pop).let {
                        it.visibility = View.VISIBLE
                        it.translationY = 0f
                    }
                    root.findViewById<View>(R.id.cl_freecard).let {
                        it.scaleX = cardExchangeScale
                        it.scaleY = cardExchangeScale
                    }
                }

                curAnim = null
                animDone.invoke()
            }

            // Sets the starting pose. Growing starts from the reduced card with the panel in
            // place; shrinking starts from full scale with the panel pushed down by its own
            // height.
            override fun onAnimationStart(p0: Animator?) {
                if (smallToLarge) {
                    root.findViewById<View>(R.id.cl_bottom_pop).let {
                        it.visibility = View.VISIBLE
                        it.translationY = 0f
                    }
                    root.findViewById<View>(R.id.cl_freecard).let {
                        it.scaleX = cardExchangeScale
                        it.scaleY = cardExchangeScale
                    }
                } else {
                    root.findViewById<View>(R.id.cl_bottom_pop).let {
                        it.visibility = View.VISIBLE
                        it.translationY = it.height.toFloat()
                    }
                    root.findViewById<View>(R.id.cl_freecard).let {
                        it.scaleX = 1.0f
                        it.scaleY = 1.0f
                    }
                }
            }

        })

        anim.start()

    }

    fun playCardFlipAnim(nextCard:MetroCard, animDone: () -> Unit) {
        if (curAnim != null)
            return

        val root = rootView
        val maxAnimValue = 600
        // The midpoint of 300 splits the flip: the card narrows to zero width, then widens back
        // with the new card's content.
        val anim = ValueAnimator.ofInt(0, maxAnimValue)
        curAnim = anim
        // The whole flip lasts 200 ms, so each half takes 100 ms.
        anim.duration = 200
        anim.repeatCount = 0
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener { va ->
            val value = va.animatedValue as Int
            val helfValue = maxAnimValue/2
            if (value <= helfValue) {
                // The scale falls linearly from cardExchangeScale to 0. Value 150 gives 0.728 *
                // 150/300 = 0.364. The lookup goes through root.rootView, the top of the view
                // hierarchy, not just root.
                val scale = cardExchangeScale * (Math.abs(helfValue - value).toFloat()/helfValue)
                root.rootView.findViewById<View>(R.id.cl_freecard).scaleX = scale
            }else {

                //card
                MyAppGlideModule.load(
                    root.context,
                    nextCard.backgroundImage,
                    root.findViewById(R.id.iv_freecard_cardimg),
                    createBgCardPlaceholderShape(
                        root.context!!,
                        Color.parseColor(nextCard.cardBackgroundColor)))

                //qr
                MyAppGlideModule.load(
                    root.context,
                    nextCard.qrCodeImage,
                    root.findViewById(R.id.iv_freecard_qr))

                //qr bg
                val bgdrawable =  createQRBGShape(
                    root.rootView.context,
                    Color.parseColor(nextCard.cardBackgroundColor)
                )
                // This whole branch runs on every update frame past the midpoint, so the images
                // and QR background are reapplied each frame. cardBackgroundColor must be a string
                // Color.parseColor accepts, or it throws inside the listener.
                root.findViewById<ConstraintLayout>(R.id.cl_freecard_center)
                    .background = bgdrawable

                // The same formula now rises back toward cardExchangeScale. Value 450 gives 0.364
                // again, mirroring the first half.
                val scale = cardExchangeScale * (Math.abs(helfValue - value).toFloat()/helfValue)
                root.rootView.findViewById<View>(R.id.cl_freecard).scaleX = scale
            }
        }
        // Flash played over the card after the flip. Its listener keeps the overlay visible only
        // while the flash runs.
        val flashAnim = AnimationUtils.loadAnimation(root.context, R.anim.anim_freecard_flash)
        flashAnim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                root.rootView.findViewById<View>(R.id.view_freecard_flash).visibility =
                    View.GONE

            }

            override fun onAnimationStart(p0: Animation?) {
                root.rootView.findViewById<View>(R.id.view_freecard_flash).visibility =
                    View.VISIBLE
            }

        })
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            // animDone runs before the flash starts, so the flash may still be playing when the
            // caller begins the next animation.
            override fun onAnimationEnd(p0: Animator?) {
                root.rootView.findViewById<View>(R.id.cl_freecard).scaleX = cardExchangeScale
                curAnim = null
                animDone.invoke()
                root.rootView.findViewById<View>(R.id.view_freecard_flash).visibility =
                    View.VISIBLE
                // Looks the flash view up inside cl_freecard and starts the loaded flash animation
                // on it.
                root.rootView.findViewById<View>(R.id.cl_freecard)
                    .findViewById<View>(R.id.view_freecard_flash).startAnimation(flashAnim)
            }

            // A cancelled flip restores the width and releases the lock but plays no flash.
            override fun onAnimationCancel(p0: Animator?) {
                root.rootView.findViewById<View>(R.id.cl_freecard).scaleX = cardExchangeScale
                curAnim = null
                animDone.invoke()
            }

            override fun onAnimationStart(p0: Animator?) {

                // The card begins the flip at the reduced scale.
                root.rootView.findViewById<View>(R.id.cl_freecard).scaleX = cardExchangeScale
                root.rootView.findViewById<View>(R.id.view_freecard_flash).visibility =
                    View.VISIBLE
                // Net effect of the two assignments: the flash overlay stays hidden during the
                // flip.
                root.rootView.findViewById<View>(R.id.view_freecard_flash).visibility = View.GONE
            }

        })

        anim.start()
    }

    private fun playBgAnim(activity: Activity, color: Int){
        // Stops any background animation still running before the shared oval view is reset and
        // reused.
        bgAnim?.cancel()

        with(rootView.findViewById<ImageView>(R.id.iv_bg_anim)) {
            scaleX = 0f
        }
        with(rootView.findViewById<ImageView>(R.id.iv_bg_anim)) {
            scaleY = 0f
        }
        //首先获取activity高度。然后，scale = h/w * 2 * 2
        val size = activity.getScreenSize()
        val h = size.heightPixels.toFloat()
        val w = size.widthPixels.toFloat()
        // For a 1080x2340 screen, scale = 4 * 2340 / 1080 ≈ 8.67 times the oval view's own size.
        val scale = 2 * 2 * h / w

        val maxValue = 1000
        val anim = ValueAnimator.ofInt(0, maxValue)
        bgAnim = anim
        anim.duration = 500
        anim.repeatCount = 0
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener {va ->
            val value = va.animatedValue as Int

            // Value 500 gives 0.5 * 8.67 ≈ 4.33 on that screen.
            val curScale = (value.toFloat()/maxValue)*scale
            with(rootView.findViewById<ImageView>(R.id.iv_bg_anim)) {
                scaleX = curScale
            }
            with(rootView.findViewById<ImageView>(R.id.iv_bg_anim)) {
                scaleY = curScale
            }

        }
        anim.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animator: Animator?) {

            }

            // Once the oval has fully grown, it is hidden and the root itself takes the color, so
            // the new background persists without the overlay.
            override fun onAnimationEnd(animator: Animator?) {
                rootView.findViewById<ImageView>(R.id.iv_bg_anim).visibility = View.GONE
                rootView.setBackgroundColor(color)
                bgAnim = null
            }

            override fun onAnimationCancel(animator: Animator?) {
                bgAnim = null
            }

            // The oval is tinted with the target color and starts from zero size.
            override fun onAnimationStart(animator: Animator?) {
                rootView.findViewById<ImageView>(R.id.iv_bg_anim).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.iv_bg_anim).setImageDrawable(createBgAniShape(color))
                rootView.findViewById<ImageView>(R.id.iv_bg_anim).scaleX = 0f
                rootView.findViewById<ImageView>(R.id.iv_bg_anim).scaleY = 0f
            }

        })

        anim.start()
    }

    /**
     * The grid shows for any non-white color. The expanding animation runs only when the color
     * differs from the last one, and curBgColor is updated either way.
     */
    fun changeBackground(activity: Activity, color: Int){

        if(color == Color.WHITE){
            rootView.findViewById<DrawGridView>(R.id.view_drawgrid).visibility = View.GONE
        }else {
            rootView.findViewById<DrawGridView>(R.id.view_drawgrid).visibility = View.VISIBLE
        }

        if(color != curBgColor)
            playBgAnim(activity, color)

        curBgColor = color
    }

    private fun createBgAniShape(fillColor: Int = Color.BLACK): GradientDrawable {
        val gd = GradientDrawable()
        gd.setColor(fillColor)
        gd.shape = GradientDrawable.OVAL
        return gd
    }

    /**
     * Builds a white rounded rectangle with a 10 dp corner radius and a 3 dp stroke in the card
     * color. It returns shapeQRBG directly when that is set and its recorded color matches.
     */
    fun createQRBGShape(context: Context, strokeColor: Int = Color.BLACK): GradientDrawable {

        if (shapeQRBG != null && strokeColor == shapeColorQRBG)
            return shapeQRBG!!

        // The color is recorded before the drawable is built, and is what the next call compares
        // against.
        shapeColorQRBG = strokeColor

        val strokeWidth = 3.dpToPx(context)
        val roundRadius = 10.dpToPx(context)
        val fillColor = Color.WHITE
        val gd = GradientDrawable()
        gd.setColor(fillColor)
        gd.shape = GradientDrawable.RECTANGLE
        gd.cornerRadius = roundRadius.toFloat()
        gd.setStroke(strokeWidth, strokeColor)
        return gd

    }


    var shapeBgCardPH: GradientDrawable? = null
    var shapeColorBgCardPH: Int = 0
    /**
     * Builds a filled rectangle with 12 dp rounded corners in the given color. The flip passes it
     * to MyAppGlideModule.load along with the card image. It returns shapeBgCardPH when that is
     * set and its recorded color matches.
     */
    fun createBgCardPlaceholderShape(context: Context, fillColor: Int = Color.BLACK): GradientDrawable {

        if (shapeBgCardPH != null && shapeColorBgCardPH == fillColor)
            return shapeBgCardPH!!

        shapeColorBgCardPH = fillColor

        val roundRadius = 12.dpToPx(context)
        val gd = GradientDrawable()
        gd.setColor(fillColor)
        gd.shape = GradientDrawable.RECTANGLE
        gd.cornerRadius = roundRadius.toFloat()
        return gd
    }
}
