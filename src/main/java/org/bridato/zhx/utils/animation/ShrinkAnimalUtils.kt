/*
 * Animates a view's height between its current size and zero, or between zero and a given height,
 * by rewriting its layout params on every animator frame. Both public methods build their animator
 * through the shared private factory and reset isAnimating when the animation ends. The flag is
 * only ever cleared here, never set.
 */
package org.bridato.zhx.utils.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView

class ShrinkAnimalUtils {
    /**
     * 动画是否执行中
     */
    var isAnimating: Boolean = false

    /**
     * SHRINK out animation.
     *
     * @return the animator
     */
    private fun createDropAnimator(view: View, start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = value
            // Reassigning the params, rather than only changing height, makes the view request a
            // new layout, so each frame's height becomes visible.
            view.layoutParams = layoutParams
        }
        return animator
    }

    fun animateClose(view: TextView){
        val animator = createDropAnimator(view,view.height,0)
        animator.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
            }
        })
        animator.start()
    }

    fun animateOpen( height: Int,view: TextView){
        val animator = createDropAnimator(view,0,height)
        animator.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
            }
        })
        animator.start()
    }


}
