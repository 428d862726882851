/*
 * Builds animators on a View's alpha, scaleX and scaleY and chains them into AnimatorSets. Small
 * factories each return one timed animator, and the sequence builders pass them to
 * playSequentially so each step starts when the previous one ends. A pause is a ValueAnimator that
 * animates nothing, so only its duration spaces the steps. None of the returned sets is started
 * here; the caller starts them.
 */
package com.alvabex.tv.plugin.feed.guide.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

/**
 * 动画辅助：提供淡入淡出/呼吸等动画构造方法。
 */
internal object GuideAnimator {

    // 通用淡入淡出序列
    fun fadeSequence(
        targetView: View,
        fadeInDuration: Long = 160L,
        holdDuration: Long = 400L,
        fadeOutDuration: Long = 120L
    ): AnimatorSet {
        // With the default durations the whole sequence lasts 160 + 400 + 120 = 680 ms.
        val fadeIn = fadeIn(targetView, fadeInDuration)
        val fadeOut = fadeOut(targetView, fadeOutDuration)
        return sequenceWithDelay(fadeIn, fadeOut, holdDuration)
    }

    fun sequenceWithDelay(
        first: Animator,
        second: Animator,
        delay: Long = 200L
    ): AnimatorSet {
        return AnimatorSet().apply {
            // The pause sits between the two animators, so second starts delay ms after first
            // ends.
            playSequentially(first, createDelay(delay), second)
        }
    }

    fun fadeIn(targetView: View, duration: Long = 320L): ObjectAnimator {
        // The explicit start value of 0 makes the view jump to transparent when the animator
        // starts, whatever alpha it had before.
        return ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f).apply {
            this.duration = duration
        }
    }

    fun fadeOut(targetView: View, duration: Long = 240L): ObjectAnimator {
        return ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f).apply {
            this.duration = duration
        }
    }

    fun pulseSequence(
        targetView: View,
        scaleStart: Float = 0.7f,
        scaleEnd: Float = 0.7f,
        growDuration: Long = 200L,
        shrinkDuration: Long = 120L,
        delay: Long = 80L
    ): AnimatorSet {
        // Each pulse shrinks to scaleStart with alpha scaleEnd over shrinkDuration and then
        // returns to full size and alpha over growDuration. With the defaults that is 120 + 200 =
        // 320 ms per pulse, and 320 + 80 + 320 = 720 ms overall.
        val pulseOut = scaleAndFade(targetView, scaleStart, scaleEnd, growDuration, shrinkDuration)
        val pulseIn = scaleAndFade(targetView, scaleStart, scaleEnd, growDuration, shrinkDuration)
        val delayAnimator = createDelay(delay)
        return AnimatorSet().apply {
            playSequentially(pulseOut, delayAnimator, pulseIn)
        }
    }

    private fun scaleAndFade(
        targetView: View,
        scaleStart: Float,
        scaleEnd: Float,
        growDuration: Long,
        shrinkDuration: Long
    ): AnimatorSet {
        // scaleStart 作为缩放值，scaleEnd 作为透明度
        val toZero = scaleAndAlpha(targetView, shrinkDuration, scaleStart, scaleEnd)
        // This step always restores scale and alpha to 1, so each pulse ends with the view at its
        // normal size and fully opaque.
        val toOne = scaleAndAlpha(targetView, growDuration, 1f, 1f)
        return AnimatorSet().apply {
            playSequentially(toZero, toOne)
        }
    }

    private fun scaleAndAlpha(
        targetView: View,
        duration: Long,
        targetScale: Float,
        targetAlpha: Float
    ): ObjectAnimator {
        // Each holder gets only an end value, so the start value is read from the view when the
        // animator starts. That lets each chained step continue from wherever the previous step
        // left the view.
        return ObjectAnimator.ofPropertyValuesHolder(
            targetView,
            PropertyValuesHolder.ofFloat("scaleX", targetScale),
            PropertyValuesHolder.ofFloat("scaleY", targetScale),
            PropertyValuesHolder.ofFloat("alpha", targetAlpha)
        ).apply {
            this.duration = duration
        }
    }

    private fun createDelay(duration: Long): ValueAnimator {
        // The animator has no target and no listener here, so running it only takes up time in a
        // sequence.
        return ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
        }
    }

    fun alphaBetween(
        targetView: View,
        fromAlpha: Float = 0f,
        toAlpha: Float = 1f,
        duration: Long = 200L
    ): ObjectAnimator {
        return ObjectAnimator.ofFloat(targetView, "alpha", fromAlpha, toAlpha).apply {
            this.duration = duration
        }
    }

    fun pressFeedback(
        btn: View,
        progressView: CircleProgressView?,
        timeoutMs: Long
    ): AnimatorSet {
        // A progress ring swaps in while the button is dimmed; without one, the button is pressed
        // down and held instead.
        if (progressView != null) {
            val fadeToTransparent =
                alphaBetween(btn, fromAlpha = 1f, toAlpha = 0.6f, duration = 320L)
            val swap = createDelay(320L)
            val showProgress = alphaBetween(progressView, fromAlpha = 0f, toAlpha = 1f, duration = 160L)
            // The full sequence in this branch takes 320 + 320 + 160 + 1360 + 160 + 160 = 2480 ms.
            val fillProgress = progressFill(progressView)
            val hideProgress = alphaBetween(progressView, fromAlpha = 1f, toAlpha = 0f, duration = 160L)
            val fadeToOpaque = alphaBetween(btn, fromAlpha = 0.6f, toAlpha = 1f, duration = 160L)

            return AnimatorSet().apply {
                playSequentially(
                    fadeToTransparent,
                    swap,
                    showProgress,
                    fillProgress,
                    hideProgress,
                    fadeToOpaque
                )
            }
        } else {
            val pressDown = scaleAndAlpha(btn, 320L, 0.7f, 0.6f)
            val pressUp = scaleAndAlpha(btn, 320L, 1f, 1f)
            // The hold is timeoutMs + 640 ms. For example, timeoutMs 1000 gives a 1640 ms hold, so
            // the whole press lasts 320 + 1640 + 320 = 2280 ms.
            val holdDelay = createDelay(timeoutMs + 480L + 160L)
            return AnimatorSet().apply {
                playSequentially(pressDown, holdDelay, pressUp)
            }
        }
    }

    fun progressFill(progressView: CircleProgressView, duration: Long = 1360L): ObjectAnimator {
        // ObjectAnimator sets "progress" by name through reflection, so the view class must expose
        // a setProgress setter that accepts a float.
        return ObjectAnimator.ofFloat(progressView, "progress", 0f, 100f).apply {
            this.duration = duration
        }
    }
}
