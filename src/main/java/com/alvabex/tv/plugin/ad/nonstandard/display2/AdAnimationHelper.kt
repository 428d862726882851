/*
 * Fades a view in or out along an ease-in-out cubic Bézier curve, optionally moving a second view
 * in step. Both functions drive a 0 to 100 integer animator and map each value to alpha.
 */
@file:JvmName("AdAnimationHelper")

package com.alvabex.tv.plugin.ad.nonstandard.display2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
/**
 * 渐入动画
 */
fun fadeIn(
    view: View?,
    otherView: View? = null,
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
) {
    view?.alpha = 0f
    val animator = ValueAnimator.ofInt(0, 100).apply {
        interpolator = CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f)
        duration = 270
        repeatCount = 0
    }
    // This is captured once at call time, so the second view fades toward the alpha it had before
    // fadeIn started; 0.8 is used only when there is no second view, where it has no effect.
    val maxAlpha = otherView?.alpha ?: 0.8f
    animator.addUpdateListener { animation ->
        val alpha = (animation.animatedValue as? Int)?.toFloat()?.div(100) ?: 0f
        view?.alpha = alpha
        otherView?.alpha = alpha * maxAlpha
    }
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            onStart?.invoke()
        }

        // On cancel both views snap to their final alphas, so neither is left half visible.
        override fun onAnimationCancel(animation: Animator) {
            view?.alpha = 1f
            otherView?.alpha = maxAlpha
            onEnd?.invoke()
        }

        override fun onAnimationEnd(animation: Animator) {
            view?.alpha = 1f
            otherView?.alpha = maxAlpha
            onEnd?.invoke()
        }
    })
    animator.start()
}

/**
 * 渐出动画
 */
fun fadeOut(
    view: View?,
    otherView: View? = null,
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
) {
    val animator = ValueAnimator.ofInt(0, 100).apply {
        interpolator = CubicBezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f)
        duration = 100
        repeatCount = 0
    }
    val maxAlpha = otherView?.alpha ?: 0.8f
    animator.addUpdateListener { animation ->
        val alpha = (animation.animatedValue as? Int)?.toFloat()?.div(100) ?: 0f
        view?.alpha = 1 - alpha
        otherView?.alpha = (1 - alpha) * maxAlpha
    }
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            onStart?.invoke()
        }

        // Unlike fadeIn, a cancelled fade-out leaves both views at the alpha they had when
        // stopped.
        override fun onAnimationCancel(animation: Animator) {
            onEnd?.invoke()
        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    })
    animator.start()
}
