package com.alvabex.tv.plugin.smallvideo.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.business.ad.listener.AdListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.utility.AnimationUtils
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.Commodity
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.ProductInfoBean
import com.alvabex.tv.plugin.smallvideo.presenter.StreamFeedPresenter
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.smallvideo.utils.SmallVideoLiveAdReporter
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import java.io.Serializable

class SmallVideoFragment : BaseFeedGroupScene(), WeakHandler.IHandler, AdListener, EventHandler,
        RefreshDataSource<BaseFeedItemBean>, LifecycleListener, PlaybackListener, GuideReporter,
        SmallVideoPageHost, SmallVideoReloadable {
    private lateinit var emptyView: EmptyView
    private lateinit var presenter: StreamFeedPresenter
    private lateinit var layoutManager: TvLinearLayoutManager
    private lateinit var commodityCardView: CommodityDetailCardView
    private lateinit var commodityShowingTag: View
    private lateinit var commodityShowingText: TextView
    private lateinit var playerCover: View
    private var isCommodityShown: Boolean = false
    private val isFirstLaunch: Boolean = false
    private var cardDismissed: Boolean = false

    private var weakHandler: WeakHandler? = null
    private var ecommerceLiveBean: EcommerceLiveBean? = null

    private var commodityEnabled: Boolean = false
    private var adBean: ProductInfoBean? = null
    private var cardDismissTime: Long = 0L
    private var commodityCardStartMs: Long = 0

    // 是否启用浮卡上浮动效开关
    private var isFeatureEnabled = EcomLiveLogger.isSwitchBitSet(2)
    private var commodityShowing = false
    private var cellType: Int = 0

    private fun updateCommodityDetail(bean: CommodityDetailInfoBean?, type: ShoppingUpdateType?) {
        if (bean == null) {
            return
        }

        // Goods details are applied only while the current cell is a goods cell. The ad path
        // instead requires CELL_TYPE_VIDEO.
        if (cellType != CELL_TYPE_GOODS) {
            return
        }

        UIUtils.setTxtAndAdjustVisible(commodityShowingText, getString(R.string.commodity_explanation))

        if (isFirstLaunch) {
            commodityCardView.setBackgroundResource(R.drawable.bg_commodity_card)
        } else {
            commodityCardView.setBackgroundResource(R.drawable.bg_ad_product_commodity_cardv)
            (commodityShowingTag.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = VUIUtils.dp2px(31f)
            (commodityCardView.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = VUIUtils.dp2px(-11f)
        }
        // SOLD_OUT and PRODUCT updates share the sold-out rendering. A null or unlisted type falls
        // through to a full data refresh.
        when (type) {
            ShoppingUpdateType.PRICE -> commodityCardView.setCommodityInfoPriceChange(bean)
            ShoppingUpdateType.SOLD_OUT,
            ShoppingUpdateType.PRODUCT -> commodityCardView.setCommodityInfoSoldOut(bean)
            ShoppingUpdateType.CAMPAIGN -> commodityCardView.setCommodityInfoFlashSale(bean)
            else -> commodityCardView.setCommodityInfoData(bean)
        }

        // 更新卡片的时候需要判断功能开关置为使用
        if (commodityEnabled) {
            EcomLiveLogger.reportShowProduct(ecommerceLiveBean, bean.commodity)
            // The entrance only re-runs when the card or tag is not fully opaque, so repeated
            // updates to a card already on screen just refresh its content.
            if (commodityCardView.alpha != 1f ||
                    commodityShowingTag.alpha != 1f) {
                // A zero cardDismissTime means no showing is being timed. It is stamped once per
                // showing and cleared in hideCommodityCard, so the entrance-show event fires once
                // until the card is hidden again.
                if (cardDismissTime == 0L) {
                    cardDismissTime = SystemClock.elapsedRealtime()
                    EcomLiveLogger.reportProductEntranceShow(ecommerceLiveBean, bean.commodity)
                }
                // The sale-code timer follows the same zero-means-idle rule. Its start uses
                // wall-clock time, and the duration in hideCommodityCard is measured on the same
                // clock.
                if (commodityCardView.showSaleCode() && commodityCardStartMs == 0L) {
                    commodityCardStartMs = System.currentTimeMillis()
                    EcomLiveLogger.reportSaleCodeShow(ecommerceLiveBean, bean.commodity, true)
                }
                // Offsets are reset before the entrance, so the card starts from its resting
                // position even if an earlier ad layout shifted it.
                commodityShowingTag.translationY = 0f
                commodityCardView.translationY = 0f
                if (isFeatureEnabled == true) {
                    // A running exit is ended before the entrance starts, so the two animations
                    // never compete for alpha.
                    if (exitAnimator.isRunning()) {
                        exitAnimator.end()
                    }
                    enterAnimator.start()
                } else {
                    commodityCardView.alpha = 1f
                    commodityShowingTag.alpha = 1f
                }
            }
        }
    }

    private fun updateAdProductCard(adProduct: ProductInfoBean?) {
        if (adProduct == null) {
            return
        }

        commodityCardView.setAdProductInfoData(adProduct)
        commodityCardView.setBackgroundResource(R.drawable.bg_ad_product_commodity_cardv)
        UIUtils.setTxtAndAdjustVisible(commodityShowingText, getString(
                R.string.small_video_ad_card_hint))

        if (commodityEnabled) {
            if (!isFirstLaunch) {
                (commodityShowingTag.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = VUIUtils.dp2px(64.5f)
                (commodityCardView.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = 0
            }
            // The ad layout parks the tag 35.5 dp and the card 11 dp lower than the goods layout.
            // The animation started below runs from these offsets.
            commodityShowingTag.translationY = VUIUtils.dp2px(35.5f).toFloat()
            commodityCardView.translationY = VUIUtils.dp2px(11f).toFloat()
            if (isFeatureEnabled == true) {
                if (exitAnimator.isRunning()) {
                    exitAnimator.end()
                }
                hideAnimator.start()
            } else {
                commodityCardView.alpha = 1f
                commodityShowingTag.alpha = 1f
            }
            // An empty string stands in when the creative id or log extra is null, so the event
            // always carries every key.
            AppLogCompat.onEventV3("othershow", "tag", "draw_ad",
                    "refer", "card", "value", adProduct.creativeId ?: "", "log_extra", adBean?.logExtra
                    ?: "", "is_ad_event", "1", "category", "umeng")
            SmallVideoLiveAdReporter.instance.reportProductEntranceShow(adBean)
            SmallVideoLiveAdReporter.instance.reportProductShow(adBean)
            SmallVideoLiveAdReporter.instance.reportSaleCodeShow(adBean)
        }
    }

    // 商品关闭命令
    private fun hideCommodityCard(bean: EcommerceLiveBean, commodity: Commodity) {
        if (cellType != CELL_TYPE_GOODS) {
            return
        }
        // If the card and tag are both already invisible, the duration reports and the hide are
        // both skipped.
        if (commodityCardView.alpha == 0f &&
                commodityShowingTag.alpha == 0f) {
            return
        }
        if (cardDismissTime != 0L) {
            // The showing duration is measured on the same monotonic clock used when it was
            // stamped. Resetting to zero lets the next showing start a new measurement.
            val duration: Long = SystemClock.elapsedRealtime() - cardDismissTime
            cardDismissTime = 0L
            EcomLiveLogger.reportGoodsCardDuration(bean, commodity, duration)
        }
        // 有时间进行计算, 关闭时间节点进行计算
        if (commodityCardView.showSaleCode() && commodityCardStartMs != 0L) {
            val duration = System.currentTimeMillis() - commodityCardStartMs
            commodityCardStartMs = 0L
            EcomLiveLogger.reportSaleCodeDuration(bean, commodity, duration)
        }
        if (isFeatureEnabled == true) {
            // Hiding during the entrance cancels it and snaps to invisible instead of playing the
            // exit, which would otherwise start from a half-faded state.
            if (enterAnimator.isRunning) {
                enterAnimator.cancel()
                commodityCardView.alpha = 0f
                commodityShowingTag.alpha = 0f
                return
            }
            exitAnimator.start()
        } else {
            commodityCardView.alpha = 0f
            commodityShowingTag.alpha = 0f
        }
    }

    private fun hideAdCard() {
        if (cellType != CELL_TYPE_VIDEO) {
            return
        }
        // The ad entrance can be started or running while alpha still reads 0. Without this flag,
        // the early return below would skip hiding, and the card would finish fading in after it
        // should be gone.
        val animationRunning = (isFeatureEnabled == true) && (hideAnimator.isRunning() || hideAnimator.isStarted())
        if (commodityCardView.alpha == 0f &&
                commodityShowingTag.alpha == 0f && !animationRunning) {
            return
        }

        AppLogCompat.onEventV3("othershow_over", "tag", "draw_ad",
                "refer", "card", "value", adBean?.creativeId ?: "", "log_extra", adBean?.logExtra
                ?: "", "is_ad_event", "1", "category", "umeng")
        if (isFeatureEnabled == true) {
            if (hideAnimator.isRunning || hideAnimator.isStarted) {
                hideAnimator.cancel()
                commodityCardView.alpha = 0f
                commodityShowingTag.alpha = 0f
                return
            }
            exitAnimator.start()
        } else {
            commodityCardView.alpha = 0f
            commodityShowingTag.alpha = 0f
        }
    }

    private fun createShowAnimator(): AnimatorSet {
        val tagShowAnimator = ObjectAnimator.ofFloat(
                commodityShowingTag, "alpha", 0f, 1f
        ).apply {
            duration = ANIMATOR_DURATION
        }

        // The tag rises 20 dp to 0 while it fades in. The 30 ms delay makes this first phase last
        // 210 ms, before the card's entrance plays in sequence.
        val tagUpAnimator = ObjectAnimator.ofFloat(
                commodityShowingTag, "translationY", VUIUtils.dp2px(20f).toFloat(), 0f
        ).apply {
            duration = ANIMATOR_DURATION
            startDelay = ANIMATOR_START_DELAY_FOLLOW_VIEW
        }

        val animatorFollowView = AnimatorSet().apply { playTogether(tagShowAnimator, tagUpAnimator) }
        return AnimatorSet().apply { playSequentially(animatorFollowView, buildEnterAnimator()) }
    }

    /**
     * Timeline from start(): 180 ms overall delay, then the tag fades in over 0–180 ms. The tag
     * moves from 15.5 dp to 35.5 dp over 30–210 ms, and the card enters from 210 ms, which is 390
     * ms after start.
     */
    private fun createFadeInAnimator(): AnimatorSet {
        val animatorSet = AnimatorSet()
        val followViewAplhaAnimator = AnimationUtils.animateFadeIn(
                commodityShowingTag,
                ANIMATOR_DURATION
        )
        val followViewUpAnimator = AnimationUtils.animateTransY(
                commodityShowingTag, VUIUtils.dp2px(15.5f), VUIUtils.dp2px(35.5f),
                ANIMATOR_DURATION
        ).apply {
            startDelay = ANIMATOR_START_DELAY_FOLLOW_VIEW
        }
        val enterCardShowAnimator = buildEnterAnimator().apply {
            startDelay = 210L
        }
        animatorSet.playTogether(followViewAplhaAnimator, followViewUpAnimator,
                enterCardShowAnimator)
        animatorSet.startDelay = ANIMATOR_START_DELAY_DETAIL_VIEW
        return animatorSet

    }

    class PreloadReleaseTask : Runnable {

        override fun run() {
            VideoPreloadManager.launchPreloadTask()
        }
    }

    /**
     * The preloaded flag becomes true only after preloading has been allowed, so callers can tell
     * whether this task has run.
     */
    class PreloadFlagTask : Runnable {
        var preloaded: Boolean = false

        override fun run() {
            VideoPreloadManager.setCanStartPreload(true)
            preloaded = true
        }
    }

    companion object {
        /**
         * The cell type selects which card path is active: CELL_TYPE_VIDEO for ad cards,
         * CELL_TYPE_GOODS for goods cards.
         */
        const val CELL_TYPE_VIDEO = 0
        const val CELL_TYPE_GOODS = 354
        const val ANIMATOR_DURATION = 180L
        const val ANIMATOR_START_DELAY_FOLLOW_VIEW = 30L
        const val ANIMATOR_START_DELAY_DETAIL_VIEW = 180L

        fun newInstance(channelId: Long, uiConf: ChannelUiConf): SmallVideoFragment {
            // The category load is marked as started when the fragment is created, before it is
            // attached.
            CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
            return SmallVideoFragment().apply {
                arguments = Bundle().apply {
                    putLong("channel_id", channelId)
                    // uiConf is stored as Serializable, so the cast fails at runtime if the
                    // ChannelUiConf instance does not implement it.
                    putSerializable("uiconfig", uiConf as Serializable)
                }
            }
        }
    }
}
