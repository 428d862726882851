package com.alvabex.tv.plugin.longvideo.feed.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class FeedImageFadeHelper {

    private lateinit var leftImageView: AsyncImageView
    private lateinit var rightImageView: AsyncImageView
    private lateinit var bgImageView: AsyncImageView
    private var coverImageView: AsyncImageView? = null
    private var maskView: View? = null

    // 动画时间
    val animDuration = 300L

    /**
     * Each animator is built on first use and then reused. Building it registers it in animators,
     * so cancelAnimators only reaches animators that have been used at least once.
     */
    private val lrImageFadeInAnim by lazy(LazyThreadSafetyMode.NONE) {
        createLrImageFadeInAnim()
    }
    private val lrImageFadeOutAnim by lazy(LazyThreadSafetyMode.NONE) {
        createLrImageFadeOutAnim()
    }
    // 动画结束后不设为GONE
    private val lrImageFadeOutNoGoneAnim by lazy(LazyThreadSafetyMode.NONE) {
        createLrImageFadeOutNoGoneAnim()
    }

    private val bgImageFadeInAnim by lazy(LazyThreadSafetyMode.NONE) {
        createBgImageFadeInAnim()
    }
    private val bgImageFadeOutAnim by lazy(LazyThreadSafetyMode.NONE) {
        createBgImageFadeOutAnim()
    }

    private val coverImageFadeInAnim by lazy(LazyThreadSafetyMode.NONE) {
        createCoverImageFadeInAnim()
    }
    private val coverImageFadeOutAnim by lazy(LazyThreadSafetyMode.NONE) {
        createCoverImageFadeOutAnim()
    }

    /**
     * This is read once when the helper is created. A later change to the setting does not affect
     * this instance.
     */
    private val lowerDevice: Boolean = PlayerLocalDefaultSettings.isLowerDevice()

    private val animators = mutableListOf<ValueAnimator>()

    fun setLrImageViews(leftImageView: AsyncImageView, rightImageView: AsyncImageView) {
        this.leftImageView = leftImageView
        this.rightImageView = rightImageView
    }

    fun setBgImageView(bgImageView: AsyncImageView) {
        this.bgImageView = bgImageView
    }

    fun setCoverImageView(view: AsyncImageView?) {
        coverImageView = view
    }

    fun setMaskView(view: View?) {
        maskView = view
    }

    private fun createLrImageFadeInAnim() = ValueAnimator.ofFloat(0f, 1f).apply {
        animators.add(this)
        duration = animDuration
        interpolator = EaseInterpolator(EaseInterpolator.OUT)
        addUpdateListener {
            val alpha = it.animatedValue as Float
            leftImageView.alpha = alpha
            rightImageView.alpha = alpha
        }
    }

    private fun createLrImageFadeOutAnim() = ValueAnimator.ofFloat(1f, 0f).apply {
        animators.add(this)
        duration = animDuration
        interpolator = EaseInterpolator(EaseInterpolator.OUT)
        addUpdateListener {
            val alpha = it.animatedValue as Float
            leftImageView.alpha = alpha
            rightImageView.alpha = alpha
        }
        addListener(object : AnimatorListenerAdapter() {
            // This flag is reset on every start because the same animator instance is reused for
            // each hide, so a cancel from an earlier run must not suppress GONE later.
            private var isCancelled = false
            override fun onAnimationStart(animation: Animator) {
                isCancelled = false
            }

            override fun onAnimationCancel(animation: Animator) {
                isCancelled = true
            }

            // Only a fade-out that runs to its end sets the views GONE. When it is cancelled
            // because a show call has started the fade-in, the views stay visible and no GONE
            // lands on them mid fade-in.
            override fun onAnimationEnd(animation: Animator) {
                if (!isCancelled) {
                    UIUtils.setViewVisibility(leftImageView, View.GONE)
                    UIUtils.setViewVisibility(rightImageView, View.GONE)
                }
            }
        })
    }

    private fun createLrImageFadeOutNoGoneAnim() = ValueAnimator.ofFloat(1f, 0f).apply {
        animators.add(this)
        duration = animDuration
        interpolator = EaseInterpolator(EaseInterpolator.OUT)
        addUpdateListener {
            val alpha = it.animatedValue as Float
            leftImageView.alpha = alpha
            rightImageView.alpha = alpha
        }
    }

    /**
     * The target is captured when the animator is first created, so setBgImageView must be called
     * before the first show or hide. A later call does not retarget this animator.
     */
    private fun createBgImageFadeInAnim() =
        ObjectAnimator.ofFloat(bgImageView, "alpha", 0f, 1f).apply {
            animators.add(this)
            duration = animDuration
            interpolator = EaseInterpolator(EaseInterpolator.OUT)
        }

    private fun createBgImageFadeOutAnim() =
        ObjectAnimator.ofFloat(bgImageView, "alpha", 1f, 0f).apply {
            animators.add(this)
            duration = animDuration
            interpolator = EaseInterpolator(EaseInterpolator.OUT)
            addListener(object : AnimatorListenerAdapter() {
                private var isCancelled = false
                override fun onAnimationStart(animation: Animator) {
                    isCancelled = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isCancelled = true
                }

                // This follows the same rule as the side images: GONE is applied only when the
                // fade-out finishes uncancelled, so a fade-in that interrupts it keeps the
                // background visible.
                override fun onAnimationEnd(animation: Animator) {
                    if (!isCancelled) {
                        UIUtils.setViewVisibility(bgImageView, View.GONE)
                    }
                }
            })
        }

    private fun createCoverImageFadeInAnim() = ValueAnimator.ofFloat(0f, 1f).apply {
        animators.add(this)
        duration = animDuration
        interpolator = EaseInterpolator(EaseInterpolator.OUT)
        addUpdateListener {
            val alpha = it.animatedValue as Float
            coverImageView?.alpha = alpha
            maskView?.alpha = alpha
        }
    }

    private fun createCoverImageFadeOutAnim() = ValueAnimator.ofFloat(1f, 0f).apply {
        animators.add(this)
        duration = animDuration
        interpolator = EaseInterpolator(EaseInterpolator.OUT)
        addUpdateListener {
            val alpha = it.animatedValue as Float
            coverImageView?.alpha = alpha
            maskView?.alpha = alpha
        }
        addListener(object : AnimatorListenerAdapter() {
            // This listener has no cancel check, so GONE is applied even when showCoverImage
            // cancels the fade-out. The visibility is restored only because showCoverImage sets
            // VISIBLE again after cancelling and before the fade-in starts.
            override fun onAnimationEnd(animation: Animator) {
                UIUtils.setViewVisibility(coverImageView, View.GONE)
                UIUtils.setViewVisibility(maskView, View.GONE)
            }
        })
    }

    fun showLrImages(skipAnimation: Boolean = false) {
        // On low-end devices, or when skipping, visibility and alpha are set at once with no
        // animator. This path does not cancel running animators, so callers may need
        // cancelAnimators first.
        if (lowerDevice || skipAnimation) {
            leftImageView.alpha = 1f
            rightImageView.alpha = 1f
            UIUtils.setViewVisibility(leftImageView, View.VISIBLE)
            UIUtils.setViewVisibility(rightImageView, View.VISIBLE)
        } else {
            // When both views are already fully shown, nothing is restarted. This avoids resetting
            // alpha to 0 and flashing views that are already on screen.
            if (leftImageView.visibility == View.VISIBLE && rightImageView.visibility == View.VISIBLE && leftImageView.alpha == 1f && rightImageView.alpha == 1f) {
                // ignore
            } else {
                // The fade-out is cancelled before the fade-in starts. Otherwise both update
                // listeners would write alpha on the same frames.
                if (lrImageFadeOutAnim.isRunning) {
                    lrImageFadeOutAnim.cancel()
                }
                // If a fade-in is already running, it is left to continue. Resetting alpha here
                // would make the views jump back to transparent.
                if (!lrImageFadeInAnim.isRunning) {
                    leftImageView.alpha = 0f
                    rightImageView.alpha = 0f
                    UIUtils.setViewVisibility(leftImageView, View.VISIBLE)
                    UIUtils.setViewVisibility(rightImageView, View.VISIBLE)
                    lrImageFadeInAnim.start()
                }
            }
        }
    }

    fun hideLrImages(skipAnimation: Boolean = false) {
        if (lowerDevice || skipAnimation) {
            UIUtils.setViewVisibility(leftImageView, View.GONE)
            UIUtils.setViewVisibility(rightImageView, View.GONE)
        } else {
            if (lrImageFadeInAnim.isRunning) {
                lrImageFadeInAnim.cancel()
            }
            if (!lrImageFadeOutAnim.isRunning) {
                lrImageFadeOutAnim.start()
            }
        }
    }

    fun hideLrImagesNoGone(skipAnimation: Boolean = false) {
        if (lowerDevice || skipAnimation) {
            leftImageView.alpha = 0f
            rightImageView.alpha = 0f
            UIUtils.setViewVisibility(leftImageView, View.VISIBLE)
            UIUtils.setViewVisibility(rightImageView, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(leftImageView, View.VISIBLE)
            UIUtils.setViewVisibility(rightImageView, View.VISIBLE)
            // Both views stay VISIBLE but transparent, so they keep their place in the layout.
            // When both are already at alpha 0, no animation is run.
            if (leftImageView.alpha == 0f && rightImageView.alpha == 0f) {
                // ignore
            } else {
                // Both the fade-in and the GONE-ending fade-out are cancelled. The cancelled
                // fade-out therefore skips its GONE, which leaves the views VISIBLE as this method
                // intends.
                if (lrImageFadeInAnim.isRunning) {
                    lrImageFadeInAnim.cancel()
                }
                if (lrImageFadeOutAnim.isRunning) {
                    lrImageFadeOutAnim.cancel()
                }
                if (!lrImageFadeOutNoGoneAnim.isRunning) {
                    lrImageFadeOutNoGoneAnim.start()
                }
            }
        }
    }

    fun showBgImage(skipAnimation: Boolean = false) {
        if (lowerDevice || skipAnimation) {
            bgImageView.alpha = 1f
            UIUtils.setViewVisibility(bgImageView, View.VISIBLE)
        } else {
            if (bgImageView.visibility == View.VISIBLE && bgImageView.alpha == 1f) {
                // ignore
            } else {
                if (bgImageFadeOutAnim.isRunning) {
                    bgImageFadeOutAnim.cancel()
                }
                if (!bgImageFadeInAnim.isRunning) {
                    bgImageView.alpha = 0f
                    UIUtils.setViewVisibility(bgImageView, View.VISIBLE)
                    bgImageFadeInAnim.start()
                }
            }
        }
    }

    fun hideBgImage(skipAnimation: Boolean) {
        if (lowerDevice || skipAnimation) {
            UIUtils.setViewVisibility(bgImageView, View.GONE)
        } else {
            // The fade-out only starts from a visible view. Starting it on a GONE view would jump
            // alpha to 1 and then fade an invisible view.
            if (bgImageView.visibility == View.VISIBLE) {
                if (bgImageFadeInAnim.isRunning) {
                    bgImageFadeInAnim.cancel()
                }
                if (!bgImageFadeOutAnim.isRunning) {
                    bgImageFadeOutAnim.start()
                }
            }
        }
    }

    fun showCoverImage(showMask: Boolean, skipAnimation: Boolean = false) {
        // On the instant path, alpha is left unchanged. A cover left at alpha 0 by a cancelled
        // fade-in stays transparent even though it is set VISIBLE.
        if (lowerDevice || skipAnimation) {
            UIUtils.setViewVisibility(coverImageView, View.VISIBLE)
            UIUtils.setViewVisibility(maskView, if (showMask) View.VISIBLE else View.GONE)
        } else {
            if (coverImageFadeOutAnim.isRunning) {
                coverImageFadeOutAnim.cancel()
            }
            if (!coverImageFadeInAnim.isRunning) {
                // The mask alpha is animated even when showMask is false, but in that case the
                // mask is GONE and not drawn.
                coverImageView?.alpha = 0f
                maskView?.alpha = 0f
                UIUtils.setViewVisibility(coverImageView, View.VISIBLE)
                UIUtils.setViewVisibility(maskView, if (showMask) View.VISIBLE else View.GONE)
                coverImageFadeInAnim.start()
            }
        }
    }

    fun hideCoverImage(skipAnimation: Boolean) {
        if (lowerDevice || skipAnimation) {
            UIUtils.setViewVisibility(coverImageView, View.GONE)
            UIUtils.setViewVisibility(maskView, View.GONE)
        } else {
            if (coverImageFadeInAnim.isRunning) {
                coverImageFadeInAnim.cancel()
            }
            if (!coverImageFadeOutAnim.isRunning) {
                coverImageFadeOutAnim.start()
            }
        }
    }

    /**
     * Cancelling fires onAnimationEnd. The side and background fade-outs skip their GONE on
     * cancel, but the cover fade-out still sets the cover and mask GONE.
     */
    fun cancelAnimators() {
        animators.forEach {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }


    /**
     * This is false on low-end devices, where every show and hide call takes the instant path.
     */
    fun isAnimationEnabled() = !lowerDevice
}
