/*
 * A live-room entry hint that shows a countdown on its hint text, plus a coupon icon or discount
 * badge beside the text. When auto-entry is allowed, the countdown runs to entering the room; when
 * the block setting is on, it runs to moving on to the next video, with a filling overlay and a
 * blinking text. bindData stores the shopping data, updateCountDown takes remaining milliseconds
 * on each tick, and refresh, reset and cancelAll return the view to its idle look. The countdown
 * and coupon logic coordinate through the shared flags hintShown, textUpdated and skipRemindShown
 * and through widthAnimator, which all decide what updateCouponState shows. Nested views draw a
 * looping ripple outline and the progress overlay.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.live.core.utils.layoutMarginLeft
import com.bytedance.android.live.core.utils.layoutMarginRight
import com.bytedance.android.live.core.utils.layoutMarginTop
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.layer.EcommerceLiveLayer
import com.alvabex.tv.plugin.eclive_specific.repository.ShoppingInfoResponse.ShoppingInfoData
import com.alvabex.tv.plugin.eclive_specific.viewmodel.LiveSettings
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.image.FakeLottieImageView
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.utility.GlobalHandler
import kotlin.math.roundToInt

class EnterRoomHintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    /**
     * Appended after a number of seconds, as in "3" + countDownFormat; the other format string is
     * used the same way.
     */
    private val countDownFormat: String =
        AbsPluginApplication.getInst().resources.getString(R.string.live_enter_room_count_down)
    private val nextVideoFormat: String =
        AbsPluginApplication.getInst().resources.getString(R.string.live_enter_room_n_seconds_change_next_video)
    /**
     * Falls back to 3 seconds when the setting is zero or negative, so a setting of 0 yields 3 and
     * a setting of 5 yields 5.
     */
    private val autoEnterRoomInterval = PluginSettings.inst().mEcommerceLiveAutoEnterRoomInterval.get().run {
        if (this > 0) {
            this
        } else {
            3
        }
    }

    /**
     * Used as-is, with no fallback: it gives the overlay duration in seconds and the threshold at
     * which the blocked-entry countdown switches to the skip reminder.
     */
    private val autoNextVideoCountDown = PluginSettings.inst().mEcommerceLiveAutoSlide2NextVideoCountDownShowInterval.get()

    /**
     * The pixel width the hint text animates to when the auto-entry countdown first appears.
     */
    private val targetWidth = VUIUtils.dp2px(138f)

    /**
     * Read once at construction, so changing the settings later does not add or remove the ripple
     * ring.
     */
    private val breathAnimEnabled =
        EcommerceLiveLayer.isAnimationEnabled() && PluginSettings.inst().mEnableEcommerceBreathAnim.enable()

    /**
     * Allows coupon state to be shown even when LiveSettings.isLoginEnabled is false.
     */
    private val couponWithoutAccount = PluginSettings.inst().mEnableLiveCouponWithoutAccount.enable()

    private val hintContainer: LinearLayout
    private val discountLayout: RelativeLayout
    private val discountPrefix: TextView
    private val discountNum: TextView
    private val discountOffNum: TextView
    private val discountOff: TextView
    private val explainingLottie: FakeLottieImageView
    private val hintText: TextView
    /**
     * Last value passed to bindData; it is reused by every later updateCouponState call and
     * hint-text lookup.
     */
    private var discountInfo: ShoppingInfoData? = null
    /**
     * True when bindData received a non-null card entity; it picks the shopping or no-shopping
     * text variants.
     */
    private var hasRoomInfo = false
    /**
     * Set on the first countdown tick and cleared only by reset; while it is true, refresh does
     * nothing.
     */
    private var hintShown = false
    /**
     * Makes sure the text is swapped only once, at the halfway point of the width animation.
     */
    private var textUpdated = false
    /**
     * Created lazily in updateCouponState, and only when the new UI setting is off.
     */
    private var couponView: CouponView? = null

    /**
     * Assigned on the first auto-entry tick and cleared in onAnimationEnd. When animations are
     * disabled it is never started, so it stays assigned but isRunning is false.
     */
    private var widthAnimator: ValueAnimator? = null

    /**
     * Read by callers: it is empty at first, "OK" after refresh, and "skip_remind" once the skip
     * overlay appears.
     */
    var buttonName = ""

    /**
     * Guards the one-time switch to the skip reminder; only refresh clears it.
     */
    private var skipRemindShown = false

    private val numberTypeface = FontCache.loadTypeface(context, "byte_number_bold.ttf")

    private var ringView: RippleRingView? = null
    private var disAppearView: DisAppearView? = null

    // skip remind blink animation
    private var textBlinkAnimator: AnimatorSet? = null


    /**
     * The overlay is added before the layout is inflated, so it sits beneath the inflated
     * children. The ring is added last, so it draws above them.
     */
    init {
        if (PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable()) {
                disAppearView = DisAppearView(context, durationSeconds = autoNextVideoCountDown)
                addView(disAppearView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
                // Stays hidden until updateCountDown reaches the skip-reminder threshold.
                UIUtils.setViewVisibility(disAppearView, View.GONE)
        }


        LayoutInflater.from(context).inflate(
            R.layout.layout_enter_room_hint,
            this,
            true
        )
        hintContainer = findViewById(R.id.ll_enter_hint_container)
        discountLayout = findViewById(R.id.rl_discount)
        discountPrefix = findViewById(R.id.tv_discount_prefix)
        discountNum = findViewById(R.id.tv_discount_num)
        discountOffNum = findViewById(R.id.tv_discount_off_num)
        discountOff = findViewById(R.id.tv_discount_off)
        discountNum.typeface = numberTypeface
        discountOffNum.typeface = numberTypeface
        hintContainer.clipToPadding = false
        explainingLottie = findViewById(R.id.explaining_lottie)


        clipToPadding = false
        // Turning off clipping lets children such as the scaled ripple ring draw past their own
        // bounds.
        clipChildren = false
        hintText = findViewById(R.id.tv_hint_text)

        if (breathAnimEnabled) {
            val ringView2 = RippleRingView(context)
            ringView = ringView2
            addView(ringView2, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * The time is rounded to whole seconds, so 2499 gives 2 and 2500 gives 3. With auto-entry
     * allowed, only seconds at or below autoEnterRoomInterval count. The first such tick widens
     * the text; later ticks rewrite the number. With entry blocked, the first tick only marks the
     * hint as shown. Later ticks either show the next-video countdown or keep the idle text.
     */
    fun updateCountDown(time: Long) {
        val second = (time.toFloat() / 1000).roundToInt()
        if (second <= autoEnterRoomInterval && !PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable()) {
            if (!hintShown) {
                // Animates from whatever width the text currently measures. The first tick writes
                // autoEnterRoomInterval rather than the rounded second.
                widthAnimator = ValueAnimator.ofInt(hintText.measuredWidth, targetWidth).setDuration(166)
                widthAnimator?.addUpdateListener {
                    hintText.layoutParams = hintText.layoutParams.apply { width = it.animatedValue as Int }
                    if (it.animatedFraction >= 0.5f && !textUpdated) {
                        hintText.text = autoEnterRoomInterval.toString() + countDownFormat
                        textUpdated = true
                    }
                }
                widthAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        widthAnimator = null
                        // Reapplies coupon state once the width settles, because updateCouponState
                        // holds the coupon back while this animator runs.
                        updateCouponState(discountInfo)
                    }
                })
                textUpdated = false
                // When animations are disabled, the width and text stay unchanged until the next
                // tick writes the seconds, and onAnimationEnd never runs.
                if (EcommerceLiveLayer.isAnimationEnabled()) {
                    widthAnimator?.start()
                }
                hintShown = true
            } else {
                hintText.text = second.toString() + countDownFormat
            }
        } else if (PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable()) {
            if (!hintShown) {
                textUpdated = false
                updateCouponState(discountInfo)
                hintShown = true
            } else if (second <= autoNextVideoCountDown) {
                hintText.text = second.toString() + nextVideoFormat

                // Runs once per refresh cycle: it hides a visible coupon, reveals the overlay,
                // starts its fill and renames the button.
                if (!skipRemindShown) {
                    couponView?.apply {
                        if (visibility == View.VISIBLE) {
                            stopLottie()
                            UIUtils.setViewVisibility(couponView, View.GONE)
                        }
                    }
                    UIUtils.setViewVisibility(disAppearView, View.VISIBLE)
                    disAppearView?.startAnim()
                    buttonName = "skip_remind"
                    skipRemindShown = true
                }
            } else {
                hintText.text = getHintTextStr()
                // With a threshold of 5, the tick that rounds to 6 schedules the blink 600 ms
                // later, just before the skip reminder takes over.
                if (second == autoNextVideoCountDown + 1) {
                    GlobalHandler.getMainHandler().postDelayed({
                        startBlinkAnimation()
                    }, 600)
                }
            }
        }

    }

    /**
     * Lets the next countdown take the first-tick path again. It leaves skipRemindShown and
     * buttonName for refresh to reset.
     */
    fun reset() {
        hintShown = false
        disAppearView?.cancelAnim()
    }

    /**
     * Only whether cardEntity is null matters; its content is not read here.
     */
    fun bindData(discountInfo: ShoppingInfoData?, cardEntity: CommodityCardEntity?) {
        this.discountInfo = discountInfo
        this.hasRoomInfo = cardEntity != null
        updateCouponState(discountInfo)
    }

    fun hideDisAppearView() {
        UIUtils.setViewVisibility(disAppearView, View.GONE)
    }

    /**
     * Returns early while hintShown is true, so reset has to run before refresh can restore the
     * idle state. It restores the wrap_content width that the countdown animation replaced.
     */
    fun refresh() {
        if (!hintShown && visibility == View.VISIBLE) {
            hintText.layoutParams = hintText.layoutParams.apply { width = LinearLayout.LayoutParams.WRAP_CONTENT }
            hintText.text = getHintTextStr()
            updateCouponState(discountInfo)

            if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
                if (discountInfo == null) {
                    UIUtils.setViewVisibility(explainingLottie, View.VISIBLE)
                    explainingLottie.playAnimation()
                } else {
                    UIUtils.setViewVisibility(explainingLottie, View.GONE)
                    explainingLottie.cancelAnimation()
                }
            }

            // Cancelling also fires onAnimationEnd, which clears widthAnimator and reapplies
            // coupon state.
            if (widthAnimator?.isRunning == true) {
                widthAnimator?.cancel()
            }
            buttonName = "OK"
            skipRemindShown = false
        }
    }

    /**
     * Null data shows the looping explaining animation instead of a badge. Otherwise a positive
     * credit shows as an amount, and anything else falls through to the discount value.
     */
    private fun updateDiscount(info: ShoppingInfoData?) {
        if (info == null) {
            UIUtils.setViewVisibility(explainingLottie, View.VISIBLE)
            explainingLottie.playAnimation()
            return
        }
        UIUtils.setViewVisibility(explainingLottie, View.GONE)
        explainingLottie.cancelAnimation()
        UIUtils.setViewVisibility(discountLayout, View.VISIBLE)
        if (info.credit > 0) {
            UIUtils.setViewVisibility(discountOffNum, View.GONE)
            UIUtils.setViewVisibility(discountOff, View.GONE)
            UIUtils.setViewVisibility(discountPrefix, View.VISIBLE)
            UIUtils.setViewVisibility(discountNum, View.VISIBLE)
            // Larger credits get smaller text and tighter margins so the number fits the badge.
            if (info.credit >= 10000) {
                discountNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                discountPrefix.layoutMarginLeft = VUIUtils.dp2px(4f)
                discountPrefix.layoutMarginTop = VUIUtils.dp2px(5f)
                discountNum.layoutMarginTop = VUIUtils.dp2px(7.5f)
            } else if (info.credit >= 1000) {
                discountNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                discountPrefix.layoutMarginLeft = VUIUtils.dp2px(5f)
                discountPrefix.layoutMarginTop = VUIUtils.dp2px(4f)
                discountNum.layoutMarginTop = VUIUtils.dp2px(6f)
            } else {
                discountNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                discountPrefix.layoutMarginLeft = VUIUtils.dp2px(9f)
                discountPrefix.layoutMarginTop = VUIUtils.dp2px(4f)
                discountNum.layoutMarginTop = VUIUtils.dp2px(6f)
            }
            // Displays credit divided by 100 and rounded: 1550 becomes 16, and 10000 becomes 100
            // at 10sp.
            discountNum.text = (info.credit.toFloat() / 100).roundToInt().toString()
        } else {
            UIUtils.setViewVisibility(discountPrefix, View.GONE)
            UIUtils.setViewVisibility(discountNum, View.GONE)
            UIUtils.setViewVisibility(discountOffNum, View.VISIBLE)
            UIUtils.setViewVisibility(discountOff, View.VISIBLE)
            setDiscountText(info.discount)
        }
    }

    /**
     * A whole discount such as 8.0 shows "8" at 14sp. A fractional one such as 8.5 shows "8.5" at
     * 10sp with shifted margins.
     */
    private fun setDiscountText(discount: Float) {
        val discountInt = discount.toInt()
        if (discountInt.toFloat() == discount) {
            discountOffNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            discountOffNum.layoutMarginLeft = VUIUtils.dp2px(6f)
            discountOffNum.layoutMarginTop = VUIUtils.dp2px(6f)
            discountOff.layoutMarginTop = VUIUtils.dp2px(4.5f)
            discountOff.layoutMarginLeft = VUIUtils.dp2px(0.5f)
            discountOffNum.text = discountInt.toString()
        } else {
            discountOffNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            discountOffNum.layoutMarginLeft = VUIUtils.dp2px(3.5f)
            discountOffNum.layoutMarginTop = VUIUtils.dp2px(7.5f)
            discountOff.layoutMarginTop = VUIUtils.dp2px(5.5f)
            discountOffNum.text = discount.toString()
        }
    }

    /**
     * Does nothing unless login or coupon-without-account is enabled and this view is visible.
     * When a coupon or red packet exists, it fills the badge (new UI) or the icon (old UI) and
     * shows it unless the countdown animation or skip reminder forbids it. Otherwise it hides the
     * coupon. Before the hint is shown, it also resets the idle text.
     */
    private fun updateCouponState(info: ShoppingInfoData?) {
        if (!(LiveSettings.isLoginEnabled || couponWithoutAccount)) {
            return
        }
        if (visibility != View.VISIBLE) {
            return
        }
        if (info != null && (info.hasCoupon || info.hasRedpack)) {
            if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
                updateDiscount(info)
            } else {
                if (couponView == null) {
                    couponView = CouponView(context).apply {
                        layoutParams = ConstraintLayout.LayoutParams(VUIUtils.dp2px(20f), ConstraintLayout.LayoutParams.MATCH_PARENT)
                        layoutMarginRight = VUIUtils.dp2px(6f)
                        // Inserted at index 0, so the coupon icon sits before the hint text in the
                        // container.
                        hintContainer.addView(this, 0)
                    }
                }
                couponView?.setHintImage(R.drawable.ic_coupon_ok)
            }
            if (hintShown) {
                // A null couponView also counts as not visible here.
                if (widthAnimator?.isRunning != true &&
                    couponView?.visibility != View.VISIBLE && !skipRemindShown) {
                    UIUtils.setViewVisibility(couponView, View.VISIBLE)
                    couponView?.playLottie()
                }

                // Once the skip reminder is up, the coupon is kept hidden even when coupon data
                // arrives later.
                if (skipRemindShown) {
                    couponView?.apply {
                        if (visibility == View.VISIBLE) {
                            stopLottie()
                            UIUtils.setViewVisibility(couponView, View.GONE)
                        }
                    }
                }
            } else {
                hintText.text = getHintTextStr()
                UIUtils.setViewVisibility(couponView, View.VISIBLE)
                couponView?.playLottie()
            }
        } else {
            if (hintShown) {
                if (widthAnimator?.isRunning == true) {
                    // Leaves the coupon as it is; onAnimationEnd calls this method again once the
                    // width settles.
                    return
                }
                couponView?.apply {
                    if (visibility == View.VISIBLE) {
                        stopLottie()
                        UIUtils.setViewVisibility(couponView, View.GONE)
                    }
                }
            } else {
                hintText.text = getHintTextStr()
                couponView?.stopLottie()
                UIUtils.setViewVisibility(couponView, View.GONE)
            }
        }
    }

    /**
     * Picks the blocked or auto-entry variant. If it is null or empty, it falls back to the
     * generic hint, so null discountInfo always yields the default string.
     */
    private fun getHintTextStr(): String? {
        var hintTextStr = if (PluginSettings.inst().mEcLiveBlockAutoEnterRoom.enable()) getNoAutoEnterRoomHintTextStr() else getAutoEnterRoomHintTextStr()

        if (hintTextStr.isNullOrEmpty()) {
            hintTextStr = AbsPluginApplication.getInst().resources.getString(R.string.live_enter_room_hint)
        }

        return hintTextStr
    }

    /**
     * With room info, the text depends on whether the account is logged in; without room info, the
     * no-shopping text is used.
     */
    private fun getAutoEnterRoomHintTextStr(): String? {
        return discountInfo?.let {
            if (hasRoomInfo) {
                if (BDAccountDelegate.instance(context).isLogin()) it.shoppingLoginText else it.shoppingNoLoginText
            } else {
                it.noShoppingText
            }
        }
    }

    private fun getNoAutoEnterRoomHintTextStr(): String? {
        return discountInfo?.let {
            if (hasRoomInfo) {
                if (BDAccountDelegate.instance(context).isLogin()) {
                    it.noAutoEnterRoomShoppingLoginText
                } else {
                    it.noAutoEnterRoomShoppingNoLoginText
                }
            } else {
                it.noAutoEnterRoomNoShoppingText
            }
        }
    }

    /**
     * A 20dp coupon icon centred over an optional looping Lottie animation. The animation is
     * created only when all four animation settings allow it.
     */
    private class CouponView(
            context: Context, attrs: AttributeSet? = null
    ) : RelativeLayout(context, attrs) {

        private val enableLottie: Boolean = EcommerceLiveLayer.isAnimationEnabled() && PluginSettings.inst().mEnableRedPackLottie.enable()
                && !PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable() && PluginSettings.inst().mEnableEnterRoomHintViewAnim.enable()

        private var lottieView: AutoHideLottieView? = null
        private val hintImageView: ImageView

        init {
            if (enableLottie) {
                lottieView = AutoHideLottieView(context).apply {
                    imageAssetsFolder = "images"
                    useHardwareAcceleration(true)
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    // Loops until stopLottie cancels it.
                    repeatCount = ValueAnimator.INFINITE
                    setAnimation(R.raw.lottie_outter_live)
                    // Added before the image, so the icon draws on top of the animation.
                    addView(this)
                }
            }

            hintImageView = ImageView(context).apply {
                layoutParams = LayoutParams(VUIUtils.dp2px(20f), VUIUtils.dp2px(20f)).apply {
                    addRule(CENTER_IN_PARENT)
                }
                addView(this)
            }
        }

        /**
         * Checking isAnimating keeps repeated calls from restarting a loop that is already
         * running.
         */
        fun playLottie() {
            lottieView?.apply {
                if (!isAnimating) {
                    playAnimation()
                }
            }
        }

        fun stopLottie() {
            lottieView?.apply {
                if (isAnimating) {
                    cancelAnimation()
                }
            }
        }

        fun setHintImage(res: Int) {
            hintImageView.setImageResource(res)
        }

    }

    /**
     * Stops every animation this view owns and hides the overlay. It leaves hintShown and
     * skipRemindShown untouched.
     */
    fun cancelAll() {
        ringView?.cancelAnimation()
        disAppearView?.cancelAnim()
        textBlinkAnimator?.cancel()
        explainingLottie.cancelAnimation()
        hideDisAppearView()
    }


    /**
     * Draws a rounded outline over its bounds, with a corner radius of half the shorter side.
     * After a 250 ms delay, it thins the stroke from 3 to 1, scales outward and fades alpha in and
     * out over 1084 ms, then starts again.
     */
    private class RippleRingView(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : View(context, attrs, defStyleAttr) {
        private val rect = RectF()
        private val paint = Paint()
        private var radius = 0f
        private var strokeWidth = 3f
        private var animatorSet: AnimatorSet

        init {
            paint.color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_20)
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeJoin = Paint.Join.ROUND
            paint.isAntiAlias = true
            paint.alpha = 0
            val interpolator = EaseInterpolator(EaseInterpolator.OUT)
            val strokeAnimator = ValueAnimator.ofFloat(3f, 1f).setDuration(1084)
            strokeAnimator.addUpdateListener(StrokeWidthListener(this))
            strokeAnimator.interpolator = interpolator
            strokeAnimator.startDelay = 250
            // The integer values 1 to 1084 act as a step counter that AlphaListener maps onto a
            // rise and fall of alpha.
            val alphaAnimator = ValueAnimator.ofInt(1, 1084).setDuration(1084)
            alphaAnimator.addUpdateListener(AlphaListener(this))
            alphaAnimator.interpolator = interpolator
            alphaAnimator.startDelay = 250
            // Y scales more than X. For a 138×40 view, this adds about 32 px of width and about 29
            // px of height.
            val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.23f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.73f)
            ).setDuration(1084)
            scaleAnimator.interpolator = interpolator
            scaleAnimator.startDelay = 250

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(strokeAnimator, scaleAnimator, alphaAnimator)
            // Restarting through post runs start after the current end callback returns, so the
            // ripple loops for as long as it is not cancelled.
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    post(AnimatorStartTask(animation))
                }
            })
            this.animatorSet = animatorSet
        }

        fun cancelAnimation() {
            animatorSet.cancel()
        }

        /**
         * Starts the loop when the view is attached, unless it is already running.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (!animatorSet.isStarted) {
                animatorSet.start()
            }
        }

        override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
            super.onSizeChanged(w, h, oldW, oldH)
            if (w != oldW || h != oldH) {
                // The rect is inset by half the stroke so the outline stays inside the view, using
                // the stroke width at the time of the size change.
                radius = Math.min(w, h).toFloat() / 2
                rect.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2)
            }
        }

        /**
         * Drawn after super.draw, so the outline sits over any background.
         */
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            canvas?.apply {
                drawRoundRect(rect, radius, radius, paint)
            }
        }

        private class StrokeWidthListener(private val ring: RippleRingView) :
            ValueAnimator.AnimatorUpdateListener {

            /**
             * Also stores the width in the field, which onSizeChanged uses for the rect inset.
             */
            override fun onAnimationUpdate(animation: ValueAnimator) {
                animation?.apply {
                    val stroke = animatedValue as Float
                    ring.paint.strokeWidth = stroke
                    ring.strokeWidth = stroke
                }
            }
        }

        private class AlphaListener(private val ring: RippleRingView) :
            ValueAnimator.AnimatorUpdateListener {

            /**
             * For example, step 292 gives alpha 25 and step 834 gives 51 minus 25, which is 26.
             */
            override fun onAnimationUpdate(animation: ValueAnimator) {
                animation?.apply {
                    val value = animatedValue as Int
                    // alpha rises to 51 over the first 584 steps, then falls back over the remaining 500
                    if (1 <= value && 584 >= value) {
                        ring.paint.alpha = (51 * (value.toFloat() / 584)).toInt()
                    } else if (585 <= value && 1084 >= value) {
                        ring.paint.alpha = 51 - (51 * ((value - 584).toFloat() / 500)).toInt()
                    }
                }

                // Invalidating on every alpha frame also makes the stroke changes from the other
                // listener visible.
                ring.invalidate()
            }
        }

        private class AnimatorStartTask(private val animator: Animator?): Runnable {

            override fun run() {
                animator?.start()
            }
        }
    }

    /**
     * Covers its bounds with a faint white rounded rect, then clears everything right of progress
     * × width. The visible part therefore grows from the left as progress goes from 0 to 1 over
     * durationSeconds. For example, at 0.4 on a 200 px view, the left 80 px show.
     */
    class DisAppearView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        durationSeconds: Int
    ) : View(context, attrs, defStyleAttr) {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val xferMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        private var radius: Float

        init {
            paint.color = Color.WHITE
            radius = VUIUtils.dp2px(20.5f).toFloat()
        }

        private var progress: Float = 0f
        /**
         * Drives setProgress from an update listener with the animated value from 0 to 1.
         */
        private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Seconds are converted to milliseconds, so 5 becomes 5000.
            duration = (durationSeconds * 1000).toLong()
            addUpdateListener { setProgress(it.animatedValue as Float) }
        }

        private fun setProgress(newValue: Float) {
            progress = newValue
            invalidate()
        }

        /**
         * Drawing into a separate layer means the CLEAR mode erases only this view's rect, not
         * what lies beneath it in the window.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas?.apply {
                drawARGB(0, 0, 0, 0)
                // 创建新的图层
                val sc = saveLayer(
                    0f, 0f, width * 1f, height * 1f, null, Canvas.ALL_SAVE_FLAG
                )
                paint.alpha = 30 // 设置画笔 Alpha 值

                val rect = RectF(0f, 0f, width * 1f, height * 1f)

                drawRoundRect(rect, radius, radius, paint) // 绘制背景

                paint.xfermode = xferMode
                paint.alpha = 2
                drawRect(progress * width, 0f, width * 1f, height * 1f, paint) // 绘制背景的裁剪区域

                paint.xfermode = null
                restoreToCount(sc)
            }
        }

        /**
         * Ignores calls while the animation is running, so repeated countdown ticks do not restart
         * the fill.
         */
        fun startAnim() {
            if (animator.isStarted) {
                return
            }
            animator.start()
        }

        fun cancelAnim() = animator.cancel()
    }

    /**
     * Dims the hint text to 30% alpha in 400 ms and restores it in 600 ms. The set is stored so
     * cancelAll can stop it, and each call replaces the stored reference.
     */
    private fun startBlinkAnimation() {
        val fadeOut = ObjectAnimator.ofFloat(hintText, "alpha", 1f, 0.3f)
        val fadeIn = ObjectAnimator.ofFloat(hintText, "alpha", 0.3f, 1f)

        fadeOut.duration = 400
        fadeIn.duration = 600

        textBlinkAnimator= AnimatorSet().apply {
            playSequentially(fadeOut, fadeIn)
            start()
        }
    }
}
