package com.alvabex.tv.plugin.smallvideo.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.bytedance.dataplatform.app_framework.Experiments
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.listener.AdListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.OnTouchScrollListener
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.component.PlayerComponent
import com.alvabex.tv.plugin.library.player.playback.FpsMonitor
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoAdapter
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoViewHolder
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoViewHolder2
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.presenter.StreamFeedPresenter
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.smallvideo.utils.SmallVideoLiveAdReporter
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.KeyEventUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.JsonUtil
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.utils.TimeUtils

class SmallVideoFragment : BaseFeedGroupScene(), WeakHandler.IHandler, AdListener,
    EventHandler, RefreshDataSource<BaseFeedItemBean>, LifecycleListener,
    PlaybackListener,
    GuideReporter, SmallVideoPageHost, SmallVideoReloadable {

    private lateinit var mChannelSceneAnimator: ValueAnimator
    private lateinit var mAnimEndListener: AnimatorListenerAdapter
    private lateinit var mAnimUpdateListener: ValueAnimator.AnimatorUpdateListener
    private var playerComponent: PlayerComponent? = null
    private lateinit var mIVideoPlayListener: IVideoPlayListener
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var placeLayout: PlaceLayout
    private lateinit var emptyView: EmptyView
    private lateinit var mRvVideos: MixedFeedRecyclerView
    private lateinit var mSimpleMediaView: SimpleMediaView
    private lateinit var liveView: LivePlayerView
    private lateinit var mediaBorderView: View
    private lateinit var commodityShowingTag: View
    private lateinit var rootLayout: View
    private lateinit var commodityDetailCardView: CommodityDetailCardView
    private lateinit var hintLayout: View
    private lateinit var hintTextView: TextView
    private lateinit var hintIconView: View
    private lateinit var presenter: StreamFeedPresenter
    private lateinit var mVideoAdapter: SmallVideoAdapter
    private lateinit var videoLayoutManager: TvLinearLayoutManager
    private var autoPlayEnabled = EcomLiveLogger.isSwitchBitSet(0)

    private var isFeatureEnabled = EcomLiveLogger.isSwitchBitSet(2)

    companion object {
        private const val MSG_HIDE_CARD = 1

        private const val MSG_AUTO_HIDE_BORDER = 2

        // The channel id and UI config travel in the arguments bundle so they survive fragment
        // recreation.
        fun newInstance(channelId: Long, conf: ChannelUiConf?): SmallVideoFragment {
            CategoryLoadTracker.getInstance().onCategoryCreated(TvConstants.CATEGORY_SMALL_VIDEO)
            val fragment = SmallVideoFragment()
            val bundle = Bundle()
            bundle.putLong("channel_id", channelId)
            bundle.putSerializable("uiconfig", conf)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    class PreloadReleaseTask : Runnable {
        override fun run() {
            VideoPreloadManager.startOsPlayerPreload()
        }
    }

    class CategoryPreloadTask : Runnable {
        var isPreloaded = false

        override fun run() {
            // Allows preloading to start and marks the task done, so the render start and progress
            // triggers do not run it again.
            VideoPreloadManager.setCanStartPreload(true)
            isPreloaded = true
        }
    }

    private val isFirstLaunch = false

    private lateinit var contentView: View

    private fun setupListeners() {
        mRvVideos.setOnFoucsChangeListener(
            object : CommonRecyclerView.FocusListener {
                override fun onChildFocus(child: View, focused: View) {
                    updateCardState(false)
                    // Focus moving to a list child cancels any pending card hide and marks the
                    // card dismissed, so render start does not schedule it again.
                    weakHandler.removeMessages(MSG_HIDE_CARD)
                    cardDismissed = true
                    // A visible border is hidden again 3 seconds after the last focus change; the
                    // earlier message is removed so the timer restarts.
                    if (mediaBorderView.visibility == View.VISIBLE) {
                        weakHandler.removeMessages(MSG_AUTO_HIDE_BORDER)
                        weakHandler.sendEmptyMessageDelayed(
                            MSG_AUTO_HIDE_BORDER,
                            3000L
                        )
                    }
                }

                override fun onFocusLeave(lastFocusChild: View, nextFocus: Int) {
                    if (!isCommodityEnabled) {
                        UIUtils.setViewVisibility(mediaBorderView, View.INVISIBLE)
                    }
                }
            })

        mRvVideos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                FpsMonitor.onPageScroll(TvConstants.CATEGORY_SMALL_VIDEO, newState)
                if (isCommodityEnabled) {
                    // In touch mode the border is handled by the touch scroll callbacks instead.
                    if (!mRvVideos.isInTouchMode) {
                        weakHandler.removeMessages(MSG_AUTO_HIDE_BORDER)
                        UIUtils.setViewVisibility(mediaBorderView, View.VISIBLE)
                        weakHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BORDER, 3000)
                    }
                }
            }
        })
        mRvVideos.setOnTouchScrollListener(object : OnTouchScrollListener {
            override fun onTouchScrollStart() {
                mRvVideos.onTouchScrollStart()
                UIUtils.setViewVisibility(mediaBorderView, View.INVISIBLE)
            }

            override fun onTouchScrollEnd(scrollStop: Boolean, scrollDown: Boolean) {
                mRvVideos.onTouchScrollEnd(scrollStop, scrollDown)
                UIUtils.setViewVisibility(mediaBorderView, View.VISIBLE)
            }
        })
        mRvVideos.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            override fun onItemPreSelected(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {

            }

            override fun onItemSelected(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {
            }

            override fun onItemClick(
                parent: RecyclerView,
                itemView: View,
                position: Int
            ) {
                // Index 5 is the live ad item: clicking it reports the click and opens the live
                // player with the live bean, and no other click handling runs.
                if (currentVideoIndex == 5) {
                    val feed = lastFeedItem
                    if (feed is SmallVideoBean) {
                        val liveAdBean = feed.liveAdBean
                        if (liveAdBean != null) {
                            SmallVideoLiveAdReporter.onLiveAdClick(liveAdBean)
                            val intent = Intent(activity, LivePlayerSceneActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("live_bean", liveAdBean)
                            intent.putExtra("live_bean", bundle)
                            activity?.startActivity(intent)
                        }
                    }
                    return
                }

                // Index 0 only shows a hint; which hint depends on whether both the card and its
                // tag are fully transparent.
                if (currentVideoIndex == 0) {
                    if (commodityDetailCardView.alpha == 0f
                        && commodityShowingTag.alpha == 0f
                    ) {
                        ToastUtils.showCenterToast(
                            sceneContext,
                            getString(R.string.small_video_ad_click_hint_without_card)
                        )
                    } else {
                        ToastUtils.showCenterToast(
                            sceneContext,
                            getString(R.string.small_video_ad_click_hint)
                        )
                    }
                } else if (currentVideoIndex != 354) {
                    if (isAuthorDisplayEnabled && mVideoAdapter.isDataReady()) {
                        // The author profile opens only when the clicked position is the current
                        // page and the adapter data is ready.
                        if (pageSize == position) {
                            if (isCommodityEnabled &&
                                isCommodityEnabled
                            ) {
                                val feed = mVideoAdapter.getFeedItem(pageSize)
                                if (feed is SmallVideoBean) {
                                    val userInfo = feed.userInfo
                                    if (userInfo != null) {
                                        val extJSON = JsonUtil.buildJsonObject(
                                            "is_fullscreen",
                                            "1",
                                            "position",
                                            "detail",
                                            "is_follow_blank",
                                            "0",
                                            "tab_name",
                                            "small_video",
                                            "author_id",
                                            userInfo.userId,
                                            "enter_from",
                                            "click_category",
                                            "impr_id",
                                            feed.logPb?.impr_id ?: "",
                                            "group_id",
                                            feed.groupId.toString(),
                                            "group_source",
                                            feed.groupSource.toString(),
                                            "is_following",
                                            if (userInfo.isFollow) "1" else "0",
                                            "category_name",
                                            TvConstants.CATEGORY_SMALL_VIDEO,
                                            "impr_type",
                                            feed.logPb?.impr_type,
                                            "percent",
                                            TimeUtils.timeToFloatPercent(
                                                mSimpleMediaView.currentPosition,
                                                mSimpleMediaView.duration
                                            ).toString(),
                                            "finish_count",
                                            (finishCountMap[feed.groupId] ?: 0).toString(),
                                            "unfinish_count",
                                            (unfinishCountMap[feed.groupId] ?: 0).toString()
                                        )
                                        PluginServiceLocator.obtainService(ActionComponents::class.java)
                                            .streamActionService.openUserProfile(
                                                activity,
                                                userInfo,
                                                extJSON
                                            )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        mIVideoPlayListener = object : IVideoPlayListener.Stub() {
            override fun onEngineInitPlay(
                playStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity
            ) {
                super.onEngineInitPlay(playStateInquirer, playEntity)
                // On the ad items autoplay is turned off and a play event is logged, the regular
                // ad at index 0 and the live ad at index 5.
                if (currentVideoIndex == 0) {
                    autoPlayEnabled = false
                    AppLogCompat.onEventV3(
                        "auto_play", "tag", "draw_ad", "value",
                        currentFeed?.creativeId ?: "",
                        "log_extra", currentFeed?.logExtra ?: "",
                        "is_ad_event", "1",
                        "category", "umeng"
                    )
                } else if (currentVideoIndex == 5) {
                    autoPlayEnabled = false
                    SmallVideoLiveAdReporter.onLiveAdPlay((lastFeedItem as? SmallVideoBean)?.liveAdBean)
                }
            }

            override fun onRenderStart(playStateInquirer: VideoStateInquirer, playEntity: PlayEntity) {
                super.onRenderStart(playStateInquirer, playEntity)
                if (isAdvancePlayEnabled) {
                    // With advance play enabled, a video that starts rendering while the ad is
                    // showing is paused once and the flag is cleared.
                    if (isAdShowing) {
                        mSimpleMediaView.pause()
                        isAdShowing = false
                    }
                }
                (mRvVideos.getCurPlayingViewHolder() as? SmallVideoViewHolder2)?.let { viewHolder ->
                    viewHolder.onRenderStart()
                } ?: (mRvVideos.getCurPlayingViewHolder() as? SmallVideoViewHolder)?.let { viewHolder ->
                    viewHolder.onRenderStart()
                }
                val preloadNum = PluginSettings.inst().mSmallVideoPreloadNum.get()

                if (!PluginSettings.inst().mEnableBufferPreload.enable()) {
                    // 预加载当前位置前后 preloadNum 个视频
                    val start = pageSize - preloadNum
                    val end = pageSize + preloadNum
                    for (i in start..end) {
                        // The current page is already playing, so it is not preloaded again.
                        if (i == pageSize) continue
                        // Indices outside the list are not filtered here; anything that is not a
                        // SmallVideoBean is skipped by the type check below.
                        val feed = mVideoAdapter.getFeedItem(i)
                        if (feed is SmallVideoBean) {
                            val streamBean = feed.streamBean
                            if (streamBean != null) {
                                if (PluginSettings.inst().mVideoPreloadSetting.q()) {
                                    if (PluginSettings.inst().mSmallVideoDataLoaderEnable.enable()) {
                                        VideoPreloadManager.preloadVideoDirect(
                                            streamBean,
                                            false
                                        )
                                    }
                                } else {
                                    // Without play info only the video id is available, so the
                                    // preload goes by id; otherwise the stream data is passed
                                    // directly.
                                    if (TextUtils.isEmpty(streamBean.video_play_info)) {
                                        PreloadManager.getInstance().preloadVideo(
                                            streamBean.video_id,
                                            VideoPlayHelper.portraitResolution
                                        )
                                    } else {
                                        PreloadManager.getInstance().preloadStream(
                                            streamBean,
                                            VideoPlayHelper.portraitResolution
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                tryPreloadOsPlayer()

                val autoHideDelay =
                    PluginSettings.inst().mSmallVideoFullscreenTriggerTime.get() ?: 0
                // The auto-hide timer is started at most once per dismissal cycle: cardDismissed
                // is set before the message is posted, and a non-positive delay leaves the card in
                // place.
                if (!cardDismissed) {
                    if (autoHideDelay > 0) {
                        cardDismissed = true
                        weakHandler.sendEmptyMessageDelayed(MSG_HIDE_CARD, autoHideDelay.toLong())
                    }
                }
                val nextItem = mVideoAdapter.getFeedItem(pageSize + 1) as? SmallVideoBean
                val handler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
                // While the key handler's scene is visible, the media view is released right after
                // rendering starts.
                if (handler?.isVisible == true) {
                    if (mediaViewRaw != null) {
                        mSimpleMediaView.release()
                    }
                }

                // A once-only preload: when the trigger mode is 1 it fires after the configured
                // delay from render start; mode 2 is handled by progress updates instead.
                if (!preloadTask.isPreloaded) {
                    if (PluginSettings.inst().mVideoPreloadSetting.o().get() == 1) {
                        weakHandler.postDelayed(preloadTask, PluginSettings.inst().mVideoPreloadSetting.p().get())
                    }
                }
            }

            private var osPlayerPreloadTask: Runnable? = null

            private fun tryPreloadOsPlayer() {
                // The OS player preload applies only when the portrait OS player is in use.
                if (!PlayerLocalDefaultSettings.portVideoOSPlayer()) {
                    return
                }
                // preload os player
                if (!PluginSettings.inst().mVideoPreloadSetting.n().enable()) {
                    // When the setting is off, the experiment decides; a positive result enables
                    // the preload.
                    val getPreLoadResult = Experiments.getOSPlayerPreloadExperiment(true)
                    if (getPreLoadResult > 0) {
                        schedulePreload()
                    }
                } else {
                    schedulePreload()
                }
            }

            private fun schedulePreload() {
                // The task is created lazily and reused, so the removeCallbacks below can cancel
                // an earlier posting of the same instance.
                if (osPlayerPreloadTask == null) {
                    osPlayerPreloadTask = PreloadReleaseTask()
                }
                if (weakHandlerOrNull != null) {
                    // Removing before posting keeps only one pending OS player preload, pushed
                    // back 15 seconds from the latest render start.
                    weakHandler.removeCallbacks(osPlayerPreloadTask)
                    weakHandler.postDelayed(osPlayerPreloadTask, 15 * 1000)
                }
            }

            override fun onVideoCompleted(
                playStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity?
            ) {
                val streamBean = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
                val smallVideoBean = mVideoAdapter.getFeedItem(pageSize) as? SmallVideoBean
                if (streamBean != null && smallVideoBean != null) {
                    // Counters change only when the completed stream matches the item on the
                    // current page, so a late completion from another item does not touch them.
                    if (streamBean.video_id == smallVideoBean.videoId) {
                        mRvVideos.stop()
                        // Items without a group id cannot be counted, so counting stops here.
                        val groupId = smallVideoBean.groupId ?: return
                        // 播放完成，未完成次数减一
                        if (unfinishCountMap.containsKey(groupId)) {
                            val unfinishCount = unfinishCountMap[groupId]
                            unfinishCountMap.put(groupId, unfinishCount?.minus(1))
                        }
                        // 完成次数加一，没有记录时记为1
                        if (finishCountMap.containsKey(groupId)) {
                            val finishCount = finishCountMap[groupId]
                            if (finishCount != null) {
                                finishCountMap[groupId] = finishCount + 1
                            }
                        } else {
                            finishCountMap[groupId] = 1
                        }
                    }
                    // Forwarding happens whenever both beans are present, even if the ids differ.
                    forwardPlayEntityWithFlag(playStateInquirer, playEntity, true)
                }
            }

            override fun onVideoReleased(
                playStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity
            ) {
                super.onVideoReleased(playStateInquirer, playEntity)
                // Pending preload work is cancelled when the video is released, and preloading is
                // disallowed until it is enabled again.
                if (weakHandlerOrNull != null) {
                    weakHandler.removeCallbacks(osPlayerPreloadTask)
                }
                VideoPreloadManager.setCanStartPreload(false)
                weakHandler.removeCallbacks(preloadTask)
            }

            override fun onVideoPreRelease(
                playStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity
            ) {
                super.onVideoPreRelease(playStateInquirer, playEntity)
                forwardPlayEntityWithFlag(playStateInquirer, playEntity, false)
            }

            override fun onPrepare(
                playStateInquirer: VideoStateInquirer,
                playEntity: PlayEntity
            ) {
                super.onPrepare(playStateInquirer, playEntity)
                if (PluginSettings.inst().mGaussImageBackgroundOpt4SmallScene.enable()) {
                    forwardPlayEntity(playStateInquirer, playEntity)
                }

                // Page 2 gets the gradual volume rise; every other page restores the normal
                // volume.
                if (pageSize == 2) {
                    VolumeCrescendoController.start2()
                } else {
                    VolumeCrescendoController.restoreVolume()
                }
            }

            override fun onProgressUpdate(
                playStateInquirer: VideoStateInquirer?,
                playEntity: PlayEntity,
                currentPosition: Int,
                duration: Int
            ) {
                // The card is shown at most once per card cycle: after the configured delay on the
                // ad item, the flag blocks later progress updates.
                if (!isCommodityCardVisible) {
                    if (currentPosition >= PluginSettings.inst().mQianchuanShowCardDelayTime.get() && currentVideoIndex == 0) {
                        (mRvVideos.getCurPlayingViewHolder() as? SmallVideoViewHolder2)?.let { viewHolder ->
                            viewHolder.setCardReady(true)
                            if (isCommodityEnabled) {
                                viewHolder.showCommodityCard()
                                updateFeedBean(currentFeed)
                            }
                        }
                        isCommodityCardVisible = true
                    }
                }

                // 直播广告观看满5秒上报一次
                if (!isLoadingMore && currentVideoIndex == 5 && playStateInquirer != null
                    && playStateInquirer.getWatchedDuration() >= 5000
                ) {
                    val smallVideoLiveAdBean = (lastFeedItem as? SmallVideoBean)?.liveAdBean
                    SmallVideoLiveAdReporter.onLiveAdWatched(smallVideoLiveAdBean)
                    isLoadingMore = true
                }
                if (!preloadTask.isPreloaded) {
                    val triggerTime = PluginSettings.inst().mVideoPreloadSetting.o().get()
                    if (triggerTime == 2){
                        // In trigger mode 2 the preload runs once the remaining time drops to the
                        // configured threshold; e.g. duration 30000, position 27500 and threshold
                        // 3000 leaves 2500 and triggers it.
                        if (duration - currentPosition <= PluginSettings.inst().mVideoPreloadSetting.p().get())
                            preloadTask.run()
                    }

                }
            }
        }
        mSimpleMediaView.registerVideoPlayListener(mIVideoPlayListener)
        mAnimUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            val start = if (!isCommodityEnabled) cardScale else 1f
            val end = if (isCommodityEnabled) cardScale else 1f
            // Linear interpolation between the two scales; with start 1 and end 0.8, a fraction of
            // 0.25 gives 0.95.
            val scale = start + (end - start) * animation.animatedFraction
            mRvVideos.scaleX = scale
            mRvVideos.scaleY = scale
            mediaBorderView.scaleX = scale
            mediaBorderView.scaleY = scale
            // The media and live views are resized instead of scaled, so their layout size follows
            // the list's visual scale frame by frame.
            UIUtils.updateLayout(mSimpleMediaView, (cardWidth * scale).toInt(), (cardHeight * scale).toInt())
            UIUtils.updateLayout(liveView, (cardWidth * scale).toInt(), (cardHeight * scale).toInt())
            // The vertical offset moves in the opposite direction to the scale, reaching the full
            // margin at the end when commodity display is off and returning to zero when it is on.
            val offset =
                VUIUtils.dp2px(activity, cardMarginDp) * if (!isCommodityEnabled)
                    animation.animatedFraction
                else
                    1 - animation.animatedFraction
            rootLayout.translationY = offset
        }
        mAnimEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                updateCardStateAt(true, 1)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                updateCardStateAt(true, 0)
            }
        }
        mChannelSceneAnimator.addUpdateListener(mAnimUpdateListener)
        mChannelSceneAnimator.addListener(mAnimEndListener)
        mRootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            private var lastKeyDownTime: Long = 0
            override fun dispatch(ev: KeyEvent?): Boolean {
                if (ev != null && ev.action == KeyEvent.ACTION_DOWN) {
                    val keyCode = ev.keyCode
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            // Only the first down event of a held back or escape key updates the
                            // card state; auto-repeat events are ignored.
                            if (ev.repeatCount == 0) updateCardState(true)
                        }

                        KeyEvent.KEYCODE_DPAD_UP -> {
                            updateCardState(true)
                        }

                        // 左右键长按或500ms内连续按下时拦截
                        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // A left or right key press passes through only when it is not a long
                            // press and comes more than 500 ms after the last one that passed;
                            // e.g. presses at 1000 and 1400 ms let the first through and consume
                            // the second, returning true so the list does not move.
                            if (!KeyEventUtils.isLongPress(ev.keyCode) && ev.downTime - lastKeyDownTime > 500) {
                                // The timestamp is only updated for presses that pass, so a steady
                                // stream of quick presses keeps being consumed until a 500 ms gap
                                // appears.
                                lastKeyDownTime = ev.downTime
                                return false
                            }
                            return true
                        }
                    }
                }
                return false
            }
        })
        mVideoAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.OnLoadMoreListener {
            override fun onLoadMore(fromHead: Boolean) {
                // Loading from the head and from the tail use different refresh types, each with
                // its own card time.
                if (fromHead) {
                    presenter.loadFeed(RefreshType.loadMoreFrontOrdinal, getTimeForCard(fromHead))
                } else {
                    presenter.loadFeed(RefreshType.loadMoreOrdinal, getTimeForCard(fromHead))
                }
            }

        })
    }

    private var cardTopOffset = -VUIUtils.dp2px(98f)
}
