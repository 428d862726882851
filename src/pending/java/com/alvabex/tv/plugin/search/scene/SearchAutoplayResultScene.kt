package com.alvabex.tv.plugin.search.scene

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.scene.group.GroupScene
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener
import com.alvabex.tv.plugin.common.business.longvideo.event.DetailReloadEvent
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.library.common.model.Album
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils
import com.alvabex.tv.plugin.library.common.utility.ObserverRegistry
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.presentation.adapter.AutoplaySearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.adapter.SearchTabAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultPresenter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchResultView
import com.alvabex.tv.plugin.search.presentation.view.VideoEpisodeViewPickerView
import com.alvabex.tv.plugin.search.util.SearchHistory
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.mediaview.SimpleMediaView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class SearchAutoplayResultScene : GroupScene(), SearchResultView, SearchSceneListener {
    private var shadowLayout: ShadowRelativeLayout? = null
    private var mediaView: SimpleMediaView? = null
    private var resultItems: List<ResultItem>? = null
    private val spacing60 = VUIUtils.dp2px(60f)
    private val spacing235 = VUIUtils.dp2px(235f)
    private val spacing320 = VUIUtils.dp2px(320f)
    private val compactLeftMargin = VUIUtils.dp2px(160f)
    private val wideLeftMargin = VUIUtils.dp2px(457.5f)
    private val spacing116 = VUIUtils.dp2px(116f)
    private var isAutoPlayMode = false
    private var streamList: MutableList<StreamBean> = mutableListOf()
    /**
     * -1 means no stream is selected yet.
     */
    private var currentIndex = -1

    /**
     * streamCache and streamLoadingMap are concurrent maps keyed by string, so they can be read
     * and written from more than one thread.
     */
    private val streamCache = ConcurrentHashMap<String, List<StreamBean>>()
    private val streamLoadingMap = ConcurrentHashMap<String, Boolean>()
    private var currentStream: StreamBean? = null
    private var fullScreenButton: LottieCommonButton? = null
    private var buttonLayout: LinearLayout? = null
    private var subtitleView: TextView? = null
    private var pendingRefresh = false
    private var isRefreshing = false
    private var currentResultItem: ResultItem? = null
    private var pageIndex = 0
    private var videoContext: VideoContext? = null
    /**
     * This is read once from local settings when the scene is created.
     */
    private var autoPlayClosed = PlayerLocalDefaultSettings.isCloseAutoPlay()
    lateinit var parentScene: SearchScene
    private var isHidden = false
    private val pendingStayEvents: MutableList<JSONObject> = mutableListOf()
    private var gridLayoutManager: TvGridLayoutManager? = null
    /**
     * -1 means no focus position has been recorded yet.
     */
    private var focusPosition = -1
    private var loadingView: LottieAnimationView? = null
    private var albumLoaded = false
    private val viewLocation = intArrayOf(0, 0)
    private val locationOnScreen = intArrayOf(0, 0)
    private var enterTimeMillis = 0L
    private var resultStartTimeMillis = 0L
    private var emptyView: View? = null
    private var emptyView2: EmptyView? = null
    private var focusRetryCount = 0
    lateinit var presenter: SearchResultPresenter
    private var feedController: FeedPlaybackListener? = null
    private var isAutoPlay = false
    private var focusedView: View? = null
    private var scrollLocked: Boolean = false

    private lateinit var resultAdapter: AutoplaySearchResultAdapter

    private var tabAdapter: SearchTabAdapter? = null
    private var videoPlayListener: IVideoPlayListener? = null
    private var episodePickerView: VideoEpisodeViewPickerView? = null
    private var currentStream2: StreamBean? = null
    private var playerContainer: FrameLayout? = null

    private val actionLogger: StreamActionService = PluginServiceLocator
        .obtainService(ActionComponents::class.java)
        .streamActionService


    private lateinit var keyEventLayout: TvKeyEventRelativeLayout


    private lateinit var recyclerView: CommonRecyclerView


    private lateinit var tabRecyclerView: CommonRecyclerView


    private lateinit var titleView: TextView

    /**
     * 起播原视频的业务信息
     */

    private var longVideoInfo: LongVideoInfoResponse? = null

    private var album: Album? = null

    private var episode: Episode? = null

    private var block: Block? = null

    private var blockItems: List<BlockCells>? = null

    private var coverImage: AsyncImageView? = null
    private var backgroundImage: AsyncImageView? = null
    private var iconView: ImageView? = null

    private var diggButton: LottieCommonButton? = null
    private var actionButton: LottieCommonButton? = null

    private var buyVipButton: LottieCommonButton? = null
    private var buyButton: LottieCommonButton? = null
    private var tipView: TextView? = null
    private var descriptionView: TextView? = null

    private var hintView: TextView? = null

    private var footerView: View? = null
    private var contentView: View? = null

    private var playControlLayout: LinearLayout? = null

    // 试看结束时弹出提示，否则继续播放
    private var playClickListener: View.OnClickListener = View.OnClickListener {
        // Only a long video whose episode is VIP-attributed, has vip_play_control of 0 and has
        // finished its trial shows the VIP guide, and the click returns before handlePlayClick;
        // every other case falls through to normal play handling.
        if (isLongVideoShowing()) {
            if (AlbumAttributeUtils.isVipAttribute(episode?.attribute)) {
                val currentEpisode = episode
                if (currentEpisode != null && currentEpisode.vip_play_control == 0 && isTrialEnded()) {
                    val layout = shadowLayout
                    // If shadowLayout is null the guide is skipped but the click still returns, so
                    // nothing plays.
                    if (layout != null) {
                        showVipGuide("trial_over", layout)
                    }
                    return@OnClickListener
                }
            }
        }
        handlePlayClick()
        // After handlePlayClick, a media view that has already completed is started again with
        // play(), so a click on a finished video replays it.
        if (mediaView?.isPlayCompleted == true) {
            mediaView?.play()
        }
    }

    private var listeners: MutableSet<AutoplayCallback> = mutableSetOf()

    private var autoplayCallback = object : AutoplayCallback {
        override fun onPlayEntityProgress(
            inquirer: VideoStateInquirer?,
            playEntity: PlayEntity?,
            percent: Long?
        ) {
            val history = SearchHistory.getHistory()
            // 根据搜索历史调整热门列表的焦点位置
            if (history.size == 0) {
                parentScene.getHotView().mHotRecyclerView.setCurrentFocusPosition(
                    parentScene.getHotView().mHotRecyclerView.getCurrentFocusPosition() + 2
                )
            } else if (history.size < SearchHistory.maxHistoryCount) {
                if (!history.contains(suggestWords)) {
                    parentScene.getHotView().mHotRecyclerView.setCurrentFocusPosition(
                        parentScene.getHotView().mHotRecyclerView.getCurrentFocusPosition() + 1
                    )
                }
            }

            // This runs after the focus shift, so the contains check above sees the history as it
            // was before suggestWords is added.
            SearchHistory.addHistory(suggestWords, System.currentTimeMillis())

            // A null playEntity or videoId becomes the text "null" through toString rather than an
            // empty source.
            resultAdapter.setLogSource(playEntity?.videoId.toString())
            if (isLongVideoShowing()) {
                // Only long videos log the progress percent as the sub-source; other videos log
                // "-1". A null percent is logged as "null".
                resultAdapter.setLogSubSource(percent.toString())
            } else {
                resultAdapter.setLogSubSource("-1")
            }
        }

        override fun onTabSelected(tabName: String) {
            refreshTabData()
        }

        override fun onDetailReload(event: DetailReloadEvent) {
        }

    }

    /**
     * The VIP status change is passed to every registered AutoplayCallback in listeners.
     */
    private val vipListener: UserVipStatusListener = UserVipStatusListener {
        for (listener in listeners) {
            listener.onVipInfoUpdated(it)
        }
    }

    private val commonListener: ObserverRegistry.ForegroundListener = object : ObserverRegistry.ForegroundListener {
        override fun onShow() {
            // 回到前台时重新拉取长视频信息
            if (isLongVideoShowing() && isAlbumLoaded() && album != null && episode != null) {
                val albumId = album!!.album_id
                val episodeId = episode!!.episode_id
                // pendingRefresh is cleared before the request starts, so a failed request does
                // not leave it set. The error callback is empty.
                pendingRefresh = false
                SearchRepository.requestLongVideoInfo(
                    albumId.toString(),
                    episodeId.toString(),
                    "search",
                    null,
                    null
                )
                    .subscribe({
                        // A response with neither album nor episode is dropped, and the current
                        // playback stays as it is.
                        if (it.album == null && it.episode == null) {
                            return@subscribe
                        }
                        playLongVideo(
                            it,
                            shouldCheckHasRight = false,
                            isNeedAdjustFocus = true
                        )
                    }, { })
            }
        }

        override fun onHide() {
            // Going to the background marks a refresh as pending, and onShow clears the mark when
            // it refetches.
            pendingRefresh = true
        }
    }

    /**
     * These weak references hold listeners that the scene also keeps in strong fields, so the
     * listeners stay alive as long as the scene does.
     */
    private val vipListenerRef = WeakReference<UserVipStatusListener>(vipListener)
    private val commonListenerRef = WeakReference<ObserverRegistry.ForegroundListener>(commonListener)

    private val tabConfigMap = HashMap<String, SearchResultScene.SearchTabResult>()
    private val tabNames: MutableList<String> = mutableListOf()
    private var searchSource = "guess_you_want"
    override var curTab: String = "sug"
    var suggestWords: String = ""
        private set
}
