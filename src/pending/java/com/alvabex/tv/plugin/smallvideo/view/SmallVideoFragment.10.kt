package com.alvabex.tv.plugin.smallvideo.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import com.bytedance.android.purelive.api.model.PureLivePlayerStatus
import com.bytedance.android.purelive.api.model.PureShoppingData
import com.bytedance.android.purelive.api.model.RoomStatus
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.topview.AdController
import com.alvabex.tv.plugin.common.business.ad.topview.AdListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoFeedAdapter
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoLiveAdBean
import com.alvabex.tv.plugin.smallvideo.presenter.StreamFeedPresenter
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.smallvideo.utils.SmallVideoLiveAdReporter
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.utils.TimeUtils
import java.util.TreeMap
import kotlin.Lazy
import org.json.JSONException
import org.json.JSONObject

class SmallVideoFragment : BaseFeedGroupScene(),
    WeakHandler.IHandler,
    AdListener,
    EventHandler,
    RefreshDataSource<BaseFeedItemBean>,
    LifecycleListener,
    PlaybackListener,
    FeedPlayView,
    SmallVideoPageHost,
    SmallVideoReloadable {

    private lateinit var weakHandler: WeakHandler

    private var cardDismissed: Boolean = false
    private var cardContainerView: View? = null

    private var adPlayerController: SubAdController? = null
    private var adController: AdController? = null
    private var ecommerceLiveBean: EcommerceLiveBean? = null
    private var commodityEnabled: Boolean = false
    private var commodityDetail: CommodityDetailInfoBean? = null
    private var feedItem: BaseFeedItemBean? = null
    private var adEventLogged: Boolean = false
    private var channelId: Long = 0L
    private var lastPlayTime: Long = 0

    private var cardShowTime: Long = 0
    private val isFirstLaunch: Boolean = false

    private var emptyView: EmptyView? = null

    private lateinit var videoRecyclerView: MixedFeedRecyclerView

    private var mediaView: SimpleMediaView? = null
    private var liveView: LivePlayerView? = null
    private lateinit var mediaBorderView: View

    private lateinit var commodityCardView: CommodityDetailCardView
    private lateinit var commodityShowingTag: View
    private var playerCover: View? = null
    private lateinit var presenter: StreamFeedPresenter

    private lateinit var videoAdapter: SmallVideoFeedAdapter
    private lateinit var layoutManager: TvLinearLayoutManager
    /**
     * The animators are built lazily because they target lateinit views that must be bound before
     * first use.
     */
    private val enterAnimator :Lazy<AnimatorSet> = lazy {buildEnterAnimator()}
    private val dismissCardAnimatorSet = lazy { buildExitAnimator() }
    private val hideAnimator : Lazy<AnimatorSet> = lazy { buildHideAnimator() }
    private var commodityShowing: Boolean = false

    private var currentIndex: Int = 0
    private var maxPosition: Int = 0
    private var autoScrollEnabled = false

    private val groupPlayCounts = TreeMap<Long, Int?>()
    private val indexMapByTime = TreeMap<Long, Int>()


    private fun buildEnterAnimator(): AnimatorSet {
        // The card fades in and grows from 70% to full size together over 180 ms.
        val animator = AnimatorSet().setDuration(180)
        animator.playTogether(
            ObjectAnimator.ofFloat(commodityCardView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(commodityCardView, "scaleX", .7f, 1f),
            ObjectAnimator.ofFloat(commodityCardView, "scaleY", .7f, 1f)
            )
        return animator
    }

    private fun buildExitAnimator(): AnimatorSet {
        val animator = AnimatorSet()
        // Card and showing tag fade out together so the tag never outlives the card.
        animator.playTogether(
            ObjectAnimator.ofFloat(commodityCardView, "alpha", 1f, 0f)
                .setDuration(180),
            ObjectAnimator.ofFloat(commodityShowingTag, "alpha", 1f, 0f)
                .setDuration(180)
        )
        return animator
    }


    private fun handlePlayerStatus(holder: SmallVideoViewHolder, data: Any?) {
        if (data === PureLivePlayerStatus.PREPARED) {
            holder.showPlayOver()
            // The live path has no info-loading phase, so info_consume is 0 and the total equals
            // play time since lastPlayTime.
            reportRender(0, System.currentTimeMillis() - lastPlayTime)
            // Elapsed realtime is used because it does not jump with wall-clock changes; the
            // window duration is measured from this point.
            cardShowTime = SystemClock.elapsedRealtime()
        } else if (data === PureLivePlayerStatus.ERROR) {
            holder.showPlayError()
            updateLiveState(true)
        }
    }

    private fun reportRender(infoConsume: Long, playConsume: Long) {
        val reportParams: JSONObject = JSONObject()
        try {
            reportParams.put("total_duration", infoConsume + playConsume)
            reportParams.put("category_name", TvConstants.CATEGORY_SMALL_VIDEO)
            reportParams.put("is_fullscreen", if (isAutoPlayEnabled()) 1 else 0)
            reportParams.put("info_consume", infoConsume)
            reportParams.put("video_type", "live_video")
            reportParams.put("play_consume", playConsume)
        } catch (e: JSONException) {
        }
        AppLogCompat.onEventV3("select_video_to_render", reportParams)
    }

    private fun handleRoomStatus(holder: SmallVideoViewHolder, data: Any?) {
        if (data === RoomStatus.ROOM_FINISH) {
            holder.showPlayOverLayout()
            updateLiveState(true)
        } else if (data === RoomStatus.ROOM_ENTER_FAILED) {
            holder.showPlayError()
            updateLiveState(true)
        } else if (data === RoomStatus.ROOM_ANCHOR_LEAVING) {
            holder.showAuthorLeave()
        } else if (data === RoomStatus.ROOM_ANCHOR_BACK) {
            holder.showPlayOver()
        }
    }

    private fun updateLiveState(playNext: Boolean) {
        liveView?.stop2()
        hideCommodityCard(ecommerceLiveBean, commodityDetail?.getCommodity())
        if (playNext) {
            // Captured now so the delayed check compares against the index at the time the live
            // ended, not whatever index is current 1.5 seconds later.
            val latestIndex = currentIndex
            // Auto-advance is scheduled only when the current index is at or past maxPosition.
            if (maxPosition <= latestIndex) {
                videoRecyclerView.postDelayed({
                    // Skipping ahead only when the page size still equals the captured index keeps
                    // a stale callback from advancing after the feed has grown or the user has
                    // moved.
                    if (pageSize == latestIndex) videoRecyclerView.playNext()
                }, 1500)
            }
        } else {
            if (PluginSettings.inst().mStopLiveWhenAnimate.enable()) {
                val viewHolder: SmallVideoViewHolder? =
                    videoRecyclerView.curPlayingViewHolder as? SmallVideoViewHolder
                viewHolder?.run {
                    showCover()
                }

                ecommerceLiveBean?.run {
                    // A zero cardShowTime means the PREPARED status was never seen, so a duration
                    // of 0 is reported instead of time since boot.
                    val duration = if (cardShowTime != 0L) SystemClock.elapsedRealtime() - cardShowTime else 0L
                    EcomLiveLogger.reportLiveWindowDuration(this, commodityEnabled, duration)
                }
            }
        }
    }

    private fun handleWatchCount(holder: SmallVideoViewHolder, data: Any?) {
        if (!autoScrollEnabled) {
            return
        }
        // A zero count is ignored; a real update turns updates off for 1000 ms so that bursts of
        // count changes redraw the holder at most once per second.
        if (data is Long && data != 0L) {
            autoScrollEnabled = false
            holder.watchCount = data
            holder.updateWatchCount(data)
            ecommerceLiveBean?.watchCount = data
            holder.itemView.postDelayed({ autoScrollEnabled = true }, 1000)
        }
    }

    private fun handleShoppingUpdate(data: Any?) {
        when {
            data === PureShoppingData.CREATE_OR_UPDATE || data === PureShoppingData.AUCTION_STATUS_CHANGE
                    || data === ShoppingUpdateType.PRICE || data === ShoppingUpdateType.SOLD_OUT
                    || data === ShoppingUpdateType.CAMPAIGN || data === ShoppingUpdateType.PRODUCT
                    || data === ShoppingUpdateType.PRODUCT_CHANGE -> {
                // Every listed change type reloads the full commodity detail; the PureShoppingData
                // values are not ShoppingUpdateType, so they are passed on as null.
                presenter.loadCommodityDetail(ecommerceLiveBean?.id, ecommerceLiveBean?.ownerId, data as? ShoppingUpdateType)
            }
            data === PureShoppingData.CANCEL -> {
                hideCommodityCard(ecommerceLiveBean, commodityDetail?.getCommodity())
                // Cleared after hiding so the card is not redrawn from a cancelled commodity.
                commodityDetail = null
            }
        }
    }

    private fun reportAdPlay(stateInquirer: VideoStateInquirer?, playEntity: PlayEntity?, isCompleted: Boolean) {
        var liveAdBean: SmallVideoLiveAdBean? = null

        var streamBean = playEntity?.bundle?.getSerializable("streamBean")
        if (streamBean is StreamBean) {
            if (stateInquirer != null && streamBean.businessModel != null && streamBean.businessModel?.isSmallVideoAd == true) {
                // A break is logged only once per flag; a completion is always logged, even after
                // an earlier break.
                if (!isCompleted && adEventLogged) {
                    return
                }
                adEventLogged = true
                val position = stateInquirer.currentPosition
                val videoLength = stateInquirer.duration
                // The position becomes a percent of the video length, sent truncated to a whole
                // number.
                val currentPosition = TimeUtils.timeToFloatPercent(position, videoLength)
                val watchedDuration = stateInquirer.watchedDuration.toString()
                val playedDuration = videoLength.toString()
                val adId = streamBean.businessModel.smallVideoAdId
                val extra = streamBean.businessModel.logExtra
                AppLogCompat.onEventV3(
                    if(isCompleted) "play_over" else "play_break",
                    "tag",
                    "draw_ad",
                    "duration",
                    watchedDuration,
                    "video_length",
                    playedDuration,
                    "percent",
                    currentPosition.toInt().toString(),
                    "value",
                    adId,
                    "log_extra",
                    extra,
                    "is_ad_event",
                    "1", "category", "umeng"
                )
            }
        }

        // This runs even when the stream branch above already logged, so both the draw-ad event
        // and the live-ad report can be sent for one play end.
        if (feedItem != null) {
            if (!isCompleted && adEventLogged) {
                return
            }
            adEventLogged = true
            liveAdBean = (feedItem as? SmallVideoBean)?.liveAdBean
            SmallVideoLiveAdReporter.reportPlayEnd(liveAdBean, stateInquirer, isCompleted)
        }
    }

    override fun handleEvent(event: String?, data: Bundle?): Boolean {
        when (event) {
            "operation_request_full_screen" -> {
                videoRecyclerView.requestFocus()
                setChannelVisible(false)
                // Message 1 is cancelled and cardDismissed set so the card does not reappear on
                // top of full screen.
                weakHandler.removeMessages(1)
                cardDismissed = true
                // When the border is visible, message 2 is rescheduled for 3 s from now rather
                // than stacking a second copy.
                if (mediaBorderView.visibility == View.VISIBLE) {
                    weakHandler.removeMessages(2)
                    weakHandler.sendEmptyMessageDelayed(2, 3000L)
                }
                return true
            }
            "operation_request_small_screen" -> {
                setChannelVisible(true)
                return true
            }
            "operation_request_next" -> {
                var videoBean = videoAdapter.getFeedItem(currentIndex) as? SmallVideoBean
                videoRecyclerView.playNext()
                // The bean is read before playNext moves playback, so the counters are updated for
                // the item being left, not the new one; a null bean or group id makes the event
                // unhandled.
                videoBean?.groupId?.run {
                    if (groupPlayCounts.containsKey(this)) {
                        // A group whose stored count is null stays null, because minus is applied
                        // through a safe call.
                        groupPlayCounts[this] = groupPlayCounts[this]?.minus(1)
                    }
                    if (indexMapByTime.containsKey(this)) {
                        // The elvis result is discarded, so an existing entry keeps its value;
                        // only a missing group gets the initial count of 1.
                        indexMapByTime[this]?:let {1}
                    } else {
                        indexMapByTime[this] = 1
                    }
                    return true
                }?: return false
            }
            "operation_request_prev" -> {
                // Captured before playPrevious for the same reason as the next handler: the counts
                // belong to the item being left.
                var videoBean = videoAdapter.getFeedItem(currentIndex) as? SmallVideoBean
                videoRecyclerView.playPrevious()
                videoBean?.groupId?.run {
                    if (groupPlayCounts.containsKey(this)) {
                        groupPlayCounts[this] = groupPlayCounts[this]?.minus(1)
                    }
                    if (indexMapByTime.containsKey(this)) {
                        indexMapByTime[this]?:let {1}
                    } else {
                        indexMapByTime[this] = 1
                    }
                    return true
                }?:return false
            }
        }

        return false
    }

    private fun bindAdController() {
        adController = PluginServiceLocator.obtainService(AdService::class.java).createTopviewAd(
            channelId,
            this
        )
        // An unavailable controller is dropped so later calls see null and skip the ad entirely.
        if (!adController!!.isAvailable()) {
            adController = null
        }
    }

    private fun tryShowAd(displayStream: Boolean): Boolean {
        var adShowing = false
        adController?.run {
            if (this.isReady()) {
                adShowing = this.play()
                // Layout is paused while the ad plays so the feed cannot scroll beneath it; a
                // failed play resumes normal playback.
                if (adShowing) {
                    videoRecyclerView.pauseLayout()
                } else {
                    onResume2()
                }
            } else if (displayStream) {
                this.dismiss()
            }
        }
        return adShowing
    }

    override fun isAdShowing(): Boolean {
        // No controller counts as no ad showing.
        return adController?.isShowing() ?: false
    }

    class PreloadReleaseTask : Runnable {
        override fun run() {
            VideoPreloadManager.launchPreloadTask()
        }
    }

    class PreloadFlagTask : Runnable {
        var preloaded: Boolean = false

        override fun run() {
            // Sets the global flag that allows preloading to start and records locally that this
            // task has run.
            VideoPreloadManager.canStartPreload = true
            preloaded = true
        }
    }

    private fun getEnterAnimator(): AnimatorSet {
        return enterAnimator.value
    }

    private fun getDismissCardAnimatorSet(): AnimatorSet {
        return dismissCardAnimatorSet.value
    }

    private fun getHideAnimator(): AnimatorSet {
        return hideAnimator.value
    }

    companion object {
        /**
         * Load tracking starts here, before the fragment exists, so the measured category load
         * time includes fragment creation.
         */
        fun newInstance(channelId: Long, uiConf: ChannelUiConf): SmallVideoFragment {
            CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
            val f = SmallVideoFragment()
            val args = Bundle()
            args.putLong("channel_id", channelId)
            args.putSerializable("uiconfig", uiConf)
            f.arguments = args
            return f
        }
    }

    override fun showLoading4() {

    }

    override fun reload() {

    }

    override fun handleCommand(command: String?, data: Bundle?): Boolean {
        return false
    }

    override fun hasMore(): Boolean {
        return false
    }

    override fun getCursor(): String {
        return "SmallVIdeoScene"
    }
}
