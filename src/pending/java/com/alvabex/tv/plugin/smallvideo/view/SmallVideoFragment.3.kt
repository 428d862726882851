package com.alvabex.tv.plugin.smallvideo.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.callback.AdListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.cache.CacheRegistry
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshController
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager
import com.alvabex.tv.plugin.library.common.utility.video.SharedMemoryHolder
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.config.SimpleMediaViewPool
import com.alvabex.tv.plugin.library.player.playback.VolumeCrescendoController
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoFeedAdapter
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.cache.SmallVideoCache
import com.alvabex.tv.plugin.smallvideo.presenter.StreamFeedPresenter
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.io.Serializable

class SmallVideoFragment : BaseFeedGroupScene(), WeakHandler.IHandler, AdListener, EventHandler,
    RefreshDataSource<BaseFeedItemBean>, LifecycleListener, PlaybackListener,
    FeedPlayView, SmallVideoPageHost,SmallVideoReloadable {

    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var mEmptyView: EmptyView
    private lateinit var mRvVideos: MixedFeedRecyclerView
    private lateinit var mVideoLayoutManager: TvLinearLayoutManager
    private lateinit var mPresenter: StreamFeedPresenter
    private lateinit var mVideoAdapter: SmallVideoFeedAdapter


    override fun onResume() {
        super.onResume()

        contentView = getFeedPresenter() as View?
        mVideoAdapter.onResume()
        // Any sub-ad player left from before the pause is released before playback resumes.
        adPlayerController?.release()

        // Cell type 354 plays an e-commerce live item; resume does nothing more when no live bean
        // is set. Other types play only when the teenager dialog controller allows it.
        if (cellType == 354) {
            val bean = ecommerceLiveBean ?: return
            playEcommerceLive(bean)
        } else {
            if (PluginServiceLocator.obtainService(TeenagerService::class.java).dialogController().allowPlay()) {
                mSimpleMediaView.play()
            }
        }
        if (cardContainerView == null) {
            setChannelVisible(true)
            contentView?.let {
                if (!it.hasFocus()) {
                    contentView?.requestFocus()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The current item is published on pause so it can be read while this fragment is not in
        // front.
        FeedItemHolder.setCurrentFeedItem(currentFeedItem)
        mVideoAdapter.onPause()
    }

    override fun onStop() {
        super.onStop()
        VolumeCrescendoController.restoreVolume()
        // Cell types 321, 0 and 5 play through mSimpleMediaView; every other type plays through
        // liveView, so only one of the two players is stopped here.
        if (cellType == 321 || cellType == 0 || cellType == 5) {
            mSimpleMediaView.release()
            // When the activity pools media views, the surface is left in place for the pool to
            // reuse; otherwise it is hidden.
            if (activity !is SimpleMediaViewPool.IPoolHolder) {
                mSimpleMediaView.hideSurfaceVideoView()
            }
        } else {
            liveView?.stopPlay()
        }
        // The focused view is remembered here; onResume restores channel visibility and content
        // focus only when this is null.
        cardContainerView = mRootView.findFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cache the adapter's feed items
        if (SmallVideoCache.getInstance().isCacheEnabled) {
            // Saves a window of up to 10 items starting two before the current index, so the
            // visible item and a little context before it are restored; with currentIndex 5 the
            // window starts at item 3.
            SmallVideoCache.getInstance().saveFeedItems(TvConstants.CATEGORY_SMALL_VIDEO,mVideoAdapter.getFeedItems(), (currentIndex - 2), 10)
            CacheRegistry.getInstance().refreshAll()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (cellType == 321 || cellType == 0 || cellType == 5) {
            mSimpleMediaView.release()
            if (activity is SimpleMediaViewPool.IPoolHolder) {
                // The media view goes back to the activity's pool only when the pool exists; if
                // there is no pool it is just released.
                if ((activity as SimpleMediaViewPool.IPoolHolder).providePool() != null) {
                    (activity as SimpleMediaViewPool.IPoolHolder).providePool()!!.release(mSimpleMediaView)
                }
            }
        } else {
            liveView?.stopPlay()
            liveView = null
        }
        mCommodityDetailCardView.destroy()
        mPresenter.reset()
        mChannelSceneAnimator.cancel()
        mChannelSceneAnimator.removeAllListeners()
        mChannelSceneAnimator.removeAllUpdateListeners()

        // The translation is reset only when commodity mode is on; contentView is cleared either
        // way.
        contentView?.let {
            if (commodityEnabled) {
                it.clearAnimation()
                it.translationY = 0f
            }
            contentView = null
        }
        mRvVideos.clearOnScrollListeners()
        mRvVideos.adapter = null
        mRootView.setOnDispatchKeyEvent(null)
        mRootView.removeAllViews()

        feedCallback?.onPlayStop()
        feedCallback = null
        SharedMemoryHolder.getSharedData().remove("small_video_fullscreen")

        // The media view and play listener are detached from the shared VideoContext; the
        // context's current view is cleared only if it is still this fragment's view, so a view
        // that another page has since attached is left alone.
        val videoContext = VideoContext.getVideoContext(activity)
        if (videoContext != null) {
            videoContext.detachMediaView(mSimpleMediaView)
            videoContext.unregisterVideoPlayListener(mIVideoPlayListener)
            val simpleMediaView = videoContext.simpleMediaView
            if (simpleMediaView === mSimpleMediaView) {
                videoContext.simpleMediaView = null
                videoContext.layerHostMediaLayout = null
            }
        }

        // Pending messages are dropped before the ad controller is cleared, so no queued callback
        // reaches the released views.
        mWeakHandler.removeCallbacksAndMessages(null)
        adPlayerController?.pause()
        adPlayerController = null
        // Preloaded items are cleared only when buffer preload is on, but pending preload tasks
        // are cancelled always, using whichever preloader is active.
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            if (PluginSettings.inst().mVideoPreloadSetting.useNewPreloader()) {
                VideoPreloadManager.clearAllPreloadItems()
            } else {
                PreloadManager.getInstance().clearPreloadItems()
            }
        }
        if (PluginSettings.inst().mVideoPreloadSetting.useNewPreloader()) {
            VideoPreloadManager.cancelAllPreloadTasks()
        } else {
            PreloadManager.getInstance().clearPreloadTasks()
        }
        loginRefresher?.startRefresh()

    }

    override fun onEnd() {
        // The feed restarts at index 2, and bindAdapter below adds the header count to it, so the
        // first item sits past the adapter's header rows.
        currentIndex = 2 // first index when smallvideo start
        mEmptyView.visibility = View.GONE

        // With engine reuse on, the view is only stopped so its engine can serve the reloaded
        // feed; otherwise it is fully released.
        if (PluginSettings.inst().mVideoEngineReuse.enable()) {
            mSimpleMediaView.stop()
        } else {
            mSimpleMediaView.release()
        }

        // Items and child views are cleared before the adapter is rebound, so the new feed starts
        // from an empty list.
        mVideoAdapter.clearFeedItems()
        mRvVideos.removeAllViews()
        mRvVideos.bindAdapter(mVideoAdapter, mVideoLayoutManager, currentIndex + mVideoAdapter.headersCount, this)

        refreshFeed()
    }

    override fun getFeedPresenter(): FeedHeaderView?{
        return PluginServiceLocator.obtainService(FeedView::class.java).getHeaderView()
    }

    // Without privacy consent the first request waits for the consent callback
    private fun refreshFeed() {
        if (!PrivacyConsentManager.isAgreed()) {
            // Only one consent listener is kept at a time; a repeated refresh before consent
            // removes the earlier one, so the initial request is not issued twice once consent
            // arrives.
            if (pendingRefresh != null) {
                // The stored runnable is cast to a function type because the consent manager's
                // listener API takes a function.
                PrivacyConsentManager.removeListener(pendingRefresh as () -> Unit)
                pendingRefresh = null
            }
            pendingRefresh = BaseFeedGroupScene.RunnableFunction(Runnable {
                // When the consent callback fires, the request is skipped if the feed flag is
                // already set, and a request still in flight is cancelled first, so two initial
                // loads never overlap.
                if (!isFeedFlagSet) {
                    if (mPresenter.isLoading()) {
                        mPresenter.cancelRequest()
                    }
                    mPresenter.requestFeed(RefreshType.INITIAL, 0L)
                }
            })
            PrivacyConsentManager.addListener(pendingRefresh as () -> Unit)
        } else {
            mPresenter.requestFeed(RefreshType.INITIAL, 0L)
        }
    }

    private val isFirstLaunch: Boolean
    private var cellType: Int = 0
    private lateinit var mChannelSceneAnimator: ValueAnimator
    private var animatorUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    private lateinit var mWeakHandler: WeakHandler
    private lateinit var mSimpleMediaView: SimpleMediaView
    private var liveView: LivePlayerView? = null
    private lateinit var mCommodityDetailCardView: CommodityDetailCardView
    private var cardContainerView: View? = null
    private var contentView: View? = null
    private var adPlayerController: SubAdController? = null
    private lateinit var mIVideoPlayListener: IVideoPlayListener
    private var currentFeedItem: BaseFeedItemBean? = null
    private var ecommerceLiveBean: EcommerceLiveBean? = null
    private var commodityEnabled = false
    private var loginRefresher: RefreshController? = null // 登录引导刷新

    private var feedCallback: FeedPlaybackListener? = null
    private var currentIndex = 0

    /**
     * This task marks that a video has played and records that the preload check ran.
     */
    class PreloadFlagTask : Runnable {
        var hasPreloadChecked = false

        override fun run() {
            VideoPreloadManager.setHasPlayedVideo(true)
            hasPreloadChecked = true
        }
    }

    /**
     * This task starts the preload work once it is run.
     */
    class PreloadReleaseTask : Runnable {
        override fun run() {
            VideoPreloadManager.launchPreloadTask()
        }
    }

    companion object {

        /**
         * Load tracking for the small-video category begins when the fragment is created. The
         * channel id and UI config are passed as arguments under "channel_id" and "uiconfig".
         */
        fun newInstance(id: Long, uiConfig: ChannelUiConf): SmallVideoFragment {
            CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)

            val fragment = SmallVideoFragment()
            val arguments = Bundle()
            arguments.putLong("channel_id", id)
            arguments.putSerializable("uiconfig", uiConfig as Serializable)
            fragment.arguments = arguments
            return fragment
        }
    }
}
