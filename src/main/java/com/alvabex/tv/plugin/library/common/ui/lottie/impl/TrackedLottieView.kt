/*
 * Adds optional frame-rate reporting to a Lottie view. When both the device-rating and
 * Lottie-frame settings are on, it enables performance tracking and hooks a per-frame listener
 * into each composition's tracker. It also brackets each played animation with start and end frame
 * counts in PerformanceTimer. The flags are re-read on every call, so the lazily created listeners
 * are registered only while both are on.
 */
package com.alvabex.tv.plugin.library.common.ui.lottie.impl

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.PerformanceTracker
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer

open class TrackedLottieView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LottieAnimationView(context, attrs, defStyleAttr) {
    /**
     * Reports one frame per render to PerformanceTimer; renderTimeMs itself is ignored.
     */
    private val performTrackerListener by lazy { object : PerformanceTracker.FrameListener {
        override fun onFrameRendered(renderTimeMs: Float) {
            PerformanceTimer.instance.onLottieFrame()
        }
    } }

    private val listener by lazy { object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        /**
         * End and cancel both stop the count and detach this listener, so playAnimation has to add
         * it again for the next run.
         */
        override fun onAnimationEnd(animation: Animator) {
            PerformanceTimer.instance.endLottieFrameCount()
            removeAnimatorListener(this)
        }

        override fun onAnimationCancel(animation: Animator) {
            PerformanceTimer.instance.endLottieFrameCount()
            removeAnimatorListener(this)
        }

        override fun onAnimationStart(animation: Animator) {
            PerformanceTimer.instance.startLottieFrameCount()
        }
    } }

    init {
        if (PluginSettings.inst().mEnableDeviceRatingEvent.enable() && PluginSettings.inst().mEnableLottieFrameEvent.enable()) {
            setPerformanceTrackingEnabled(true)
        }
    }

    /**
     * The tracker belongs to the composition, so the frame listener is attached to each one as it
     * is set.
     */
    override fun setComposition(composition: LottieComposition) {
        super.setComposition(composition)
        if (PluginSettings.inst().mEnableDeviceRatingEvent.enable() && PluginSettings.inst().mEnableLottieFrameEvent.enable()) {
            performanceTracker?.a(performTrackerListener)
        }
    }

    override fun playAnimation() {
        if (PluginSettings.inst().mEnableDeviceRatingEvent.enable() && PluginSettings.inst().mEnableLottieFrameEvent.enable()) {
            addAnimatorListener(listener)
        }
        super.playAnimation()
    }

    /**
     * Cleanup runs regardless of the settings, and the safe call skips the tracker when none is
     * present.
     */
    override fun cancelAnimation() {
        super.cancelAnimation()
        removeAnimatorListener(listener)
        performanceTracker?.b(performTrackerListener)
    }
}
