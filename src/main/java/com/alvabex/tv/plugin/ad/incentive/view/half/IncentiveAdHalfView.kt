/*
 * Renders the half-screen panel that IncentiveAdHalfLayer shows: a fixed-size, right-aligned child
 * view, which is either an ad view or a limit view, plus a pause mask with a background image.
 * show() picks the child from the current reward data, binds it with the layer's adSource and
 * stream bean, and reports a page show; hide() hides the panel and resets the ad view. The layer
 * pushes the remaining time through setTime, which reveals the pause mask once it reaches zero or
 * below. Back and escape key releases are routed to the layer's dismiss or commands. The mIadOpt
 * setting picks between two variants of each child and the child height.
 */
package com.alvabex.tv.plugin.ad.incentive.view.half

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.incentive.IncentiveAdController
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdEventReporter
import com.alvabex.tv.plugin.ad.incentive.utils.IncentiveAdHelper
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdSource
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlCommand
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils
import com.ss.android.videoshop.command.BaseLayerCommand

class IncentiveAdHalfView(
    val layer: IncentiveAdHalfLayer,
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Screen type label passed to reportPageShow.
     */
    private val screenType = "halfscreen"

    /**
     * Created by the first bindAdView and reused after that.
     */
    private var adView: HalfScreenAdBaseView? = null

    /**
     * Created by the first showContentView; each binder hides the other child, so after a show
     * only the bound one is visible.
     */
    private var contentView: View? = null

    private val pauseMaskView: View

    private val backgroundView: AsyncImageView

    init {
        // The inflated layout must provide the ids video_pause and bg.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_incentive_ad_half_screen_root, this)
        pauseMaskView = findViewById(R.id.video_pause)
        backgroundView = findViewById(R.id.bg)
    }

    /**
     * The adSource parameter only matters when the view is created; bind always reads
     * layer.adSource, so a reused view is rebound with the current source.
     */
    private fun bindAdView(adSource: IncentiveAdSource) {
        if (adView == null) {
            adView = if (PluginSettings.inst().mIadOpt.enable()) {
                HalfScreenNormalView2(adSource, context)
            } else {
                HalfScreenNormalView(adSource, context)
            }
            addView(adView, getChildLayoutParams())
        }
        adView?.bind(
            layer.adSource,
            layer.getStreamBean(),
            IncentiveAdHelper.resolveStatus(
                IncentiveAdController.AdStatsRecorder.getCurrentRewardData()
            ),
            isCheckoutCounterHidden()
        )
        UIUtils.setViewVisibility(this.contentView, View.GONE)
    }

    private fun showContentView() {
        if (contentView == null) {
            contentView = if (PluginSettings.inst().mIadOpt.enable()) {
                IncentiveAdLimitOptView(context)
            } else {
                IncentiveAdLimitView(context)
            }
            addView(contentView, getChildLayoutParams())
        }
        // Focus goes to the limit view only while the checkout counter layer is not showing.
        if (isCheckoutCounterHidden()) {
            contentView?.post {
                contentView?.requestFocus()
            }
        }
        UIUtils.setViewVisibility(this.adView, View.GONE)
        when (val view = this.contentView) {
            is IncentiveAdLimitView -> {
                view.bind(
                    layer.adSource,
                    layer.getStreamBean(),
                    IncentiveAdHelper.resolveStatus(
                        IncentiveAdController.AdStatsRecorder.getCurrentRewardData()
                    )
                )
            }

            is IncentiveAdLimitOptView -> {
                view.bind(
                    layer.adSource,
                    layer.getStreamBean(),
                    IncentiveAdHelper.resolveStatus(
                        IncentiveAdController.AdStatsRecorder.getCurrentRewardData()
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Gives 306 × 464 dp with mIadOpt enabled and 306 × 490 dp otherwise, aligned right with a 25
     * dp margin and centered vertically.
     */
    private fun getChildLayoutParams(): LayoutParams {
        return LayoutParams(
            VUIUtils.dp2px(306.0f),
            VUIUtils.dp2px(if (PluginSettings.inst().mIadOpt.enable()) 464.0f else 490.0f)
        ).apply {
            addRule(ALIGN_PARENT_RIGHT)
            addRule(CENTER_VERTICAL)
            rightMargin = VUIUtils.dp2px(25.0f)
        }
    }

    /**
     * Back and escape are consumed on both down and up but act only on up, so one press acts once.
     * With the mask visible and pausing allowed, the panel is dismissed and command 1020 is sent;
     * with the mask visible and pausing not allowed, command 104 is sent; otherwise the panel is
     * only dismissed.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_ESCAPE || event?.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP) {
                if (pauseMaskView.visibility == View.VISIBLE) {
                    if (layer.isAllowPause()) {
                        layer.dismissIfShowing()
                        layer.execCommand(PlayControlCommand(1020))
                    } else {
                        layer.execCommand(BaseLayerCommand(104))
                    }
                } else {
                    layer.dismissIfShowing()
                }
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The time reaches only a visible ad view, but the pause mask check does not depend on it:
     * setTime(0) shows the mask even when the ad view is hidden or absent.
     */
    fun setTime(time: Int) {
        adView?.let { adView ->
            if (adView.visibility == View.VISIBLE) {
                adView.setTime(time)
            }
        }
        if (time <= 0) {
            showPauseMask()
        }
    }

    fun show() {
        visibility = VISIBLE
        val rewardData = IncentiveAdController.AdStatsRecorder.getCurrentRewardData()
        // againDegree 0 selects the limit view; any other value, including a null reward data,
        // binds the ad view.
        if (rewardData?.againDegree == 0) {
            showContentView()
        } else {
            bindAdView(layer.adSource)
        }
        // Reported on every show, with the status resolved again from the current reward data.
        IncentiveAdEventReporter.reportPageShow(
            layer.adSource,
            layer.getStreamBean(),
            screenType,
            IncentiveAdHelper.resolveStatus(
                IncentiveAdController.AdStatsRecorder.getCurrentRewardData()
            )
        )
    }

    fun hide() {
        visibility = GONE
        // Hiding also clears the pause mask, so the next show starts without it.
        hidePauseMask()
        adView?.reset()
    }

    private fun showPauseMask() {
        UIUtils.setViewVisibility(pauseMaskView, View.VISIBLE)
        // A null imageUrl becomes an empty URL.
        backgroundView.setUrl(layer.imageUrl ?: "")
    }

    fun hidePauseMask() {
        UIUtils.setViewVisibility(pauseMaskView, View.GONE)
    }

    fun pauseAd() {
        // Acts only when the ad view exists and is visible, and calls its show().
        if (adView != null && adView?.visibility == VISIBLE) {
            adView?.show()
        }
    }

    fun resumeAd() {
        // Acts only when the ad view exists and is visible, and calls its hide().
        if (adView != null && adView?.visibility == VISIBLE) {
            adView?.hide()
        }
    }

    /**
     * True when the layer reports the checkout counter layer as not showing; this value is passed
     * to the ad view's bind and gates the limit view's focus request.
     */
    private fun isCheckoutCounterHidden(): Boolean {
        return !layer.isLayerShowing(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal)
    }
}
