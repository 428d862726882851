/*
 * Shows an enter-room hint pill. Once a countdown reaches the configured interval, the pill
 * shrinks to a fixed width and becomes a seconds counter. Callers pass ticks to onCountDownTick,
 * bind button data with bindHintData, and restore the full hint with resetHint after
 * resetHintShown clears the shown flag. The fields hintShown, widthAnimator and hintData are
 * shared by these paths. updateRedPackIcon runs on binding, on reset and at the end of the shrink,
 * and it waits while a shrink is running. Two private views add a coupon or red-pack icon and an
 * optional looping ring pulse.
 */
package com.alvabex.tv.plugin.live.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.live.data.CommodityCardEntity
import com.alvabex.tv.plugin.live.data.OkButtonData.OkButtonEntity
import com.alvabex.tv.plugin.live.layer.EcommerceLiveLayer
import com.alvabex.tv.plugin.live.viewmodel.LiveViewModelHelper
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.lottie.impl.AutoHideLottieView
import kotlin.math.min
import kotlin.math.roundToInt

class EnterRoomHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val hintContainer: LinearLayout
    private val hintTextView: TextView
    /**
     * Created on first need by updateRedPackIcon and then reused, so the icon is added to
     * hintContainer at most once.
     */
    private var redPackIcon: RedPackIconView? = null
    private val countDownText: String =
        AbsPluginApplication.getInst().resources.getString(R.string.live_enter_room_count_down)
    /**
     * Whole seconds at or below which the counter appears; a setting of zero or less falls back to
     * 3.
     */
    private val autoEnterRoomInterval: Int
    private val collapsedWidth: Int = VUIUtils.dp2px(98f)
    /**
     * Set on the first in-range tick and cleared only by resetHintShown; while it is set,
     * resetHint does nothing and updateRedPackIcon leaves the text alone.
     */
    private var hintShown = false
    /**
     * Makes the halfway text swap happen once per shrink, even though the update listener fires
     * many times past the midpoint.
     */
    private var textSwapped = false
    /**
     * Non-null from the start of a shrink until its end listener runs, including the end fired by
     * cancel().
     */
    private var widthAnimator: ValueAnimator? = null
    private var hintData: OkButtonEntity? = null
    /**
     * Chooses between the user or guest hint text and the entity's generic hint text in
     * getHintTextStr.
     */
    private var hasExtraInfo = false
    private var breathRing: BreathRingView? = null

    /**
     * Read once at construction, so a later settings change does not add or remove this instance's
     * ring.
     */
    private val breathAnimEnabled = EcommerceLiveLayer.isBreathEnabled() &&
        PluginSettings.inst().mEnableEcommerceBreathAnim.enable()

    init {
        var interval = PluginSettings.inst().mEcommerceLiveAutoEnterRoomInterval.get()
        if (interval <= 0) {
            interval = 3
        }
        autoEnterRoomInterval = interval

        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_enter_room_hint, this, true)
        hintContainer = findViewById(R.id.ll_enter_hint_container)
        hintContainer.clipToPadding = false
        // Clipping is off so that content drawn past a child's bounds, such as the scaled ring,
        // stays visible.
        clipToPadding = false
        clipChildren = false
        hintTextView = findViewById(R.id.tv_hint_text)
        if (breathAnimEnabled) {
            val ring = BreathRingView(context)
            breathRing = ring
            // The ring is added after the inflated content, so it draws on top of it and fills the
            // whole view.
            addView(ring, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Rounds the remaining time to seconds; for example, 3400 ms gives 3 and 3600 ms gives 4.
     * Ticks above the interval are ignored. The first tick in range starts the shrink, and later
     * ticks only rewrite the counter text.
     */
    fun onCountDownTick(millisUntilFinished: Long) {
        val total = (millisUntilFinished.toFloat() / 1000.0f).roundToInt()
        if (total > autoEnterRoomInterval) {
            return
        }
        if (!hintShown) {
            // Shrinks from the text's current measured width to the fixed 98dp over 166 ms by
            // rewriting its layout width on each frame.
            widthAnimator = ValueAnimator.ofInt(hintTextView.measuredWidth, collapsedWidth)
                .setDuration(166)
            widthAnimator?.let {
                it.addUpdateListener { anim ->
                    hintTextView.layoutParams = hintTextView.layoutParams.apply {
                        width = anim.animatedValue as Int
                    }
                    if (anim.animatedFraction >= 0.5f && !textSwapped) {
                        // The first counter text shows the full interval even if the tick that
                        // started the shrink was lower.
                        hintTextView.text = "$autoEnterRoomInterval$countDownText"
                        textSwapped = true
                    }
                }
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Clearing the field first lets updateRedPackIcon, called next, pass its
                        // running-shrink check and show the icon now that the pill has its final
                        // width.
                        widthAnimator = null
                        updateRedPackIcon(hintData)
                    }
                })
                // Reset before start so that a new shrink, after resetHintShown, swaps the text
                // again.
                textSwapped = false
                it.start()
            }
            hintShown = true
        } else {
            hintTextView.text = "$total$countDownText"
        }
    }

    /**
     * Must be called before resetHint, which returns early while the hint is marked shown.
     */
    fun resetHintShown() {
        hintShown = false
    }

    /**
     * Stores the data for later text and icon updates; a non-null commodity card selects the
     * account-dependent text in getHintTextStr.
     */
    fun bindHintData(entity: OkButtonEntity?, commodityCard: CommodityCardEntity?) {
        hintData = entity
        hasExtraInfo = commodityCard != null
        updateRedPackIcon(entity)
    }

    /**
     * Works only when the hint is not shown and the view is visible. It restores wrap-content
     * width, the full hint text and the icon, then restarts the pulse. Cancelling a running shrink
     * fires its end listener, which clears widthAnimator and calls updateRedPackIcon again.
     */
    fun resetHint() {
        if (hintShown || visibility != VISIBLE) {
            return
        }
        hintTextView.layoutParams = hintTextView.layoutParams.apply {
            width = LayoutParams.WRAP_CONTENT
        }
        hintTextView.text = getHintTextStr()
        updateRedPackIcon(hintData)
        breathRing?.startPulse()
        widthAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    private fun updateRedPackIcon(entity: OkButtonEntity?) {
        // Does nothing outside an ecommerce live room or while the view is not visible, so icon
        // state can lag until the next call.
        if (!LiveViewModelHelper.isEcommerceLive() || visibility != VISIBLE) {
            return
        }
        if (entity != null && (entity.isCoupon() || entity.isRedPack())) {
            if (redPackIcon == null) {
                redPackIcon = RedPackIconView(context).apply {
                    // 42.5dp wide, with negative side margins so the icon overlaps its neighbours
                    // in the container.
                    layoutParams = ConstraintLayout.LayoutParams(VUIUtils.dp2px(42.5f), ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
                        leftMargin = VUIUtils.dp2px(-5f)
                        rightMargin = VUIUtils.dp2px(-11.5f)
                    }
                    hintContainer.addView(this)
                }
            }
            redPackIcon?.setIconResource(
                if (entity.isCoupon()) {
                    R.drawable.ic_coupon_ok
                } else {
                    val accountService = BDAccountDelegate.instance(context)
                    if (accountService.a()) {
                        R.drawable.ic_redpack_ok
                    } else {
                        R.drawable.ic_coupon_ok
                    }
                }
            )
            // While the pill is shrunk, a running shrink defers the work to its end listener;
            // after that, the icon is only made visible and animated if it is hidden.
            if (hintShown) {
                if (widthAnimator?.isRunning == true) {
                    return
                }
                if (redPackIcon?.visibility != VISIBLE) {
                    UIUtils.setViewVisibility(redPackIcon, VISIBLE)
                    redPackIcon?.startLottie()
                    return
                }
                return
            }
            // Not shrunk, so the full hint text is refreshed along with showing the icon.
            hintTextView.text = getHintTextStr()
            UIUtils.setViewVisibility(redPackIcon, VISIBLE)
            redPackIcon?.startLottie()
            return
        }
        // A null entity, or one that is neither a coupon nor a red pack, hides any existing icon,
        // with the same wait for a running shrink.
        if (hintShown) {
            if (widthAnimator?.isRunning == true) {
                return
            }
            if (redPackIcon?.visibility == VISIBLE) {
                redPackIcon?.stopLottie()
                UIUtils.setViewVisibility(redPackIcon, GONE)
            }
        } else {
            hintTextView.text = getHintTextStr()
            redPackIcon?.stopLottie()
            UIUtils.setViewVisibility(redPackIcon, GONE)
        }
    }

    /**
     * Tries the user or guest text when extra info is present, otherwise the entity's hint text; a
     * null or empty result falls back to the string resource.
     */
    private fun getHintTextStr(): String? {
        var result = hintData?.let { entity ->
            if (hasExtraInfo) {
                val accountService = BDAccountDelegate.instance(context)
                if (accountService.a()) entity.getUserHintText() else entity.getGuestHintText()
            } else {
                entity.getHintText()
            }
        }
        if (result.isNullOrEmpty()) {
            result = AbsPluginApplication.getInst().resources.getString(R.string.live_enter_room_hint)
        }
        return result
    }

    /**
     * Cancels the pulse; the stop flag keeps the end listener from queuing another cycle.
     */
    fun stopBreathRing() {
        breathRing?.stopPulse()
    }

    /**
     * Stacks an optional looping animation under a centered static icon; callers toggle visibility
     * and the animation separately.
     */
    private class RedPackIconView(context: Context, attrs: AttributeSet? = null) :
        RelativeLayout(context, attrs) {

        /**
         * Read once, so the animation layer exists only if both conditions held when the view was
         * built.
         */
        private val lottieEnabled: Boolean = !PlayerLocalDefaultSettings.isLowerDevice() &&
            PluginSettings.inst().mEnableRedPackLottie.enable()
        private var lottieView: AutoHideLottieView? = null
        private val iconView: ImageView

        init {
            if (lottieEnabled) {
                lottieView = AutoHideLottieView(context).apply {
                    imageAssetsFolder = "images"
                    useHardwareAcceleration(true)
                    layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    // A repeat count of -1 loops the animation until stopLottie cancels it.
                    repeatCount = -1
                    setAnimation(R.raw.lottie_outter_live)
                }.also {
                    addView(it)
                }
            }
            // Added after the animation layer, so the 14.5x18dp icon draws on top of it, centered.
            iconView = ImageView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(VUIUtils.dp2px(14.5f), VUIUtils.dp2px(18f)).apply {
                    addRule(CENTER_IN_PARENT)
                }
            }.also {
                addView(it)
            }
        }

        /**
         * Both guards make repeated calls harmless, and without the animation layer they do
         * nothing.
         */
        fun startLottie() {
            lottieView?.let {
                if (!it.isAnimating) {
                    it.playAnimation()
                }
            }
        }

        fun stopLottie() {
            lottieView?.let {
                if (it.isAnimating) {
                    it.cancelAnimation()
                }
            }
        }

        fun setIconResource(res: Int) {
            iconView.setImageResource(res)
        }
    }

    /**
     * Draws a rounded stroke that repeatedly widens, thins and fades around the pill, restarted by
     * a posted runnable after each cycle.
     */
    private class BreathRingView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : View(context, attrs, defStyleAttr) {

        private var cornerRadius = 0f

        /**
         * Starts fully transparent, so nothing shows until the alpha animation runs.
         */
        private val strokePaint = Paint().apply {
            color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_20)
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            isAntiAlias = true
            alpha = 0
        }

        private val strokeRect = RectF()
        /**
         * Kept equal to the paint's width, but the inset rect uses it only on size changes.
         */
        private var strokeWidth = 3f
        private val pulseAnimator: AnimatorSet
        private var pulseStopped = false

        /**
         * All three animations share the interpolator, the 1084 ms duration and the 250 ms delay,
         * so each cycle lasts 1334 ms.
         */
        init {
            val interpolator = EaseInterpolator(1)
            val widthAnim = ValueAnimator.ofFloat(3f, 1f).setDuration(1084)
            widthAnim.addUpdateListener(WidthAnimListener(this))
            widthAnim.interpolator = interpolator
            widthAnim.startDelay = 250

            // Its value range matches the duration, and AlphaAnimListener maps the value into
            // fade-in and fade-out bands.
            val alphaAnim = ValueAnimator.ofInt(1, 1084).setDuration(1084)
            alphaAnim.addUpdateListener(AlphaAnimListener(this))
            alphaAnim.interpolator = interpolator
            alphaAnim.startDelay = 250

            // Grows the view up to 1.23x wide and 1.73x tall around its pivot while the stroke
            // thins.
            val scaleAnim = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.23f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.73f)
            ).setDuration(1084)
            scaleAnim.interpolator = interpolator
            scaleAnim.startDelay = 250

            pulseAnimator = AnimatorSet().apply {
                playTogether(widthAnim, scaleAnim, alphaAnim)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Posting the restart instead of calling start() inside onAnimationEnd
                        // lets the set finish its own end handling before the next cycle begins,
                        // which keeps the pulse looping. cancel() also fires onAnimationEnd, so
                        // no restart is queued once stopPulse() has been called.
                        if (!pulseStopped) {
                            post(AnimatorStartRunnable(animation))
                        }
                    }
                })
            }
        }

        /**
         * Clears the stop flag before starting, so the end listener loops again after an earlier
         * stopPulse.
         */
        fun startPulse() {
            pulseStopped = false
            if (!pulseAnimator.isRunning) {
                pulseAnimator.start()
            }
        }

        fun stopPulse() {
            pulseStopped = true
            pulseAnimator.cancel()
        }

        /**
         * For example, 200x60 with a 3px stroke gives radius 30 and rect (1.5, 1.5, 198.5, 58.5),
         * keeping the stroke inside the view.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            if (w != oldw || h != oldh) {
                cornerRadius = min(w, h) / 2f
                strokeRect.set(
                    strokeWidth / 2f,
                    strokeWidth / 2f,
                    w.toFloat() - strokeWidth / 2f,
                    h.toFloat() - strokeWidth / 2f
                )
            }
        }

        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            // Drawn after super.draw, so the ring sits on top of whatever the base view draws.
            canvas?.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint)
        }

        private class AnimatorStartRunnable(private val animator: Animator?) : Runnable {
            override fun run() {
                // Runs one message-loop turn after onAnimationEnd, as the existing comment
                // describes.
                animator?.start()
            }
        }

        private class WidthAnimListener(private val ring: BreathRingView) :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                // Updates both the paint and the field; the rect inset stays as set by the last
                // size change.
                ring.strokePaint.strokeWidth = value
                ring.strokeWidth = value
            }
        }

        // Fades the ring in during the first part of the cycle and out during the rest.
        private class AlphaAnimListener(private val ring: BreathRingView) :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alpha = animation.animatedValue as Int
                when {
                    // Example: a value of 292 gives alpha 25 on the way up, and 834 gives 51 - 25
                    // = 26 on the way down; both bands meet at 51.
                    alpha in 1..584 -> {
                        ring.strokePaint.alpha = (51 * (alpha.toFloat() / 584f)).toInt()
                    }
                    alpha in 585..1084 -> {
                        ring.strokePaint.alpha = 51 - ((alpha - 584).toFloat() / 500f * 51).toInt()
                    }
                }
                ring.invalidate()
            }
        }
    }
}
