package com.alvabex.tv.plugin.smallvideo.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.ad.AdStateUtils
import com.alvabex.tv.plugin.common.business.ad.listener.AdListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.videomodel.VideoModelFactory
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.VideoPlayHelper
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.library.player.preloader.PreloadTask
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.ad.lifecycle.SceneProvider
import com.alvabex.tv.plugin.service.ad.subad.SubAdController
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoFeedAdapter
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.ProductInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoModel
import java.io.Serializable
import java.util.ArrayList

class SmallVideoFragment : BaseFeedGroupScene(), WeakHandler.IHandler,
        AdListener, EventHandler,
        RefreshDataSource<BaseFeedItemBean>,
        LifecycleListener, PlaybackListener, FeedPlayView,
        SmallVideoPageHost, SmallVideoReloadable {

    private lateinit var mChannelSceneAnimator: ValueAnimator
    private var mAdPlayerController: SubAdController? = null

    private var mAdShowingNow = false

    private var mIsChannelVisible = false
    private var mIsBlockShowCard = false
    private var mAdBean: ProductInfoBean? = null
    private var mCurrentItem: BaseFeedItemBean? = null
    private var mNextItem: BaseFeedItemBean? = null
    private var mNeedSelectAfterResume = false
    private var mContentView: View? = null

    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var mEmptyView: EmptyView
    private lateinit var mRvVideos: MixedFeedRecyclerView
    private lateinit var mSimpleMediaView: SimpleMediaView
    private var mLivePlayerView: LivePlayerView? = null
    private lateinit var mMediaBorderView: View

    private var mCommodityReasonTxt: TextView? = null
    private lateinit var mPlayerCover: View
    private lateinit var mVideoAdapter: SmallVideoFeedAdapter
    private var mShowAnimEnable = EcomLiveLogger.isSwitchBitSet(0)
    private var mMarginTop = -VUIUtils.dp2px(98f)
    private val mEnterAnim = lazy(LazyThreadSafetyMode.NONE) {
        object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (mShowAnimEnable) {
                    // Slides the list up by up to half its height as the animation runs; e.g. a
                    // height of 400 ends at -200.
                    mRvVideos.translationY = mRvVideos.height * -0.5f * interpolatedTime
                }
            }
        }
    }
    private val mExitAnim = lazy(LazyThreadSafetyMode.NONE) {
        object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (mShowAnimEnable) {
                    // The reverse of the enter animation: it starts at half the height upward and
                    // returns to 0.
                    mRvVideos.translationY = mRvVideos.height * -0.5f * (1 - interpolatedTime)
                }
            }
        }
    }
    private val mMarginBottomAnim = lazy(LazyThreadSafetyMode.NONE) {
        object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                if (mShowAnimEnable) {
                    // Moves the root from mMarginTop back to 0 over the course of the animation.
                    mRootView.translationY = (1 - interpolatedTime) * mMarginTop
                }
            }
        }
    }
    private val mLoad2PreloadVideoEnable = false

    private var mCallback: FeedPlaybackListener? = null
    private var mCurrentPosition = 0
    private var mLastPosition = 0
    private val mFirstLaunch = false
    private var mWidth = 0
    private var mHeight = 0
    private var mMarginDp = 0f
    private var mRatio = 0f
    val mPreloadTask = PreloadFlagTask()

    private fun preloadStreams() {
        // Earlier preload items are cleared first so only neighbours of the current position stay
        // queued.
        VideoPreloadManager.clearAllPreloadItems()
        val toPreloadBeans = ArrayList<StreamBean>()
        val preloadNum = PluginSettings.inst().mSmallVideoPreloadNum.get()
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            // Direction-aware preloading needs a previous position; when the position has not
            // changed it falls through to the symmetric window below.
            if (PluginSettings.inst().mSmallVideoNewPreLoad.enable() && mLastPosition != mCurrentPosition) {
                if (mLastPosition < mCurrentPosition) {
                    // When scrolling forwards, preloads the preloadNum items after the current
                    // one; e.g. current 5, preloadNum 2 gives 6 and 7.
                    for (i in (mCurrentPosition + 1)..(mCurrentPosition + preloadNum)) {
                        (mVideoAdapter.getFeedItem(i) as? SmallVideoBean)?.streamBean?.let {
                            toPreloadBeans.add(it)
                        }
                    }
                } else {
                    // When scrolling backwards, preloads the preloadNum items just before the
                    // current one, excluding it; e.g. current 5, preloadNum 2 gives 3 and 4.
                    // Negative indices reach getFeedItem and are dropped when it returns nothing
                    // that is a SmallVideoBean.
                    for (i in ((mCurrentPosition - preloadNum) until mCurrentPosition)) {
                        (mVideoAdapter.getFeedItem(i) as? SmallVideoBean)?.streamBean?.let {
                            toPreloadBeans.add(it)
                        }
                    }
                }
            } else {
                // Symmetric window around the current item, skipping the item itself; e.g. current
                // 5, preloadNum 2 gives 3, 4, 6 and 7.
                for (i in (mCurrentPosition - preloadNum)..(mCurrentPosition + preloadNum)) {
                    if (i != mCurrentPosition) {
                        (mVideoAdapter.getFeedItem(i) as? SmallVideoBean)?.streamBean?.let {
                            toPreloadBeans.add(it)
                        }
                    }
                }
            }
        }
        // A category type of 0 preloads immediately; any other value queues the streams and clears
        // the flag so PreloadFlagTask can release them later.
        val isPreLoadApiDelay = PluginSettings.inst().mVideoPreloadSetting.preloadCategoryType.get() == 0
        if (isPreLoadApiDelay) {
            VideoPreloadManager.preloadVideos(toPreloadBeans, false)
        } else {
            mPreloadTask.setPreloaded(false)
            VideoPreloadManager.addWaitingPreloadVideos(toPreloadBeans, false)
        }
    }

    class PreloadReleaseTask : Runnable {
        override fun run() {
            VideoPreloadManager.launchPreloadTask()
        }
    }

    class PreloadFlagTask : Runnable {
        private var canPlayLoad: Boolean = false
        fun setPreloaded(canPlayLoad: Boolean) {
            this.canPlayLoad = canPlayLoad
        }

        fun getPreloaded(): Boolean = canPlayLoad
        override fun run() {
            // Running this task allows preloading globally and marks this page's flag as
            // preloaded.
            VideoPreloadManager.canStartPreload = true
            canPlayLoad = true
        }
    }


    private fun prepareBufferPreload() {
        val preloadNum = PluginSettings.inst().mSmallVideoPreloadNum.get()
        if (PluginSettings.inst().mEnableBufferPreload.enable()) {
            for (i in (mCurrentPosition - preloadNum)..(mCurrentPosition + preloadNum)) {
                if (i != mCurrentPosition) {
                    val streamBean = (mVideoAdapter.getFeedItem(i) as? SmallVideoBean)?.streamBean ?: continue
                    val videoModel: VideoModel = VideoModelFactory.createVideoModel(streamBean)
                    val resolution: Resolution = VideoPlayHelper.getPortraitResolution()
                    val preloadTask = PreloadTask()
                    preloadTask.resolution = resolution
                    preloadTask.videoId = streamBean.video_id
                    preloadTask.videoModel = videoModel
                    preloadTask.preloadType = 3
                    // Priority is the negated index, so items earlier in the feed get a higher
                    // value; e.g. index 3 gets -3 and index 7 gets -7.
                    preloadTask.priority = -i
                    preloadTask.playBizToken = streamBean.getPlay_biz_token()
                    preloadTask.playAuthToken = streamBean.getPlay_auth_token()

                    PreloadManager.getInstance().addPreloadItem(streamBean.video_id, preloadTask)
                }
            }
        }
    }

    private fun setChannelVisible(isVisible: Boolean) {
        // The argument is inverted: passing true hides the channel area and passing false shows
        // it.
        val animVisible = !isVisible
        (PluginServiceLocator.obtainService(SceneKeyHandler::class.java))?.setVisible(animVisible)
        // The key handler is updated on every call, but the views are only changed when the state
        // actually flips.
        if (mIsChannelVisible == animVisible) return
        // While the empty view is showing, the layout is left untouched and the stored state is
        // not changed.
        if (mEmptyView.visibility == View.VISIBLE) {
            return
        }
        mIsChannelVisible = animVisible
        val visibility = if (!mIsChannelVisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        UIUtils.setViewVisibility(mMediaBorderView, visibility)

        mContentView?.let {
            if (mIsChannelVisible) {
                if (mShowAnimEnable) {
                    it.clearAnimation()
                    // Moves by the difference between the target offset and the current y, so an
                    // interrupted animation still lands on mMarginTop.
                    val delta = mMarginTop - it.y
                    it.animate().translationYBy(delta).setDuration(200).start()
                } else {
                    it.translationY = mMarginTop.toFloat()
                }
            } else {
                if (mShowAnimEnable) {
                    it.clearAnimation()
                    val delta = 0 - it.y
                    it.animate().translationYBy(delta).setDuration(200).start()
                } else {
                    it.translationY = 0f
                }
            }

            if (mShowAnimEnable) {
                // A running animator is cancelled before restarting so two runs never overlap.
                if (mChannelSceneAnimator.isRunning) {
                    mChannelSceneAnimator.cancel()
                }
                mChannelSceneAnimator.start()
            } else {
                // Without animation, the list, the border and the player views are scaled to
                // mRatio while the channel is visible, and back to full size otherwise.
                val scale: Float = if (mIsChannelVisible) mRatio else 1.0F
                mRvVideos.scaleX = scale
                mRvVideos.scaleY = scale
                mMediaBorderView.scaleX = scale
                mMediaBorderView.scaleY = scale
                UIUtils.updateLayout(mSimpleMediaView, (mWidth * scale).toInt(),
                        (mHeight * scale).toInt())
                UIUtils.updateLayout(mLivePlayerView, (mWidth * scale).toInt(),
                        (mHeight * scale).toInt())
                UIUtils.updateLayout(mPlayerCover, (mWidth * scale).toInt(),
                        (mHeight * scale).toInt())
                // When the channel is hidden the root is pushed down by mMarginDp converted to
                // pixels.
                mRootView.translationY =
                    if (mIsChannelVisible) 0F else VUIUtils.dp2px(activity, mMarginDp).toFloat()
                updateCardStateAt(false)
            }
        }
    }


    override fun onRefresh() {
        mCallback?.onPlayPause()
    }

    private fun refreshMediaBinding() {
        // A controller is only rebuilt for non-standard ad overlays; otherwise the current one is
        // kept.
        if (!AdStateUtils.isNonStandardAdOverlay()) return

        // The previous controller is paused before being replaced so its playback does not
        // continue behind the new one.
        mAdPlayerController?.pause()
        mAdPlayerController =
            (PluginServiceLocator.obtainService(AdService::class.java)).createController(
                    TvConstants.CATEGORY_SMALL_VIDEO, mSimpleMediaView, getCurrentServiceScene())
        // Keeps the controller only while it is showing; a hidden controller neither posts the
        // cover nor pauses layout.
        mAdPlayerController?.let {
            if (!it.isShowing()) {
                null
            } else {
                it
            }
        }?.let {
            mRvVideos.post(ShowCoverRunnable(it, this))
            // Layout stays paused until onResume2 resumes it.
            mRvVideos.pauseLayout()
        }

    }


    fun getCurrentServiceScene(): SceneProvider? {
        return navigationScene?.currentScene as? SceneProvider
    }

    override fun onResume2() {
        mRvVideos.resumeLayout()
    }

    override fun setItemVisible(position: Int, visible: Boolean) {
        mIsBlockShowCard = false
        // This branch only applies when mLoad2PreloadVideoEnable is set, and that value is always
        // false here.
        if (mLoad2PreloadVideoEnable && visible) {
            val item = mVideoAdapter.getFeedItem(position)
            if (item is SmallVideoBean) {
                // A pending ad consumes one visibility event instead of starting playback.
                if (mAdShowingNow) {
                    mAdShowingNow = false
                } else {
                    mSimpleMediaView.play()
                }
                UIUtils.setViewVisibility(mPlayerCover, View.INVISIBLE)
                return
            }
        }
        mNeedSelectAfterResume = false
        // The previous position is recorded before updating, so preloadStreams can tell the scroll
        // direction.
        mLastPosition = mCurrentPosition
        mVideoAdapter.getFeedItem(position)?.let {
            mCurrentPosition = position
            // mNextItem receives the item that was current before this one.
            mNextItem = mCurrentItem
            mCurrentItem = it
            val isSmall = it is SmallVideoBean
            // Only small videos carry an ad bean; any other item clears it.
            mAdBean = if (isSmall) (it as SmallVideoBean).adBean else null
            if (isSmall) {
                playSmallVideo(it as SmallVideoBean)
            } else if (it is EcommerceLiveBean) {
                playEcommerceLive(it)
            }
            (PluginServiceLocator.obtainService(FullscreenController::class.java)).attach(activity,
                    mRvVideos.findViewHolderForLayoutPosition(
                            mCurrentPosition + mVideoAdapter.headersCount)!!.itemView)

        }
    }

    companion object Factory2 {
        @JvmStatic
        fun newInstance(channelId: Long, conf: ChannelUiConf?):
                SmallVideoFragment {
            // Load timing starts as soon as the fragment is created, before any view exists.
            CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
            return SmallVideoFragment().apply {
                arguments = Bundle().apply {
                    putLong("channel_id", channelId)
                    // ChannelUiConf is cast so it can be stored in the Bundle; a null conf is
                    // stored as null.
                    putSerializable("uiconfig", conf as Serializable?)
                }
            }
        }
    }

}
