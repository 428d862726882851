/*
 * A red-pack tile that mirrors a CountDownTimer2. setTimer stores the timer and replays its
 * current state through the CountDownCallback methods, which update the tv_time label and switch
 * between two Lottie layers. isBelowApi18 stops and hides both layers, while playLottieLayer shows
 * one layer and hides the other, so at most one plays at a time. Playback needs lottieEnabled,
 * needs the downgrade setting to be off at play time, and needs hideFocusEffect to have run once
 * so that hasShown is set.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity
import com.alvabex.tv.plugin.eclive_specific.utils.CountDownCallback
import com.alvabex.tv.plugin.eclive_specific.utils.CountDownTimer2
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.AutoHideLottieView
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.ui.VUIUtils

class RedPackItemView constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : AnimatedButtonLayout(context, attributeSet, defStyle), CountDownCallback {
    private var timer: CountDownTimer2? = null
    /**
     * Read once per instance, so later settings changes do not affect this view.
     */
    private val lottieEnabled =
        !PlayerLocalDefaultSettings.isLowerDevice() && PluginSettings.inst().mEnableRedPackLottie.enable()
    /**
     * Gates all Lottie playback; it is set only in hideFocusEffect and is never cleared.
     */
    private var hasShown = false

    init {
        setBackgroundResource(R.drawable.bg_short_touch_item_view)
        ButtonFrameLayout.inflate(context, R.layout.item_short_touch_red_pack, this)
        // Animations are loaded only when the downgrade setting is off at construction.
        // playLottieLayer checks that setting again before playing.
        if (lottieEnabled && !PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
            val layer1 = findViewById<AutoHideLottieView>(R.id.lav_apply_layer1)
            layer1.imageAssetsFolder = "images"
            findViewById<AutoHideLottieView>(R.id.lav_apply_layer1).useHardwareAcceleration(true)
            findViewById<AutoHideLottieView>(R.id.lav_apply_layer1).setAnimation(R.raw.lottie_red_pack_layer1)
            val layer2 = findViewById<AutoHideLottieView>(R.id.lav_apply_layer2)
            layer2.imageAssetsFolder = "images"
            findViewById<AutoHideLottieView>(R.id.lav_apply_layer2).useHardwareAcceleration(true)
            findViewById<AutoHideLottieView>(R.id.lav_apply_layer2).setAnimation(R.raw.lottie_red_pack_layer2)
        }
    }

    /**
     * Stays null until setTimer receives a non-null timer.
     */
    fun getMeta(): RedpackEntity? = timer?.target

    fun setTimer(timer: CountDownTimer2?) {
        // A null timer only hides the label; a previously stored timer stays in place, so getMeta
        // and hideFocusEffect still use it.
        if (timer == null) {
            UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_time), View.GONE)
            return
        }
        UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_time), View.VISIBLE)
        this.timer = timer
        // replay the timer's current state onto this view
        when (timer.state) {
            // A cancelled timer is replayed through onStart rather than onCancel, so the label
            // shows the hint text. STATE_INIT matches no branch and leaves the label unchanged.
            CountDownTimer2.STATE_START, CountDownTimer2.STATE_CANCEL -> {
                onStart(timer.target)
            }

            CountDownTimer2.STATE_TICK -> {
                // elapsedTime supplies both the formatted text and the millisecond argument.
                onTick(timer.target, CountDownTimer2.formatTime(timer.elapsedTime), timer.elapsedTime)
            }

            CountDownTimer2.STATE_TIME_UP -> {
                onTimeUp(timer.target)
            }

            CountDownTimer2.STATE_END -> {
                onFinish(timer.target, timer.endData)
            }
        }
    }

    override fun onStart(entity: RedpackEntity) {
        // Appends 抢 to the hint, then stops any running layer.
        findViewById<TextView>(R.id.tv_time).text = entity.redpackHint + "抢"
        isBelowApi18()
    }

    override fun onTick(entity: RedpackEntity, tickTime: String, remainingMillis: Long) {
        findViewById<TextView>(R.id.tv_time).text = tickTime
        // Each tick asks for layer1, which also hides layer2. Repeat calls do not restart an
        // animation that is already running.
        playLottieLayer(findViewById(R.id.lav_apply_layer1))
    }

    override fun onTimeUp(entity: RedpackEntity) {
        findViewById<TextView>(R.id.tv_time).text =
            AbsPluginApplication.getInst().resources.getString(R.string.ec_apply_already)
        // Time-up switches playback to layer2.
        playLottieLayer(findViewById(R.id.lav_apply_layer2))
    }

    override fun onFinish(redpacket: RedpackEntity, temp: AppliedCouponData) {
        // The entity's own applyRes is preferred over the passed data. An amount of 0 shows 已抢光;
        // any other amount shows 看手气.
        val mTempData = redpacket.applyRes ?: temp
        findViewById<TextView>(R.id.tv_time).text =
            if (mTempData.amount == 0L) "已抢光" else "看手气"
        isBelowApi18()
    }

    override fun onCancel(entity: RedpackEntity) {
        isBelowApi18()
    }

    override fun hideFocusEffect(animate: Boolean) {
        // Fades the label in from 0 to 1 over 180 ms; without animation, alpha is set to 1
        // directly.
        if (animate) {
            ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.tv_time),
                "alpha",
                0f, 1f
            ).apply {
                duration = 180L
            }.start()
        } else {
            findViewById<TextView>(R.id.tv_time).alpha = 1f
        }
        // Set before the state switch, so the play calls below are not blocked on the first call.
        hasShown = true
        when (timer?.state) {
            // With no timer stored, the state is null and no branch runs.
            CountDownTimer2.STATE_START, CountDownTimer2.STATE_CANCEL, CountDownTimer2.STATE_END, CountDownTimer2.STATE_INIT -> {
                isBelowApi18()
            }

            CountDownTimer2.STATE_TICK -> {
                playLottieLayer(findViewById(R.id.lav_apply_layer1))
            }

            CountDownTimer2.STATE_TIME_UP -> {
                playLottieLayer(findViewById(R.id.lav_apply_layer2))
            }
        }
    }

    fun showFocusEffect(animate: Boolean) {
        if (animate) {
            // When animated, the image is offset 20 dp left and 20 dp down; otherwise both offsets
            // are reset to 0.
            findViewById<ImageView>(R.id.iv_red_pack_item).translationX = VUIUtils.dp2px(-20f).toFloat()
            findViewById<ImageView>(R.id.iv_red_pack_item).translationY = VUIUtils.dp2px(20f).toFloat()
        } else {
            findViewById<ImageView>(R.id.iv_red_pack_item).translationX = 0f
            findViewById<ImageView>(R.id.iv_red_pack_item).translationY = 0f
        }
    }

    override val stage2AnimatorView: View
        get() = findViewById(R.id.iv_red_pack_item)

    /**
     * Acts only on layers that are not already GONE, so repeated calls are cheap. It does nothing
     * when Lottie is disabled.
     */
    private fun isBelowApi18() {
        if (!lottieEnabled) {
            return
        }
        if (findViewById<AutoHideLottieView>(R.id.lav_apply_layer1).visibility != View.GONE) {
            if (findViewById<AutoHideLottieView>(R.id.lav_apply_layer1).isAnimating) {
                findViewById<AutoHideLottieView>(R.id.lav_apply_layer1).cancelAnimation()
            }
            UIUtils.setViewVisibility(findViewById(R.id.lav_apply_layer1), View.GONE)
        }
        if (findViewById<AutoHideLottieView>(R.id.lav_apply_layer2).visibility != View.GONE) {
            if (findViewById<AutoHideLottieView>(R.id.lav_apply_layer2).isAnimating) {
                findViewById<AutoHideLottieView>(R.id.lav_apply_layer2).cancelAnimation()
            }
            UIUtils.setViewVisibility(findViewById(R.id.lav_apply_layer2), View.GONE)
        }
    }

    private fun playLottieLayer(view: LottieAnimationView) {
        if (!lottieEnabled || !hasShown) {
            return
        }
        if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
            return
        }
        // Only layer1 counts as itself; any other view passed in treats layer1 as the opposite
        // layer to hide.
        val reversalView = if (view == findViewById<AutoHideLottieView>(R.id.lav_apply_layer1)) {
            findViewById<AutoHideLottieView>(R.id.lav_apply_layer2)
        } else {
            findViewById<AutoHideLottieView>(R.id.lav_apply_layer1)
        }
        if (reversalView.visibility != View.GONE) {
            if (reversalView.isAnimating) {
                reversalView.cancelAnimation()
            }
            UIUtils.setViewVisibility(reversalView, View.GONE)
        }
        UIUtils.setViewVisibility(view, View.VISIBLE)
        // Skipping playAnimation while a layer is running keeps each tick from restarting it.
        if (!view.isAnimating) {
            view.playAnimation()
        }
    }
}
