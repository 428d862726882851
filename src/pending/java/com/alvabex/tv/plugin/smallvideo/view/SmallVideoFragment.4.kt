package com.alvabex.tv.plugin.smallvideo.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import com.bytedance.android.purelive.api.model.ShoppingUpdateType
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.controller.AdController
import com.alvabex.tv.plugin.common.business.ad.controller.AdListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.utility.CollectionUtils
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoFeedAdapter
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.ProductInfoBean
import com.alvabex.tv.plugin.smallvideo.cache.SmallVideoCache
import com.alvabex.tv.plugin.smallvideo.presenter.StreamFeedPresenter
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import java.io.Serializable
import java.util.ArrayList

class SmallVideoFragment : BaseFeedGroupScene(), WeakHandler.IHandler,
    AdListener, EventHandler, RefreshDataSource<BaseFeedItemBean>,
    LifecycleListener, PlaybackListener, FeedPlayView, SmallVideoPageHost, SmallVideoReloadable {
    companion object {
        /**
         * uiConf is stored as Serializable, so the runtime type passed in must implement
         * Serializable or the cast throws.
         */
        fun newInstance(channelId: Long, uiConf: ChannelUiConf?): SmallVideoFragment {
            CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
            val fragment = SmallVideoFragment()
            val args = Bundle()
            args.putLong("channel_id", channelId)
            args.putSerializable("uiconfig", uiConf as Serializable?)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mChannelSceneAnimator: ValueAnimator
    private var animatorUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    private var adPlayerController: SubAdController? = null
    private var adController: AdController? = null
    private lateinit var mCommodityDetailCardView: CommodityDetailCardView
    private lateinit var mCommodityShowingTag: View

    private var autoPlayEnabled = EcomLiveLogger.isSwitchBitSet(0)
    private lateinit var mPresenter: StreamFeedPresenter
    private var cardTopOffset = -VUIUtils.dp2px(98f)
    private lateinit var contentView: View
    private lateinit var mProgressView: PlaceLayout
    private var rootView: TvKeyEventRelativeLayout? = null
    private lateinit var mEmptyView: EmptyView
    private var liveView: LivePlayerView? = null
    private lateinit var mVideoAdapter: SmallVideoFeedAdapter
    private lateinit var mVideoLoadingHeader: View
    private lateinit var mVideoLoadingFooter: View
    private val hideAnimator by lazy {
        AnimatorUtils.inst().animatorAlpha(contentView, 0, 0, PluginUtils.dp2px(24f), 0,
            200, AnimatorUtils.INTERPOLATOR_EASE_IN_OUT)
    }
    private var cellType = 0
    private var ecommerceLiveBean: EcommerceLiveBean? = null
    private var currentIndex = 0

    private var playerConfig: PlayerConfig? = null

    /**
     * 是否是第一次启动
     */
    private val isFirstLaunch = PluginSettings.inst().isFirstLaunch
    private var adBean: ProductInfoBean? = null

    /**
     * 电商直播商品详情
     */
    private var commodityDetail: CommodityDetailInfoBean? = null

    /**
     * 商品详情卡展现开始时间(单位：毫秒)
     */
    private var commodityCardStartMs = 0L
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!PluginSettings.inst().mDisableAwemeLive.enable()) {
            UIUtils.setViewVisibility(mCommodityDetailCardView, View.VISIBLE)
            UIUtils.setViewVisibility(mCommodityShowingTag, View.VISIBLE)
        }

        // The animator runs once, counting 0 to 10 over 200 ms.
        mChannelSceneAnimator = ValueAnimator.ofInt(0, 10)
        mChannelSceneAnimator.setDuration(200)
        mChannelSceneAnimator.setRepeatCount(0)
        setupListeners()
        bindAdController()
        tryShowAd(true)

        // 先尝试从缓存中读取已预取好的视频列表
        if (SmallVideoCache.getInstance().isCacheEnabled) {
            // Cached items are shown with the same refresh type as a network load, so they take
            // the full refresh path, including ad and media binding.
            val cachedItems = SmallVideoCache.getInstance()[TvConstants.CATEGORY_SMALL_VIDEO]
            if (!CollectionUtils.isEmpty(cachedItems)) {
                CategoryLoadTracker.getInstance().markFromCache(TvConstants.CATEGORY_SMALL_VIDEO, true)
                // An empty cache falls through to a network refresh, as does a disabled cache.
                showFeedItems(cachedItems, RefreshType.refreshOrdinal, true)
            } else {
                refreshFeed()
            }
        } else {
            refreshFeed()
        }
        playerConfig = PlayerConfig()
            .withAdaptiveBitrate(false)
            .withAutoPlay(false)
            .withShowControls(true)
            .withResolution(VideoPlayHelper.getPortraitResolution())
            .withSeekPosition(1)
            .withShowProgress(false)

        val header = feedPresenter
        header?.setUserAvatar(TvConstants.CATEGORY_SMALL_VIDEO)
    }

    override fun showLoading() {
        mProgressView.startLoading()
        UIUtils.setViewVisibility(mProgressView, View.VISIBLE)
    }

    override fun showError() {
        mProgressView.stopLoading()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
    }

    override fun showEmpty() {
        mEmptyView.setIcon(R.drawable.retry, R.string.err_network_load)
        mEmptyView.applyContent()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
        UIUtils.setViewVisibility(mEmptyView, View.VISIBLE)
    }

    /**
     * Despite its name, this shows the network-disconnected empty state; showCountDown routes
     * "net_error" here.
     */
    override fun hideLoading() {
        ProxyDetector.showProxyToastIfNeeded()
        mEmptyView.setIcon(R.drawable.net_error, R.string.err_network_disconnect)
        mEmptyView.applyContent()
        UIUtils.setViewVisibility(mProgressView, View.GONE)
        UIUtils.setViewVisibility(mEmptyView, View.VISIBLE)
    }

    override fun showFeedItems(list: List<BaseFeedItemBean>, refreshType: Int, refresh: Boolean) {
        UIUtils.setViewVisibility(mVideoLoadingHeader, View.VISIBLE)
        UIUtils.setViewVisibility(mVideoLoadingFooter, View.VISIBLE)
        if (refreshType == RefreshType.refreshOrdinal) {
            // An empty refresh result returns early, so the adapter keeps its old items and the
            // load tracker is not finished for this call.
            if (list.isEmpty()) {
                return
            }
            val newList: MutableList<BaseFeedItemBean> = ArrayList()
            newList.addAll(list)
            val authorService = PluginServiceLocator.obtainService(AuthorService::class.java)
            if (authorService.isLoading) {
                val currentItem = FeedItemHolder.getCurrentFeedItem()
                if (currentItem != null) {
                    if (newList.size >= 3) {
                        // The held item is inserted at index 2, so the list must have at least
                        // three items; shorter lists get no insertion, but autoplay is still
                        // turned off.
                        newList.add(2, currentItem)
                    }
                    authorService.setAutoPlay(false)
                }
            }
            mVideoAdapter.setFeedItems(newList)
            val adShowing = adController != null && adController!!.isAdShowing()
            // With an ad controller present, media is rebound only when no ad is showing and
            // tryShowAd(false) declines to show one; with no controller, media is always rebound.
            if (adController == null || !adShowing && !tryShowAd(false)) {
                refreshMediaBinding()
            }
        } else if (refreshType == RefreshType.loadMoreFrontOrdinal) {
            // 加载更多需要把currentIndex增加
            currentIndex += list.size
            mVideoAdapter.prependFeedItems(list)
        } else if (refreshType == RefreshType.loadMoreOrdinal ||
            refreshType == RefreshType.loginStatusChangeOrdinal) {
            mVideoAdapter.appendFeedItems(list)
        }
        CategoryLoadTracker.getInstance().finishLoadAsync(TvConstants.CATEGORY_SMALL_VIDEO)
    }

    /**
     * Errors are shown only for a full refresh; failed load-more calls leave the current list on
     * screen.
     */
    override fun showCountDown(msg: String, refreshType: Int) {
        if (refreshType == RefreshType.refreshOrdinal) {
            if ("net_error" == msg) {
                hideLoading()
            } else {
                showEmpty()
            }
        }
    }

    override fun updateCommodity(commodityDetailInfo: CommodityDetailInfoBean, ecId: Long, action: ShoppingUpdateType?) {
        // Commodity updates apply only to cell type 354 and only when ecId matches the current
        // live bean's id; updates for other rooms are dropped.
        if (cellType != 354 ||
            commodityDetailInfo.commodity == null ||
            ecommerceLiveBean == null ||
            ecommerceLiveBean!!.id == null ||
            ecId != ecommerceLiveBean!!.id
        ) {
            return
        }
        val blankUrl = if (commodityDetailInfo.action != null) {
            commodityDetailInfo.action!!.blankUrl
        } else {
            null
        }
        var detailPageUrl = EcomLiveLogger.appendEntranceInfo(
            blankUrl, ecommerceLiveBean!!.id.toString()
        )
        // The previous commodity is kept so the duration report below is attributed to the item
        // whose code was on screen, not the incoming one.
        val lastCommodity = commodityDetail
        commodityDetail = commodityDetailInfo
        updateCommodityDetail(commodityDetailInfo, action)
        // With no usable detail URL the card shows no code rather than a stale one.
        if (detailPageUrl.isNullOrEmpty()) {
            mCommodityDetailCardView.clearCode()
        } else {
            val support = mCommodityDetailCardView.supportsUrl(detailPageUrl)
            if (support) {
                // A start time of 0 means no code is currently timed; resetting it to 0 here lets
                // the next showTitle or showSubtitle start a new showing and report it once.
                if (isCommodityCardShowing && commodityCardStartMs != 0L) {
                    val duration = System.currentTimeMillis() - commodityCardStartMs
                    commodityCardStartMs = 0L
                    EcomLiveLogger.reportSaleCodeDuration(
                        ecommerceLiveBean,
                        if (lastCommodity != null) lastCommodity.commodity else null, duration
                    )
                }

                // 根据开关获取二维码还是短链
                if (PluginSettings.inst().mEnableCommodityDouyinCode.enable()) {
                    mPresenter.loadQrCode(detailPageUrl)
                } else {
                    mPresenter.loadShortUrl(detailPageUrl)
                }
                // The loading state is shown only for supported URLs; the code arrives later
                // through showTitle or showSubtitle, each checking the promotion id first.
                mCommodityDetailCardView.showCodeLoading()
            }
        }
    }

    override fun showTitle(qrCodeString: String, promotionId: String?) {
        // Replies for a commodity that is no longer current are ignored, because the code may
        // arrive after the commodity has changed.
        if (!isCurrentCommodity(promotionId)) {
            return
        }
        if (isCommodityCardShowing && commodityCardStartMs == 0L) {
            commodityCardStartMs = System.currentTimeMillis()
            EcomLiveLogger.reportSaleCodeShow(
                ecommerceLiveBean,
                if (commodityDetail != null) commodityDetail!!.commodity else null, true
            )
        }
        // The tag records which promotion the displayed code belongs to; hideCommodityCard clears
        // it.
        mCommodityDetailCardView.tag = promotionId
        mCommodityDetailCardView.showQrCode(qrCodeString)
    }

    override fun showSubtitle(shortUrl: String, promotionId: String?, commodityId: String?) {
        if (isCurrentCommodity(promotionId)) {
            // 商品卡展现开始
            if (isCommodityCardShowing && commodityCardStartMs == 0L) {
                commodityCardStartMs = System.currentTimeMillis()
                EcomLiveLogger.reportSaleCodeShow(
                    ecommerceLiveBean,
                    if (commodityDetail != null) commodityDetail!!.commodity else null, true
                )
            }
            mCommodityDetailCardView.tag = promotionId
            mCommodityDetailCardView.showShortUrl(shortUrl)
        } else if (cellType == 0) {
            if (adBean != null && adBean!!.buyUrl == commodityId) {
                adBean!!.setDetailUrl(
                    UrlBuilder(shortUrl)
                        .addParam("isAds", 1)
                        .addParam("should_post_click_event", 1)
                        .addParam("is_short_link", 1)
                        .build()
                )
            }
        }
    }

    override fun showError(promotionId: String?) {
        hideCommodityCard(promotionId)
    }

    override fun showToast(promotionId: String?) {
        hideCommodityCard(promotionId)
    }

    /**
     * Both the error and toast callbacks end here: a show=false event is reported only while the
     * card is visible, then the code is cleared.
     */
    private fun hideCommodityCard(promotionId: String?) {
        if (!isCurrentCommodity(promotionId)) {
            return
        }
        if (isCommodityCardShowing) {
            EcomLiveLogger.reportSaleCodeShow(
                ecommerceLiveBean,
                if (commodityDetail != null) commodityDetail!!.commodity else null, false
            )
        }
        mCommodityDetailCardView.tag = null
        mCommodityDetailCardView.clearCode()
    }

    /**
     * The promotion id is compared as a string, so a null id on either side never matches.
     */
    private fun isCurrentCommodity(promotionId: String?): Boolean {
        return cellType == 354 &&
                promotionId != null &&
                commodityDetail != null &&
                commodityDetail!!.commodity != null &&
                commodityDetail!!.commodity!!.promotionId != null &&
                promotionId == commodityDetail!!.commodity!!.promotionId.toString()
    }

    class PreloadReleaseTask : Runnable {
        override fun run() {
            VideoPreloadManager.launchPreloadTask()
        }
    }

    /**
     * preloaded becomes true only after this task has run and enabled preloading.
     */
    class PreloadFlagTask : Runnable {
        var preloaded = false
        override fun run() {
            // 开启视频预读
            VideoPreloadManager.setCanStartPreload(true)
            preloaded = true
        }
    }
}
