package com.alvabex.tv.plugin.smallvideo.view

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.listener.AdListener
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.business.feed.view.BaseFeedGroupScene
import com.alvabex.tv.plugin.common.business.live.view.LivePlayerView
import com.alvabex.tv.plugin.common.business.login.refresh.RefreshDataSource
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.utility.DeviceInfoCache
import com.alvabex.tv.plugin.library.common.utility.SwitchState
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.common.PlayerConfig
import com.alvabex.tv.plugin.library.player.config.SimpleMediaViewPool
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager
import com.alvabex.tv.plugin.service.ad.lifecycle.LifecycleListener
import com.alvabex.tv.plugin.service.playback.PlaybackListener
import com.alvabex.tv.plugin.smallvideo.SmallVideoPageHost
import com.alvabex.tv.plugin.smallvideo.SmallVideoReloadable
import com.alvabex.tv.plugin.smallvideo.adapter.SmallVideoFeedAdapter
import com.alvabex.tv.plugin.smallvideo.bean.BaseFeedItemBean
import com.alvabex.tv.plugin.smallvideo.hisense.HisenseRotationHelper
import com.alvabex.tv.plugin.smallvideo.utils.EcomLiveLogger
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.jupiter.builddependencies.util.ImportantLog
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.io.Serializable

class SmallVideoFragment
    : BaseFeedGroupScene(), WeakHandler.IHandler, AdListener, EventHandler, RefreshDataSource<BaseFeedItemBean>,
        LifecycleListener, PlaybackListener, FeedPlayView, SmallVideoPageHost,
        SmallVideoReloadable {

    companion object {
        fun newInstance(channelId: Long,
                        channelUiConf: ChannelUiConf?):
                SmallVideoFragment {
            // Load timing for the small-video category starts here, before the fragment exists, so
            // the measurement also covers view creation.
            CategoryLoadTracker.getInstance().markLoadStart(TvConstants.CATEGORY_SMALL_VIDEO)
            val fragment = SmallVideoFragment()
            val bundle = Bundle()
            bundle.putLong("channel_id", channelId)
            // The cast lets a null config pass through. A non-null ChannelUiConf that is not
            // Serializable fails with ClassCastException at this line.
            bundle.putSerializable("uiconfig", channelUiConf as Serializable?)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var contentView: View
    private var cardMarginDp: Float = 0f
    private lateinit var loadingHeader: View
    private lateinit var loadingFooter: View
    private var normalWidth: Int = 0
    private var normalHeight: Int = 0
    private lateinit var commodityCardView: CommodityDetailCardView
    private lateinit var rootView: TvKeyEventRelativeLayout
    private lateinit var placeLayout: PlaceLayout
    private lateinit var emptyView: EmptyView
    private lateinit var videoRecyclerView: MixedFeedRecyclerView
    private lateinit var mediaView: SimpleMediaView
    private lateinit var liveView: LivePlayerView
    private lateinit var mediaBorderView: View
    private lateinit var playerCover: View
    private lateinit var videoAdapter: SmallVideoFeedAdapter
    private lateinit var layoutManager: TvLinearLayoutManager
    private lateinit var commodityShowingTag: View
    private lateinit var commodityShowingText: TextView
    // This is read once per instance from bit 2 of the logger switch.
    private var isFeatureEnabled: Boolean = EcomLiveLogger.isSwitchBitSet(2)
    private var commodityShowing: Boolean = false
    private var cellType: Int = 0
    private lateinit var playerConfig: PlayerConfig
    private var feedCallback: FeedPlaybackListener? = null
    private var currentIndex: Int = 0
    private val isFirstLaunch: Boolean = false

    override fun onCreateView2(inflater: LayoutInflater, container: ViewGroup,
                               savedInstanceState: Bundle?): ViewGroup {
        val view = inflater.inflate(R.layout.fragment_small_video, container, false)
                as TvKeyEventRelativeLayout
        rootView = view
        emptyView = rootView.findViewById(R.id.empty_view)
        emptyView.emptyBtn.setOnClickListener { reload() }
        videoRecyclerView = rootView.findViewById(R.id.rv_video_list)
        initMediaView()
        mediaBorderView = rootView.findViewById(R.id.media_view_border)
        placeLayout = rootView.findViewById(R.id.loading_progress)

        commodityCardView = rootView.findViewById(R.id.cv_detail_card)

        commodityShowingTag = rootView.findViewById(R.id.tag_commodity_showing)
        commodityShowingText = commodityShowingTag.findViewById(R.id.text_commodity_showing)

        val resources = AbsPluginApplication.getInst().resources
        mediaBorderView.background = DrawableUtils.makeSmallVideoBorder(resources.getDimension(
                R.dimen.ui_corner_radius_normal_border), VUIUtils.dp2px(2f))
        playerCover = rootView.findViewById(R.id.player_cover)
        // When the switch is on, the border is sized 8.3dp larger than the player in each
        // dimension, which leaves about 4.15dp of frame on every side.
        if (SwitchState.isEnabled()) {
            rootView.translationY = VUIUtils.dp2px(activity, cardMarginDp).toFloat()
            UIUtils.updateLayout(playerCover, normalWidth, normalHeight)
            UIUtils.updateLayout(mediaBorderView, normalWidth + VUIUtils.dp2px(activity, 8.3f), normalHeight +
                    VUIUtils.dp2px(activity, 8.3f))
        }
        activity?.let {
            contentView = getFeedPresenter() as View
            videoAdapter = SmallVideoFeedAdapter(it, this)
            // These settings mark the list as able to load items before the first one. The header
            // added below acts as the loading indicator for that direction.
            videoAdapter.isFrontHasMore = true
            videoAdapter.loadBeforeCount = 1
            layoutManager = TvLinearLayoutManager(it, LinearLayout.HORIZONTAL, false)
            layoutManager.isKeepScrollCenterInTouchMode = true
            layoutManager.isFocusCenter = true
        }

        loadingHeader = inflater.inflate(R.layout.layout_small_video_loading_header, container,
                false)
        loadingFooter = inflater.inflate(R.layout.layout_small_video_loading_footer, container,
                false)
        // The adapter is created only inside activity?.let. If activity is null here, the lateinit
        // videoAdapter is unset and this line throws UninitializedPropertyAccessException.
        videoAdapter.addHeader(loadingHeader)
        videoAdapter.addFootView(loadingFooter)

        feedCallback?.playVideo(TvConstants.CATEGORY_SMALL_VIDEO, VideoContext.getVideoContext(activity))
        // The start position is offset by headersCount because the loading header added above
        // takes adapter slot 0. With currentIndex 0 and one header, item 1 gets the initial focus.
        videoRecyclerView.bindAdapter(videoAdapter as RecyclerView.Adapter<*>, layoutManager,
                currentIndex + videoAdapter.headersCount, this)
        return rootView
    }

    private fun initMediaView() {
        // A pooled view is reused when the activity provides a pool; otherwise a fresh one is
        // made. providePool() is called twice, so the !! relies on it returning the same non-null
        // pool both times.
        mediaView = if (activity is SimpleMediaViewPool.IPoolHolder
                && (activity as SimpleMediaViewPool.IPoolHolder).providePool() != null) {
            (activity as SimpleMediaViewPool.IPoolHolder).providePool()!!.obtain(activity!!)
        } else {
            SimpleMediaView(activity)
        }
        mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal)
        mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal)
        mediaView.removeLayer(IVideoLayerType.LAYER_TYPE_VIDEO_SLIDE_ANIM.ordinal)
        // normalWidth and normalHeight are still 0 here unless set earlier, so the view is laid
        // out from these params at that size.
        val params = RelativeLayout.LayoutParams(normalWidth, normalHeight)
        // The player starts hidden and unfocusable so remote-control focus stays on the list
        // cards.
        mediaView.visibility = View.GONE
        mediaView.isFocusable = false
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        // Texture rendering is chosen when the global switch is on, when this client type is in
        // the forced-texture list, or when rotation is supported. Only the third argument differs
        // between the two branches.
        if (PluginSettings.inst().mSmallVideoUseTexture.enable()
                || PluginSettings.inst().mTclSmallVideoForceTexture.get()
                        .contains(DeviceInfoCache.resolveClientType(activity))
                || HisenseRotationHelper.isRotationSupported()
        ) {
            mediaView.onSimpleMediaViewAttrParsed(
                    activity, VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal), true, false)
            ImportantLog.d("XG_TV", "small video texture: true")
        } else {
            mediaView.onSimpleMediaViewAttrParsed(
                    activity, VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal), false, false)
            ImportantLog.d("XG_TV", "small video texture: false")
        }
        // A pooled view may still be attached to the hierarchy it was last used in. addView throws
        // if the child already has a parent, so it is detached first.
        if (mediaView.parent != null) {
            val group: ViewGroup = mediaView.parent as ViewGroup
            group.removeView(mediaView)
        }
        // Index 1 puts the player just above the first child of the root and below later siblings
        // such as the border and the cover, so the border and cover are drawn over the video. This
        // needs at least one existing child in the inflated layout.
        rootView.addView(mediaView, 1, params)
    }

    override fun onStart() {
        super.onStart()
        // Only lower devices resume playback here. If the commodity card was showing, this start
        // consumes that flag and skips playback once.
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            if (commodityShowing) {
                commodityShowing = false
            } else if (cellType == 321 || cellType == 0 || cellType == 5) {
                mediaView.play()
            }
        }
    }

    // Each run starts the preload task again.
    class PreloadReleaseTask : Runnable {
        override fun run() {
            VideoPreloadManager.launchPreloadTask()
        }
    }

    // Each run enables preloading and records that it ran. The preloaded flag is never reset.
    class PreloadFlagTask : Runnable {
        var preloaded: Boolean = false
        override fun run() {
            VideoPreloadManager.setCanStartPreload(true)
            preloaded = true
        }

    }
}
