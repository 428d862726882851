/*
 * Shows or hides the explaining-status root view and starts or cancels its Lottie dance animation
 * to match. The animation plays only when Lottie playback is enabled, the device is not a lower
 * device and the downgrade setting is off.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings

class LiveStatusAnimator(private val rootView: ViewGroup) {

    private val explainingDanceView: LottieAnimationView = rootView.findViewById(R.id.item_live_commodity_card_status_explaining_danceview)

    /**
     * Read once at construction, so a later change to this setting does not affect an existing
     * animator.
     */
    private val animationEnabled = PluginSettings.inst().mEnableLottiePlayingFlag.enable()

    fun setStatusVisible(isVisible: Boolean) {
        if (isVisible) {

            UIUtils.setViewVisibility(rootView, View.VISIBLE)

            if (animationEnabled && !PlayerLocalDefaultSettings.isLowerDevice()) {
                if (PluginSettings.inst().mEcommerceLiveAnimDownGradeEnable.enable()) {
                    // Downgrade leaves the root visible but skips playing the animation.
                    return
                }
                explainingDanceView.playAnimation()
            }
        } else {

            if (animationEnabled && !PlayerLocalDefaultSettings.isLowerDevice()) {
                if (explainingDanceView.isAnimating) {
                    explainingDanceView.cancelAnimation()
                }
            }

            UIUtils.setViewVisibility(rootView, View.GONE)
        }
    }
}
