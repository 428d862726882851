/*
 * Drives an ad preview on a feed screen. On show it slides the list, content, poster, hint and
 * info views down by 401 dp while the close button grows in, and on hide it slides them back and
 * shrinks the button. The SubAdPlayer from getPlayer is the entry point: its setListener installs
 * the key hook, moves focus to the window's decor view and calls show, and its hide, pause and
 * onComplete calls all go through setPaused. Both exit paths call finishAd, notify the listener's
 * onStart and then resetState. When the local auto-play-closed setting is on, show and setPaused
 * skip the animations and jump straight to their end states.
 */
package com.alvabex.tv.plugin.feed.category.view.ad

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.common.business.ad.window.WindowCallbackHook
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdCallback
import com.alvabex.tv.plugin.service.ad.subad.SubAdPlaybackListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdPlayer
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * The nullable views are all touched with safe calls, so any of them may be absent and the
 * matching visibility or translation step is just skipped.
 */
class AdShowController(
    private val adShowFragment: LifecycleListener,
    private val mediaView: SimpleMediaView?,
    private val recyclerView: RecyclerView?,
    private val contentView: View?,
    private val posterView: ImageView?,
    private val closeButton: ImageView?,
    private val hintView: View?,
    private val infoView: View?,
    private val fallbackFocusView: View?
) : SubAdCallback {

    companion object {
        /**
         * The 100 ms start delay plus the 224 ms short duration gives 324 ms, so the close button
         * finishes growing just before the 334 ms slide ends.
         */
        const val SHORT_DURATION = 224L
        const val LONG_DURATION = 334L

        const val START_DELAY = 100L
    }

    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null
    /**
     * Set by the player's show call and read when the show animation ends, to decide whether the
     * media view starts playing.
     */
    private var resumePending = false
    /**
     * True from show until resetState; isCompleted reports this flag.
     */
    private var adShown = false
    private var listener: SubAdPlaybackListener? = null
    private var playerCallback: SubAdPlayer? = null
    /**
     * Taken once at construction and null unless the media view's context is an Activity; in that
     * case lockFocus does nothing, and unlockFocus only requests focus on the fallback view.
     */
    private val decorView: View? = (mediaView?.context as? Activity)?.window?.decorView
    private val shortDuration = SHORT_DURATION
    private val longDuration = LONG_DURATION
    private val startDelay = START_DELAY
    /**
     * Properties initialise in declaration order, and the animators below read slideDistance,
     * startDelay and the durations when they are built. Moving these values below the animator
     * fields would leave them at zero.
     */
    private val slideDistance: Float = VUIUtils.dp2px(401F).toFloat()
    private val scaleInAnimator: ValueAnimator = createScaleInAnimator()
    private val slideInAnimator: ValueAnimator = createSlideInAnimator()
    private val scaleOutAnimator: ValueAnimator = createScaleOutAnimator()
    private val slideOutAnimator: ValueAnimator = createSlideOutAnimator()
    /**
     * Read once at construction, so a settings change only takes effect for a new controller.
     */
    private val autoPlayClosed = PlayerLocalDefaultSettings.isCloseAutoPlay()
    private val keyHandler = KeyHandler()

    /**
     * Builds the player lazily. Because resetState and onDismiss clear playerCallback, the next
     * call after an ad ends builds a fresh one.
     */
    override fun getPlayer(): SubAdPlayer? {
        if (playerCallback == null) {
            playerCallback =
                object : SubAdPlayer {
                    // The listener is stored before show runs, so the key hook and the hide
                    // callbacks already have it to notify.
                    override fun setListener(listener: SubAdPlaybackListener?) {
                        this@AdShowController.listener = listener
                        keyHandler.installCallback()
                        lockFocus()
                        this@AdShowController.show()
                    }

                    // When the show animation is still running, the media view is paused and
                    // resumePending makes its end callback start playback. Otherwise only the
                    // close button is hidden.
                    override fun show() {
                        resumePending = true
                        if (showAnimatorSet?.isRunning == true) {
                            mediaView?.pause()
                        } else {
                            UIUtils.setViewVisibility(closeButton, View.GONE)
                        }
                    }

                    // A restorable completion takes the animated hide; any other completion, hide
                    // or pause takes the immediate path in setPaused.
                    override fun onComplete(restorable: Boolean) = setPaused(restorable)

                    override fun hide() = setPaused(false)

                    override fun pause() = setPaused(false)

                    override fun resume() {
                        UIUtils.setViewVisibility(mediaView, View.INVISIBLE)
                        UIUtils.setViewVisibility(closeButton, View.VISIBLE)
                    }
                }
        }
        return playerCallback
    }

    /**
     * The show set is built once and reused. The isRunning check keeps a second show call from
     * restarting an animation that is already playing.
     */
    fun show() {
        adShown = true
        if (autoPlayClosed) {
            showWithoutAnimation()
        } else {
            val animatorSet = buildShowAnimator()
            if (!animatorSet.isRunning) {
                animatorSet.start()
            }
        }
    }

    /**
     * Only paused == true with auto-play enabled animates. For example, setPaused(true) with the
     * setting off runs a 434 ms hide: a 100 ms delay followed by the 334 ms slide.
     */
    override fun setPaused(paused: Boolean) {
        if (!paused || autoPlayClosed) {
            hideWithoutAnimation()
        } else {
            val animatorSet = buildHideAnimator()
            if (!animatorSet.isRunning) {
                animatorSet.start()
            }
        }
    }

    private fun buildShowAnimator(): AnimatorSet {
        if (showAnimatorSet == null) {
            showAnimatorSet = AnimatorSet()
            showAnimatorSet!!.play(slideInAnimator).with(scaleInAnimator)
            showAnimatorSet!!.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The media view stays gone while the poster slides down, and the button
                        // starts at scale 0 so the scale-in animator can grow it from nothing.
                        UIUtils.setViewVisibility(mediaView, View.GONE)
                        UIUtils.setViewVisibility(posterView, View.VISIBLE)
                        closeButton?.scaleX = 0F
                        closeButton?.scaleY = 0F
                        UIUtils.setViewVisibility(closeButton, View.VISIBLE)
                        applyCenteredLayout()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        UIUtils.setViewVisibility(mediaView, View.VISIBLE)
                        // Playback starts only if the player asked for it while the animation was
                        // running.
                        if (resumePending) {
                            mediaView?.play()
                            UIUtils.setViewVisibility(closeButton, View.GONE)
                        }
                    }
                }
            )
        }
        return showAnimatorSet!!
    }

    private fun createScaleInAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0F, 1F)
        // A single value drives scale and alpha together, so at the halfway value of 0.5 the
        // button is half size and half transparent.
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            closeButton?.scaleX = value
            closeButton?.scaleY = value
            closeButton?.alpha = value
        }
        animator.startDelay = startDelay
        animator.duration = shortDuration
        animator.interpolator = CubicBezierInterpolator(0.42F, 0F, 0.58F, 1F)
        return animator
    }

    private fun createSlideInAnimator(): ValueAnimator {
        // Every panel moves by the same offset, so they keep their relative positions as they
        // slide.
        val animator = ValueAnimator.ofFloat(0F, slideDistance)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            recyclerView?.translationY = value
            contentView?.translationY = value
            posterView?.translationY = value
            hintView?.translationY = value
            infoView?.translationY = value
        }
        animator.duration = longDuration
        animator.interpolator = CubicBezierInterpolator(0.42F, 0F, 0.58F, 1F)
        return animator
    }

    private fun buildHideAnimator(): AnimatorSet {
        if (hideAnimatorSet == null) {
            hideAnimatorSet = AnimatorSet()
            // after(startDelay) holds both animators back 100 ms, and they then run together: the
            // shrink takes 224 ms and the slide-up 334 ms.
            hideAnimatorSet!!.play(scaleOutAnimator).with(slideOutAnimator).after(startDelay)
            hideAnimatorSet!!.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        UIUtils.setViewVisibility(closeButton, View.VISIBLE)
                        UIUtils.setViewVisibility(posterView, View.VISIBLE)
                        UIUtils.setViewVisibility(mediaView, View.GONE)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        UIUtils.setViewVisibility(mediaView, View.VISIBLE)
                        UIUtils.setViewVisibility(closeButton, View.GONE)
                        if (!autoPlayClosed) {
                            UIUtils.setViewVisibility(posterView, View.GONE)
                        }
                        // The listener is notified before resetState, because resetState clears
                        // it.
                        finishAd()
                        listener?.onStart()
                        resetState()
                    }
                }
            )
        }
        return hideAnimatorSet!!
    }

    private fun createScaleOutAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(1F, 0F)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            closeButton?.scaleX = value
            closeButton?.scaleY = value
            closeButton?.alpha = value
        }
        animator.duration = shortDuration
        animator.interpolator = CubicBezierInterpolator(0.42F, 0F, 0.58F, 1F)
        return animator
    }

    private fun createSlideOutAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(slideDistance, 0F)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            recyclerView?.translationY = value
            contentView?.translationY = value
            posterView?.translationY = value
            hintView?.translationY = value
            infoView?.translationY = value
        }
        animator.duration = longDuration
        animator.interpolator = CubicBezierInterpolator(0.42F, 0F, 0.58F, 1F)
        return animator
    }

    private fun showWithoutAnimation() {
        UIUtils.setViewVisibility(posterView, View.VISIBLE)
        UIUtils.setViewVisibility(closeButton, View.VISIBLE)
        UIUtils.setViewVisibility(mediaView, View.VISIBLE)
        // Any translation animation still pending on the list is cancelled so it cannot override
        // the jump to the end state.
        recyclerView?.animate()?.cancel()
        recyclerView?.translationY = slideDistance
        contentView?.translationY = slideDistance
        posterView?.translationY = slideDistance
        hintView?.translationY = slideDistance
        infoView?.translationY = slideDistance
        applyCenteredLayout()
    }

    private fun hideWithoutAnimation() {
        // With auto-play closed the poster stays visible and the media view is hidden. Otherwise
        // it is the poster that is removed.
        if (autoPlayClosed) {
            UIUtils.setViewVisibility(mediaView, View.GONE)
        } else {
            UIUtils.setViewVisibility(posterView, View.GONE)
        }
        UIUtils.setViewVisibility(closeButton, View.GONE)
        recyclerView?.translationY = 0F
        contentView?.translationY = 0F
        posterView?.translationY = 0F
        hintView?.translationY = 0F
        infoView?.translationY = 0F
        // Uses the same finishing order as the end of the hide animation: finishAd, notify the
        // listener, then resetState.
        finishAd()
        listener?.onStart()
        resetState()
    }

    /**
     * Enlarges the media view to 872 by 371 dp, centred horizontally. Its top margin is 111 dp
     * when SwitchState is enabled and 91 dp when it is not.
     */
    private fun applyCenteredLayout() {
        val params =
            RelativeLayout.LayoutParams(
                VUIUtils.dp2px(872F),
                VUIUtils.dp2px(371F)
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin =
                    VUIUtils.dp2px(
                        if (SwitchState.INSTANCE.isEnabled()) {
                            111F
                        } else {
                            91F
                        }
                    )
            }
        mediaView?.layoutParams = params
    }

    /**
     * Puts the media view back at 556 by 312.5 dp, aligned to the right and placed below
     * padding_view; resetState applies this once the ad is over.
     */
    private fun applyRightLayout() {
        val params =
            RelativeLayout.LayoutParams(
                VUIUtils.dp2px(556F),
                VUIUtils.dp2px(312.5F)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                topMargin = VUIUtils.dp2px(90F)
                rightMargin = VUIUtils.dp2px(45F)
                addRule(RelativeLayout.BELOW, R.id.padding_view)
            }
        mediaView?.layoutParams = params
    }

    // Moves focus onto the decor view and keeps it away from its descendants
    private fun lockFocus() {
        decorView?.let { view ->
            view.isFocusable = true
            if (view is ViewGroup) {
                view.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            // Posting the focus request lets it run after the focusability changes above have
            // taken effect.
            view.post(FocusRequester(view))
        }
    }

    /**
     * Reverses lockFocus, clears any key listener on the decor view, and hands focus to the
     * fallback view.
     */
    private fun unlockFocus() {
        decorView?.let { view ->
            view.isFocusable = false
            if (view is ViewGroup) {
                view.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            }
            view.setOnKeyListener(null)
        }
        fallbackFocusView?.requestFocus()
    }

    /**
     * The key handler uses this to swallow back presses while either transition is running.
     */
    private fun isAnimating(): Boolean {
        return showAnimatorSet?.isRunning == true || hideAnimatorSet?.isRunning == true
    }

    /**
     * Leaves the controller ready for another ad. Clearing playerCallback makes getPlayer build a
     * new player next time.
     */
    private fun resetState() {
        adShown = false
        resumePending = false
        applyRightLayout()
        unlockFocus()
        keyHandler.uninstallCallback()
        listener = null
        playerCallback = null
    }

    /**
     * Tears down without the finishing steps. The listener is cleared before the animator sets are
     * cancelled, so an end callback fired by cancelling a running set has no listener to notify.
     */
    override fun onDismiss() {
        unlockFocus()
        keyHandler.uninstallCallback()
        listener = null
        playerCallback = null
        showAnimatorSet?.cancel()
        hideAnimatorSet?.cancel()
    }

    /**
     * Calls onPause2 and then onResume2 on the fragment's lifecycle listener, in that order.
     */
    fun finishAd() {
        adShowFragment.onPause2()
        adShowFragment.onResume2()
    }

    override fun isCompleted(): Boolean {
        return adShown
    }

    /**
     * The window callback hook is installed when the player gets its listener and removed in
     * resetState and onDismiss.
     */
    private inner class KeyHandler : WindowCallbackHook() {
        override fun getActivity(): Activity? {
            return VUIUtils.getActivity(mediaView?.context)
        }

        override fun interceptKeyEvent(event: KeyEvent?): Boolean? {
            // Volume keys are always passed to the hook's default handling, so volume still works
            // while the ad is showing.
            return when (event?.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP,
                KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_MUTE -> super.interceptKeyEvent(event)
                // Key-down events are consumed, and only the key-up triggers onSkip, so one press
                // skips once. Without a listener, or when it returns null, the default handling
                // decides.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    if (isAnimating()) {
                        true
                    } else {
                        if (event?.action == KeyEvent.ACTION_UP) {
                            listener?.onSkip() ?: super.interceptKeyEvent(event)
                        } else {
                            true
                        }
                    }
                }
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    // Like back, this acts only on key-up. The listener's result is used unless it
                    // is missing or null.
                    if (event?.action == KeyEvent.ACTION_UP) {
                        listener?.onEvent("window", true)
                            ?: super.interceptKeyEvent(event)
                    } else {
                        true
                    }
                }
                else -> {
                    // Any other key reaches onFinish on both key-down and key-up, since this
                    // branch does not check the action.
                    listener?.onFinish() ?: super.interceptKeyEvent(event)
                }
            }
        }
    }

    /**
     * Holds the view to focus so the posted request targets the decor view that lockFocus changed.
     */
    private class FocusRequester(
        private val view: View
    ) : Runnable {
        override fun run() {
            view.requestFocus()
        }
    }
}
