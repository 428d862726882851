/*
 * A video-player layer that lazily builds a full-size ad card and starts it hidden. It shows the
 * card over a stream only when the player is not in full screen and the bound StreamBean is an
 * ecommerce or normal feed ad. handleVideoEvent drives the state: one event arms isPendingShow and
 * tries to show the card, others disarm it, and full-screen changes toggle it. Another event flips
 * the tips on the card. showAd and hideAd write show and show-over logs only when the card's
 * visibility actually changes, and isShowing reads that visibility.
 */
package com.alvabex.tv.plugin.ad.halfscreen

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.common.business.ad.ecommerce.EcommerceAdLogger
import com.alvabex.tv.plugin.common.business.ad.layer.HalfScreenEcommerceAdLayout
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

/**
 * Holds the starting expanded state, which event 10130 later overwrites.
 */
class HalfScreenEcommerceAdVideoLayer(
    private var isExpanded: Boolean
) : BaseVideoLateInitLayer() {
    private var adLayout: HalfScreenEcommerceAdLayout? = null
    /**
     * Only event 112 sets this, and 100 and 115 clear it, so leaving full screen shows the card
     * again only while it is still set.
     */
    private var isPendingShow = false
    /**
     * Kept so hideAd can name the ad in its show-over log; event 115 clears it.
     */
    private var feedAdInfo: FeedAdInfoBean? = null

    override fun onCreateView(
        context: Context?, inflater: LayoutInflater?
    ): MutableList<Pair<View, RelativeLayout.LayoutParams>>? {
        if (context == null) {
            return null
        }
        // The layout is created once and reused, and it starts GONE so isShowing stays false until
        // showAd runs.
        if (adLayout == null) {
            adLayout = HalfScreenEcommerceAdLayout(context)
            UIUtils.setViewVisibility(adLayout, View.GONE)
        }
        return mutableListOf(
            Pair<View, RelativeLayout.LayoutParams>(
                adLayout!!, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        )
    }

    override fun getZIndex(): Int {
        return IVideoLayerType.LAYER_TYPE_HALF_SCREEN_ECOMMERCE_AD.ordinal
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return arrayListOf(100, 112, 300, 115, 10130)
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            100 -> {
                isPendingShow = false
            }
            112 -> {
                isPendingShow = true
                showAd()
            }
            115 -> {
                isPendingShow = false
                hideAd()
                feedAdInfo = null
            }
            300 -> {
                // Only a FullScreenChangeEvent that is leaving full screen tries to show the card;
                // any other type-300 event hides it.
                if (event is FullScreenChangeEvent && !event.isFullScreen) {
                    showAd()
                } else {
                    hideAd()
                }
            }
            10130 -> {
                // The value is true only when params is the Int 0, so null, 1 or a non-Int value
                // gives false and hides the tips.
                isExpanded = event?.params as? Int == 0
                if (isShowing()) {
                    if (isExpanded) {
                        adLayout?.showTips()
                    } else {
                        adLayout?.hideTips()
                    }
                }
            }
        }
        // Every event, handled or not, is still passed to the base layer.
        return super.handleVideoEvent(event)
    }


    private fun showAd() {
        if (isPendingShow) {
            val videoStateInquirer: VideoStateInquirer? = videoStateInquirer
            // If the inquirer is null, the comparison is null == false, which is false, so nothing
            // is shown.
            if (videoStateInquirer?.isFullScreen == false) { // only show outside full screen mode
                (serializableBean as? StreamBean)?.run {
                    if (isEcommerceAd || isNormalFeedAd) {
                        feedAdInfo = feedAdInfoBean
                        initLayer()

                        adLayout?.bindData(this)
                        adLayout?.startLabelSlide()
                        if (isExpanded) adLayout?.showTips() else adLayout?.hideTips()
                        // The visibility is set after this check, so the show logs fire only on
                        // the hidden-to-visible change, and repeated showAd calls do not log
                        // again.
                        if (!isShowing()) {
                            EcommerceAdLogger.reportOtherShow(this.feedAdInfoBean, "card_in_list")
                            EcommerceAdLogger.reportProductEntranceShow(this, DyTokenManager.isAccountAvailable())
                        }
                        UIUtils.setViewVisibility(adLayout, View.VISIBLE)
                    }
                }
            }
        }
    }

    private fun hideAd() {
        if (adLayout == null) {
            return
        }
        adLayout?.stopLabelSlide()
        // The show-over log fires only when the card was visible, so hiding twice logs once.
        if (isShowing()) {
            EcommerceAdLogger.reportOtherShowOver(feedAdInfo, "card_in_list")
        }
        UIUtils.setViewVisibility(adLayout, View.GONE)
    }


    /**
     * The layout's visibility is the only record of whether the card is shown.
     */
    override fun isShowing(): Boolean {
        return adLayout?.visibility == View.VISIBLE
    }
}
