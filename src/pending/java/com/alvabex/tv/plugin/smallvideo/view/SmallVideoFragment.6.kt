/*
 * Runs a feed fragment with one media view, an optional live view, a cover view and a recycler
 * list of cells. handleAnimation resizes the three player views to a normal size or an ad-card
 * size depending on commodityEnabled, pausing and resuming playback around an animation. It
 * records the resulting state in VideoSharedStore and the adapter. A WeakHandler delivers messages
 * that mark the commodity as shown or hide the media border. updateBackground chooses between a
 * blurred and a plain black player background, posting the work to the view when called off the
 * main thread.
 */
package com.alvabex.tv.plugin.smallvideo.view

import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.View
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.business.ad.event.AdEventCallback
import com.alvabex.tv.plugin.common.business.base.BusinessCallback
import com.alvabex.tv.plugin.common.business.feed.utils.FeedLoadMonitor
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedFragment
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.LoginRefreshListener
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.video.VideoSharedStore
import com.alvabex.tv.plugin.library.common.widget.BlurBackgroundHelper
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloader
import com.alvabex.tv.plugin.service.base.api.ServiceListener
import com.alvabex.tv.plugin.service.general.GeneralServiceListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoListener
import com.alvabex.tv.plugin.smallvideo.adapter.CommodityVideoHolder
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoAdapter
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoHolder
import com.alvabex.tv.plugin.smallvideo.bean.AdCardBean
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.bean.CommodityDetailInfoBean
import com.alvabex.tv.plugin.smallvideo.bean.EcommerceLiveBean
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoBean
import com.alvabex.tv.plugin.smallvideo.utils.SmallVideoReporter
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.io.Serializable
import kotlin.math.abs

class SmallVideoFragment : BaseFeedFragment(), WeakHandler.IHandler, AdEventCallback,
    BusinessCallback, LoginRefreshListener<BaseFeedItemBean>,
    ServiceListener, GeneralServiceListener, FeedPlayView,
    SmallVideoHost, SmallVideoListener {

    private var weakHandler: WeakHandler? = null
    /**
     * Set true by handler message 1 and reset to false at the end of the second animation half;
     * reportEnterFullscreen reads it before that reset.
     */
    private var isCommodityShown = false
    private lateinit var playerConfig: PlayerConfig
    private var ecommerceLiveBean: EcommerceLiveBean? = null
    /**
     * Chooses between normalWidth/normalHeight and cardWidthAd/cardHeightAd in the second half,
     * and whether the first half shows pendants and cards or hides them; also stored under
     * "small_video_fullscreen".
     */
    private var commodityEnabled = false
    private var commodityDetail: CommodityDetailInfoBean? = null
    private var adBean: AdCardBean? = null
    private var contentView: View? = null
    private var emptyView: EmptyView? = null
    private lateinit var mRvVideos: MixedFeedRecyclerView
    private lateinit var mSimpleMediaView: SimpleMediaView
    private var liveView: LivePlayerView? = null
    private lateinit var mMediaBorderView: View
    private lateinit var mPlayerCover: View
    private lateinit var mVideoAdapter: SmallVideoAdapter
    /**
     * The values 0, 5 and 321 are treated as video cells and 354 as a live cell; any other value
     * skips both when branches in the first half.
     */
    private var cellType = 0
    /**
     * Adapter position of the current item, used only for the enter and exit fullscreen reports
     * here.
     */
    private var currentIndex = 0
    private val configFlag: Boolean
    /**
     * Applied to the media view, live view and cover together when commodityEnabled is false.
     */
    private var normalWidth = 0
    private var normalHeight = 0
    /**
     * Applied to the same three views as normalWidth/normalHeight, but when commodityEnabled is
     * true.
     */
    private val cardWidthAd: Int
    private val cardHeightAd: Int

    /**
     * Wraps the preloader resume call so it can be passed around as a Runnable.
     */
    class ResumePreloadTask : Runnable {
        override fun run() {
            VideoPreloader.resumePreload()
        }
    }

    class PausePreloadTask : Runnable {
        /**
         * Becomes true only after run has paused the preloader, so whoever holds the task can
         * check whether the pause happened.
         */
        var executed = false

        override fun run() {
            VideoPreloader.pausePreload(true)
            executed = true
        }
    }

    companion object {
        /**
         * Marks the feed load start before the fragment exists and stores the id under
         * "channel_id" and the config under "uiconfig"; the `as Serializable` cast throws if c
         * does not implement Serializable.
         */
        fun newInstance(
            categoryId: Long,
            c: ChannelUiConf
        ): SmallVideoFragment {
            FeedLoadMonitor.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
            val fragment = SmallVideoFragment()
            val args = Bundle()
            args.putLong("channel_id", categoryId)
            args.putSerializable("uiconfig", c as Serializable)
            fragment.arguments = args
            return fragment
        }
    }


    private fun updateBackground(videoStateInquirer: VideoStateInquirer?, playEntity: PlayEntity?) {
        // Missing inquirer, video info or layout sizes fall back to 0, and any 0 forces the blur
        // branch below.
        val vWidth = videoStateInquirer?.currentVideoInfo?.mVWidth ?: 0
        val vHeight = videoStateInquirer?.currentVideoInfo?.mVHeight ?: 0
        val playerWidth = mSimpleMediaView?.layerHostMediaLayout?.width ?: 0
        val playerHeight = mSimpleMediaView?.layerHostMediaLayout?.height ?: 0

        val streamBean = playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
        // True only when the stream's business model reports videoType 3; for every other stream,
        // or when there is no bean, the background is always plain black.
        val repair = g@ streamBean?.businessModel?.videoType == 3

        // blur the background when the sizes are unknown or the video's aspect ratio differs from the player's
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // Zero checks come first, so unknown sizes blur without comparing ratios. Example: a
            // 1080x1920 video gives 1.778 and a 1920x1080 player gives 0.5625; the difference
            // 1.215 is at least 0.01, so it blurs.
            if (repair && (vWidth == 0 || vHeight == 0 || playerHeight == 0 || playerWidth == 0 || (abs(vHeight * 1f / vWidth - playerHeight * 1f / playerWidth) >= 0.01f))) {
                BlurBackgroundHelper.setBlurBackground(
                    streamBean,
                    mSimpleMediaView?.layerHostMediaLayout
                )
                Logger.d("SmallVideoScene", "-->setGaussImageBackground")
            } else {
                mSimpleMediaView?.layerHostMediaLayout?.setBackgroundResource(R.color.black_100)
                Logger.d("SmallVideoScene", "-->setBackgroundResource")
            }
        } else {
            // Sizes and repair are captured before posting, so the posted block decides with
            // values read at call time, not when it runs.
            mSimpleMediaView?.post {
                if (repair && (vWidth == 0 || vHeight == 0 || playerHeight == 0 || playerWidth == 0 || (abs(vHeight * 1f / vWidth - playerHeight * 1f / playerWidth) >= 0.01f))) {
                    BlurBackgroundHelper.setBlurBackground(
                        streamBean,
                        mSimpleMediaView?.layerHostMediaLayout
                    )
                    Logger.d("SmallVideoScene", "-->setGaussImageBackground")
                } else {
                    mSimpleMediaView?.layerHostMediaLayout?.setBackgroundResource(R.color.black_100)
                    Logger.d("SmallVideoScene", "-->setBackgroundResource")
                }
            }
        }
    }

    // While animating, displayMode 0 runs the first half and 1 the second; otherwise both run
    private fun handleAnimation(isShowing: Boolean, displayMode: Int = -1) {
        // With isShowing true and the default displayMode -1, neither this half nor the one at 187
        // runs.
        if (!isShowing || displayMode == 0) {
            if (commodityEnabled) {
                SmallVideoReporter.reportEnterFullscreen(
                    mVideoAdapter.getFeedItem(currentIndex),
                    isCommodityShown
                )
            }

            when (cellType) {
                0, 5, 321 -> {
                    // Pauses only while showing, when the view is not released and the setting
                    // allows; the second half resumes it only if isPaused.
                    if (!mSimpleMediaView.isReleased && isShowing
                        && PluginSettings.inst().mPauseSmallVideoWhenAnimate.enable()
                    ) {
                        mSimpleMediaView.pause()
                    }
                    if (commodityEnabled) {
                        val viewHolder = mRvVideos.getCurPlayingViewHolder()
                        if (viewHolder is SmallVideoHolder) {
                            viewHolder.showHotPendant()
                        } else if (viewHolder is CommodityVideoHolder) {
                            viewHolder.showCommodityCard()
                        }

                        // check if it has been long enough
                        if (mSimpleMediaView.currentPosition >= PluginSettings.inst().mQianchuanShowCardDelayTime.get()
                        ) {
                            updateAdProductCard(adBean)
                        }
                    } else {
                        hideAdCard()
                    }
                }
                // live cell
                354 -> {
                    // The live stream is stopped during the animation when the setting allows;
                    // otherwise, with commodity off, the commodity card is hidden instead.
                    if (isShowing && PluginSettings.inst().mStopLiveWhenAnimate.enable()) {
                        updateLivePlayState(false)
                    } else if (!commodityEnabled) {
                        hideCommodityCard(ecommerceLiveBean, commodityDetail?.commodity)
                    }
                }
            }
        }

        if (!isShowing || displayMode == 1) {
            // start or resume
            if ((isShowing && (cellType == 321 ||
                        cellType == 0 ||
                        cellType == 5)) && mSimpleMediaView.isPaused
            ) {
                mSimpleMediaView.play()
            }

            // With commodity off, all three views return to the normal size and an exit-fullscreen
            // report is sent for the current item.
            if (!commodityEnabled) {
                val viewHolder = mRvVideos.getCurPlayingViewHolder()
                if (viewHolder is SmallVideoHolder) {
                    viewHolder.startPlay()
                } else if (viewHolder is CommodityVideoHolder) {
                    viewHolder.hideCommodityCard()
                }

                SmallVideoReporter.reportExitFullscreen(mVideoAdapter.getFeedItem(currentIndex))
                UIUtils.updateLayout(
                    mSimpleMediaView,
                    normalWidth,
                    normalHeight
                )
                UIUtils.updateLayout(
                    liveView,
                    normalWidth,
                    normalHeight
                )
                UIUtils.updateLayout(
                    mPlayerCover,
                    normalWidth,
                    normalHeight
                )
            } else {
                UIUtils.updateLayout(mSimpleMediaView, cardWidthAd, cardHeightAd)
                UIUtils.updateLayout(liveView, cardWidthAd, cardHeightAd)
                UIUtils.updateLayout(mPlayerCover, cardWidthAd, cardHeightAd)

                // Commodity detail is refreshed for live cells when not animating, or when the
                // live stream was not stopped at 179.
                if (cellType == 354 && (!isShowing || !PluginSettings.inst().mStopLiveWhenAnimate.enable())) {
                    updateCommodityDetail(commodityDetail)
                }
            }
            val liveBean = ecommerceLiveBean
            // Restarts the live stream stopped at 179, using the same setting and cell-type
            // conditions.
            if (liveBean != null && isShowing && PluginSettings.inst().mStopLiveWhenAnimate.enable() && cellType == 354) {
                playEcommerceLive(liveBean)
            }

            isCommodityShown = false
            // Publishes the final commodity state so other readers of the shared store and the
            // adapter see the same flag.
            VideoSharedStore.getSharedData().put("small_video_fullscreen", commodityEnabled)
            mVideoAdapter.setPendingShow(commodityEnabled)
        }
    }

    override fun handleMsg(msg: Message?) {
        // A null message or any other what value is ignored.
        when (msg?.what) {
            // show commodity
            1 -> {
                isCommodityShown = true
                // Focus moves to the list so it receives key input while the commodity is shown.
                mRvVideos.requestFocus()
            }
            // hide the media border
            2 -> {
                UIUtils.setViewVisibility(mMediaBorderView, View.INVISIBLE)
            }
        }
    }



    private fun getBehotTime(isForward: Boolean): Long {
        // Forward reads the first adapter item and backward the last; a missing behotTime, or an
        // item that is not a SmallVideoBean, yields 0.
        val index = if (isForward) 0 else mVideoAdapter.getItemCount2() - 1
        val baseFeedItem = mVideoAdapter.getFeedItem(index)
        return if (baseFeedItem is SmallVideoBean) baseFeedItem.behotTime ?: 0 else 0
    }



}
