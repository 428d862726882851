package com.alvabex.tv.plugin.smallvideo.view

import android.animation.AnimatorSet
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.android.purelive.api.callback.PureLiveDataCallback
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.listener.AdListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.live.LivePlayParams
import com.alvabex.tv.plugin.common.business.live.support.RoomTimingTracker
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.LoginStateChangeUpdate
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshController
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoFeedAdapter
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.presenter.StreamFeedPresenter
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.io.Serializable
import java.util.TreeMap

class SmallVideoFragment() : BaseFeedGroupScene(), WeakHandler.IHandler, AdListener, EventHandler, RefreshDataSource<BaseFeedItemBean>, LifecycleListener, PlaybackListener, FeedPlayView, SmallVideoPageHost, SmallVideoReloadable {
  companion object {
    /**
     * The load start for the small video category is marked when the fragment is created, so load
     * timing includes the time taken for setup.
     */
    fun newInstance(channelId: Long, conf: ChannelUiConf): SmallVideoFragment {
      CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
      val fragment = SmallVideoFragment()
      val arguments = Bundle()
      arguments.putLong("channel_id", channelId)
      arguments.putSerializable("uiconfig", conf as Serializable)
      fragment.arguments = arguments
      return fragment
    }
  }

  /**
   * 当前播放的cellType
   */
  private var cellType = 321

  private lateinit var playerCover: View

  private lateinit var presenter: StreamFeedPresenter

  private lateinit var videoAdapter: SmallVideoFeedAdapter

    private val enterAnimator by lazy { AnimatorSet() }

  private var feedCallback: FeedPlaybackListener? = null

  /**
   * 当前播放的视频流
   */
  private var currentStream: StreamBean? = null

  /**
   * 当前播放的带货直播
   */
  private var ecommerceLiveBean: EcommerceLiveBean? = null

  /**
   * 开始播放直播的时间
   */
  private var lastPlayTime: Long = 0

  /**
   * 当前页码
   */
  private var currentIndex = 0

  private val isFirstLaunch = true

  private var loginRefresher: RefreshController? = null

  /**
   * 记录一下各个小视频的播放次数.
   *
   */
  private val groupPlayCounts = TreeMap<Long, Int?>()

  private val advancePlayEnabled = false

  private var weakHandler: WeakHandler? = null

    private lateinit var rootView: TvKeyEventRelativeLayout

  /**
   * 带货播放的标识
   */
  private var commodityEnabled = false

  private var emptyView: EmptyView? = null

  /**
   * 视频列表
   */
    private lateinit var videoRecyclerView: MixedFeedRecyclerView

  /**
   * 小视频
   */
    private lateinit var mediaView: SimpleMediaView

  /**
   * 直播视频流
   */
  private var liveView: LivePlayerView? = null

  private var mediaBorderView: View? = null

  private var cardBorderView: View? = null

  private var cardShadowView: View? = null

  /**
   * 带货商品详情
   */
  private var commodityDetail: CommodityDetailInfoBean? = null

  private var commodityCardStartMs: Long = 0

  private var cardShowTime: Long = 0

  private var cardDismissTime: Long = 0

  private var commodityCardView: CommodityDetailCardView? = null

  private var contentView: View? = null

  private val dismissCardAnimatorSet by lazy { AnimatorSet() }

    private var liveCallback: PureLiveDataCallback? = null

    private var normalWidth = 0

    private var normalHeight = 0

  private val cardWidthAd = 562

  private val cardHeightAd = 420

  private var adShowing = false

    private lateinit var playConfig: PlayerConfig

  override fun onPageChanged(pos: Int, realPos: Int) {
    val item = videoAdapter.getFeedItem(pos)
    // Cell types 0, 5 and 321 play in mediaView, and 354 plays in liveView. The type that was
    // playing decides which player is stopped before the new page takes over.
    if (cellType == 0 || cellType == 5 || cellType == 321) {
      mediaView.pause()
      UIUtils.setViewVisibility(mediaView, View.INVISIBLE)
      hideAdCard()
    } else if (cellType == 354) {
      // 记录直播窗口时长
      if (item is EcommerceLiveBean) {
        // When cardShowTime is 0, no card was shown for this room, so the reported duration is 0
        // and not the full time since boot. playEcommerceLive resets it to 0 for each room.
        val duration: Long = if (cardShowTime != 0L) SystemClock.elapsedRealtime() - cardShowTime else 0
        EcomLiveLogger.reportLiveWindowDuration(item, commodityEnabled, duration)
      }
      // 停止播放
      liveView?.stop2()
      presenter.cancelAll()
      UIUtils.setViewVisibility(liveView, View.INVISIBLE)
      // Hide the card while ecommerceLiveBean and commodityDetail still point at the old room,
      // then clear them so the next live room starts with no card state.
      hideCommodityCard(ecommerceLiveBean, commodityDetail?.commodity)
      commodityCardStartMs = 0
      cardDismissTime = 0
      ecommerceLiveBean = null
      commodityDetail = null
    }
    if (item != null) {
      item.isAuto = false
    }
    // advancePlayEnabled is a constant false, so this block never runs as the code stands.
    if (advancePlayEnabled) {
      val headerCount = videoAdapter.headersCount
      // realPos counts adapter headers, so they are subtracted to get the feed item index.
      val index = realPos - headerCount
      val item = videoAdapter.getFeedItem(index)
      if (item != null && item is SmallVideoBean) {
        setItemVisible(index, false)
        adShowing = true
        UIUtils.setViewVisibility(playerCover, View.VISIBLE)
      }
    }
  }

  override fun isAutoPlayEnabled(): Boolean {
    return commodityEnabled
  }

  private fun playSmallVideo(video: SmallVideoBean) {
    val item = video
    // A missing cellType falls back to 321, the same default this field starts with.
    cellType = video.cellType ?: 321
    // When mHotTopicPlayOpt is off, preloading runs before the video starts playing. When it is
    // on, the matching block at the end of this method runs instead.
    if (!PluginSettings.inst().mHotTopicPlayOpt.enable() && PluginSettings.inst().mEnableBufferPreload.enable()) {
      if (PluginSettings.inst().mVideoPreloadSetting.q()) {
        // 预加载
        preloadStreams()
      } else {
        // 先清空预加载队列
        PreloadManager.getInstance().clearPreloadItems()
        prepareBufferPreload()
      }
    }
    // 关闭直播带货卡片
    hideCommodityCard(ecommerceLiveBean, commodityDetail?.commodity)
    // 关闭小视频的广告卡片
    hideAdCard()

    // 广告商品链接预处理
    prefetchAdProductUrl(video)

    // 通知当前播放的视频流
    currentStream = item.streamBean
    feedCallback?.onStreamSelected(currentStream)

    // 显示播放器
    UIUtils.setViewVisibility(mediaView, View.VISIBLE)
    UIUtils.setViewVisibility(liveView, View.INVISIBLE)

    // 统计play_stream信息
    currentStream?.run {
      // The first play of a group is stored as 0, so each stored value is the number of repeat
      // plays. Example: three plays of the same group_id store 0, then 1, then 2.
      if (groupPlayCounts.containsKey(group_id)) {
        val count = groupPlayCounts[group_id]
        groupPlayCounts[group_id] = count?.plus(1)
      } else {
        groupPlayCounts[group_id] = 0
      }
    }
    val isAuto = item.isAuto
    // 播放小视频
    VideoPlayHelper.playVideo(mediaView, currentStream, false, isAuto, playConfig,
        feedCallback,
        !PluginSettings.inst().mGaussImageBackgroundOpt4SmallScene.enable())
    // 焦点状态归位
    if (OpenApiManager.getInstance().hasOpened("home")) {
      videoRecyclerView!!.requestFocus()
      setChannelVisible(false)
    }
    // Same preload step as the one before playback, but it runs only when mHotTopicPlayOpt is on,
    // so it fires after playVideo has started. The two blocks are exclusive, so each play triggers
    // preloading exactly once when buffer preload is enabled.
    if (PluginSettings.inst().mHotTopicPlayOpt.enable() && PluginSettings.inst().mEnableBufferPreload.enable()) {
      if (PluginSettings.inst().mVideoPreloadSetting.q()) {
        // 预加载
        preloadStreams()
      } else {
        // 先清空预加载队列
        PreloadManager.getInstance().clearPreloadItems()
        prepareBufferPreload()
      }
    }
  }

  /**
   * 广告类型的商品链接预处理
   *
   */
  private fun prefetchAdProductUrl(video: SmallVideoBean) {
    // Prefetching is skipped when the ad already has an image URL, or when the experiment is off.
    if (!video.adBean?.getImageUrl().isNullOrEmpty()) {
      // 有图片链接，不预取
      return
    }
    if (!PluginSettings.inst().mSmallVideoAdProductShortUrl.enable()) {
      // AB实验不生效，不预取
      return
    }
    val adBean = video.adBean ?: return
    val url = adBean.getBuyUrl()
    // A short URL is requested only when there is a buy URL but no detail URL yet.
    if (!url.isNullOrEmpty() && adBean.getDetailUrl().isNullOrEmpty()) {
      presenter.loadShortUrl(url)
    }
  }

  private fun playEcommerceLive(liveRoom: EcommerceLiveBean) {
    // Id，以及进入直播间的开始时间
    RoomTimingTracker.recordTimestamp("invoke_play_2_render_key", liveRoom.roomId, SystemClock.elapsedRealtime())
    // 播放器清除下预加载队列
    if (PluginSettings.inst().mEnableBufferPreload.enable()) {
      PreloadManager.getInstance().clearPreloadItems()
    }

    // 初始化LiveView
    if (liveView == null) {
      val width: Int
      val height: Int
      if (commodityEnabled) {
        width = cardWidthAd
        height = cardHeightAd
      } else {
        width = normalWidth
        height = normalHeight
      }
      // If the fragment is detached there is no activity to build the view, so playback of this
      // room is skipped.
      val activity = activity ?: return
      val liveLayoutParams = RelativeLayout.LayoutParams(width, height)
      liveLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
      // Inserted at child index 3 so that it keeps the same stacking position among rootView's
      // children.
      rootView.addView(PluginServiceLocator.obtainService(LiveViewFactory::class.java).createView(activity).also {
        liveView = it
        it.setRadiusValue(VUIUtils.dp2px(1f))
      }, 3, liveLayoutParams)
    }

    // 卡片切换，需要重新设置一下liveview
    if (ecommerceLiveBean != liveRoom) {
      cellType = 354
      ecommerceLiveBean = liveRoom
      mediaView.release()
      mediaView.hideSurfaceVideoView()
      UIUtils.setViewVisibility(liveView, View.VISIBLE)
      UIUtils.setViewVisibility(mediaView, View.INVISIBLE)
    }
    lastPlayTime = System.currentTimeMillis()
    cardShowTime = 0L
    EcomLiveLogger.reportLiveShow(liveRoom, commodityEnabled)
    liveView?.startLive(LivePlayParams.LivePlayParamsBuilder()
        .setLiveData(liveRoom)
        .setAutoPlay(false)
        .setActivity(activity)
        .setResumed(liveRoom.isAuto!!)
        .setPosition(0)
        .setFullscreen(false)
        .setDataCallback(liveCallback)
        .setShowLoading(false)
        .setShowBackground(false)
        .build())
    (videoRecyclerView.curPlayingViewHolder as? SmallVideoViewHolder)?.showPlayOver()
    presenter.loadCommodityDetail(liveRoom.id, liveRoom.ownerId)
  }

  override fun getItems(): List<BaseFeedItemBean> {
    // Returns an empty list instead of null when the adapter holds no items yet.
    return videoAdapter.feedItems ?: ArrayList()
  }

  override fun getPageNum() = currentIndex

  override fun requestNextPage() {
    // The adapter is refreshed before the next page is requested with the current refresh key. An
    // empty string is used when there is no loginRefresher.
    videoAdapter.notifyDataSetChanged()
    presenter.loadFeed(RefreshType.loginStatusChangeOrdinal, getBehotTime(false),
        false, loginRefresher?.refreshKey ?: "")
  }

  override fun getDeleteType() = LoginStateChangeUpdate.DeleteType.END

  class PreloadReleaseTask : Runnable {
    override fun run() {
      VideoPreloadManager.launchPreloadTask()
    }
  }

  /**
   * preloaded records that this task has run at least once. canStartPreload is set before it.
   */
  class PreloadFlagTask : Runnable {
    var preloaded = false
    override fun run() {
      VideoPreloadManager.canStartPreload = true
      preloaded = true
    }
  }
}
