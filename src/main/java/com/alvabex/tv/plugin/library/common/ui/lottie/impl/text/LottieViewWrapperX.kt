/*
 * Routes AnimationController calls to the matching Lottie playback, loading, looping and listener
 * methods of TrackedLottieView.
 */
package com.alvabex.tv.plugin.library.common.ui.lottie.impl.text

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.TrackedLottieView

class LottieViewWrapperX @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TrackedLottieView(context, attrs, defStyleAttr), AnimationController {

    override fun playAnimationX() {
        // Made visible before playing, so a caller can keep the view hidden until playback starts.
        this.visibility = View.VISIBLE
        super.playAnimation()
    }

    override fun pauseAnimationX() {
        super.pauseAnimation()
    }

    override fun cancelAnimationX() {
        super.cancelAnimation()
    }

    fun setAnimationX(animationName: String?) {
        super.setAnimation(animationName)
    }

    override fun setAnimationX(rawRes: Int) {
        // Unlike the other methods, this calls setAnimation without super, so an override of
        // setAnimation in a subclass would handle this call.
        setAnimation(rawRes)
    }

    override fun loopX(loop: Boolean) {
        super.loop(loop)
    }

    fun addAnimatorListenerX(listener: Animator.AnimatorListener) {
        super.addAnimatorListener(listener)
    }

    fun removeAnimatorListenerX(listener: Animator.AnimatorListener) {
        super.removeAnimatorListener(listener)
    }

    override fun isAnimatingX(): Boolean {
        return super.isAnimating()
    }

}
