/*
 * Shows a dimmed full-size layer holding a centered red-packet apply card, a hint image near the
 * bottom, and a short burst image when an apply succeeds. showRedPack is the entry point: it
 * creates the card once and wires a pop animator and a listener to it. On every call it then
 * refreshes the card from the timer and plays the show animation. The listener drives the later
 * steps, swapping the hint between the apply and close images and starting the burst, which
 * removes its own image when it ends. Whether the pop animation exists depends on
 * enableApplyWindowAnim, read once from settings at construction.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.support.v4.view.animation.PathInterpolatorCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.utils.CountDownTimer2
import com.alvabex.tv.plugin.ui.VUIUtils

class RedPackApplyOverlay(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily by the first showRedPack call and reused afterwards.
     */
    private var redPackView: RedPacketApplyView? = null
    /**
     * Holds only the latest burst image; an older one is removed before a new one is added.
     */
    private var appliedImageView: ImageView? = null
    private val enableLottie: Boolean
    private val enableApplyWindowAnim: Boolean

    /**
     * Created by the first updateHintImage call; its tag records which hint it currently shows.
     */
    private var hintImageView: ImageView? = null

    init {
        setBackgroundResource(R.color.black_90)
        enableLottie =
            !PlayerLocalDefaultSettings.isLowerDevice() && PluginSettings.inst().mEnableRedPackLottie.enable()
        // Both flags are read once here, so a settings change only affects overlays constructed
        // afterwards.
        enableApplyWindowAnim = PluginSettings.inst().mEnableApplyWindowAnim.enable()
    }

    private var showAnimatorSet: AnimatorSet? = null

    val redPackApplyView: RedPacketApplyView?
        get() {
            return redPackView
        }

    fun showRedPack(timer: CountDownTimer2?, updateData: Boolean) {
        // Any burst image left from an earlier apply is hidden before the card is shown again.
        hideAppliedImage()
        // STATE_TIME_UP selects the apply hint; any other or null state selects the close hint.
        updateHintImage(timer?.state == CountDownTimer2.STATE_TIME_UP)
        // The card's size, pop animator and listener are set up only once; later calls just
        // refresh and reshow it.
        if (redPackView == null) {
            redPackView = RedPacketApplyView(context)
            val lp = LayoutParams(
                VUIUtils.dp2px(240f), VUIUtils.dp2px(312f)
            )

            lp.addRule(CENTER_IN_PARENT)
            redPackView?.layoutParams = lp
            // createPopAnimator returns null when window animation is disabled, so the card then
            // has no pop animator.
            redPackView?.redPackShowAnimator = createPopAnimator(redPackView)
            redPackView?.setOnAppliedListener(RedPackApplyOverlayListener(redPackView!!, this))
            addView(
                redPackView,
            )
        }
        redPackView?.let {
            // Runs on every call, including the one that created the card.
            it.updateFromTimer(timer, updateData)
            UIUtils.setViewVisibility(it, VISIBLE)
            // STATE_END and STATE_CANCEL pass false here; startShowAnimation does not read this
            // flag, so the animation runs either way.
            val shouldUpdateAnimator =
                !(timer?.state == CountDownTimer2.STATE_END || timer?.state == CountDownTimer2.STATE_CANCEL)
            startShowAnimation(
                it,
                shouldUpdateAnimator
            )
        }
    }

    private fun updateHintImage(applyHint: Boolean) {
        hintImageView ?: let {
            val iv = ImageView(context)

            val lp = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(22.5f)
            )
            lp.addRule(ALIGN_PARENT_BOTTOM)
            lp.addRule(CENTER_HORIZONTAL)
            lp.bottomMargin = VUIUtils.dp2px(71.5f)

            addView(
                iv, lp
            )
            hintImageView = iv
        }

        // The tag starts null, so the first call always sets the image. After that, width and
        // drawable change only when applyHint differs from the previous call; for example, two
        // calls with true set the drawable once.
        if (hintImageView!!.tag != applyHint) {
            val lp = hintImageView!!.layoutParams
            // Width is 224 dp for the apply hint and 132 dp for the close hint; the height stays
            // 22.5 dp.
            lp.width = VUIUtils.dp2px(
                if (applyHint) {
                    224f
                } else {
                    132f
                }
            )
            hintImageView!!.layoutParams = lp
            hintImageView!!.setImageResource(
                if (applyHint) {
                    R.drawable.ic_apply_red_pack_hint
                } else {
                    R.drawable.ic_close_apply_hint
                }
            )

            hintImageView!!.tag = applyHint
        }
        UIUtils.setViewVisibility(hintImageView, VISIBLE)
    }

    private fun startShowAnimation(showable: ShowableView, updateData: Boolean) {
        // With animation on, a running showAnimator is not restarted, so repeated showRedPack
        // calls do not reset the pop. With it off, scale is set straight to 1 so the card appears
        // at full size. The updateData argument is not read.
        if (enableApplyWindowAnim) {
            showable.showAnimator?.let {
                if (it.isRunning) {
                    return@let
                }
                it.start()
            }
        } else {
            showable.view.scaleX = 1f
            showable.view.scaleY = 1f
        }
    }

    private class RedPackApplyOverlayListener(
        private val applyView: RedPacketApplyView,
        private val overlay: RedPackApplyOverlay,
    ) : RedPacketApplyView.OnAppliedListener {
        /**
         * Holds strong references to both the card and the overlay; showRedPack creates one per
         * card.
         */
        override fun onGrabReady() {
            overlay.updateHintImage(true)
        }

        /**
         * Every state change ends with the close hint, whether refused or not; only an applied
         * change replays the card's showAnimator and starts the burst.
         */
        override fun onStateChanged(applied: Boolean, refused: Boolean) {
            if (applied) {
                applyView.showAnimator?.start()
                overlay.showAppliedAnimation()
            }
            overlay.updateHintImage(false)
        }
    }

    private fun showAppliedAnimation() {
        // Removing the previous burst first keeps at most one burst image in the layout, even when
        // applies come in quick succession.
        appliedImageView?.let {
            removeView(it)
        }

        val iv = ImageView(context)
        iv.setImageResource(R.drawable.bg_apply_window_applied)
        val lp =
            LayoutParams(VUIUtils.dp2px(367.5f), VUIUtils.dp2px(367.5f))
        lp.addRule(CENTER_IN_PARENT)
        iv.layoutParams = lp
        appliedImageView = iv
        addView(iv)

        // Scales the burst from 0 to twice its 367.5 dp size; the set's 250 ms duration applies to
        // this animator.
        val valueAnimator = ValueAnimator.ofFloat(0f, 2f).apply {
            addUpdateListener {
                appliedImageView?.scaleX = it.animatedValue as Float
                appliedImageView?.scaleY = it.animatedValue as Float
            }
        }

        val animatorSet = AnimatorSet().apply {
            duration = 250
            addListener(object : AnimatorListenerAdapter() {
                // Both onAnimationEnd forms are overridden because newer Android versions call the
                // form with isReverse and older ones call the single-argument form, so the image
                // is hidden and removed either way.
                override fun onAnimationEnd(
                    animation: Animator,
                    isReverse: Boolean
                ) {
                    appliedImageView?.visibility = GONE
                    removeView(appliedImageView)
                }

                override fun onAnimationEnd(animation: Animator) {
                    appliedImageView?.visibility = GONE
                    removeView(appliedImageView)
                }
            })

            playTogether(valueAnimator)
        }

        animatorSet.start()
    }

    private fun hideAppliedImage() {
        // Acts when no burst image exists yet or when the current one is not already GONE.
        if (appliedImageView == null || appliedImageView?.visibility != GONE) {
            showAnimatorSet?.cancel()
            appliedImageView?.visibility = GONE
        }
    }

    private fun createPopAnimator(view: View?): AnimatorSet? {

        // Returning null here matches startShowAnimation, which then just resets the scale to 1.
        if (!enableApplyWindowAnim) {
            return null
        }
        // Two 200 ms steps run back to back, scale 0 to 1.1 and then 1.1 back to 1.0, so the card
        // overshoots slightly and settles after 400 ms in total.
        val pvhX1 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.1f)
        val pvhY1 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.1f)
        val interpolator1 = PathInterpolatorCompat.create(0.40f, 0.8f, 0.74f, 1.00f)

        val animatorSet1 = ObjectAnimator.ofPropertyValuesHolder(view, pvhX1, pvhY1).apply {
            this.interpolator = interpolator1
            duration = 200
        }

        val pvhX2 = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f)
        val pvhY2 = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f)
        val interpolator2 = PathInterpolatorCompat.create(0.48f, 0.04f, 0.52f, 0.96f)

        val animatorSet2 = ObjectAnimator.ofPropertyValuesHolder(view, pvhX2, pvhY2).apply {
            this.interpolator = interpolator2
            duration = 200
        }

        return AnimatorSet().apply {
            playSequentially(animatorSet1, animatorSet2)
        }
    }
}
